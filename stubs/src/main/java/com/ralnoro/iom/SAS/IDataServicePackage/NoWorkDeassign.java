/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the WORK library cannot be deassigned.
 */
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

public class NoWorkDeassign extends UserException
{
    private static final long serialVersionUID = 1L;

    public NoWorkDeassign()
    {
        super();
    }

    public NoWorkDeassign(String reason)
    {
        super(reason);
    }
}
