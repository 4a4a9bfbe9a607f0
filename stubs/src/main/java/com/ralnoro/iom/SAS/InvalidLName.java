/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): a libref that is not a valid SAS name (at most 8 characters).
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public class InvalidLName extends UserException
{
    private static final long serialVersionUID = 1L;

    public InvalidLName()
    {
        super();
    }

    public InvalidLName(String reason)
    {
        super(reason);
    }
}
