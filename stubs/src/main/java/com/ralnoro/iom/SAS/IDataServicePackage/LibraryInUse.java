/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the library is in use and cannot be deassigned.
 */
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

public class LibraryInUse extends UserException
{
    private static final long serialVersionUID = 1L;

    public LibraryInUse()
    {
        super();
    }

    public LibraryInUse(String reason)
    {
        super(reason);
    }
}
