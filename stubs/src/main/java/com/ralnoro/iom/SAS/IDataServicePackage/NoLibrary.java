/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the library (its directory) does not exist.
 */
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

public class NoLibrary extends UserException
{
    private static final long serialVersionUID = 1L;

    public NoLibrary()
    {
        super();
    }

    public NoLibrary(String reason)
    {
        super(reason);
    }
}
