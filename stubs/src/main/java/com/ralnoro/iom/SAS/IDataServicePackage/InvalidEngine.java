/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): an engine the workspace does not have (the stand-in has BASE/V9 only).
 */
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

public class InvalidEngine extends UserException
{
    private static final long serialVersionUID = 1L;

    public InvalidEngine()
    {
        super();
    }

    public InvalidEngine(String reason)
    {
        super(reason);
    }
}
