/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): no access method for the library.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public class NoAccessMethod extends UserException
{
    private static final long serialVersionUID = 1L;

    public NoAccessMethod()
    {
        super();
    }

    public NoAccessMethod(String reason)
    {
        super(reason);
    }
}
