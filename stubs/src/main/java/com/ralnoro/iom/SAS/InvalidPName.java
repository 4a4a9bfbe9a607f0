/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): a library path that is missing or not usable.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public class InvalidPName extends UserException
{
    private static final long serialVersionUID = 1L;

    public InvalidPName()
    {
        super();
    }

    public InvalidPName(String reason)
    {
        super(reason);
    }
}
