/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the general error of a workspace call (bad argument, unknown fileref, I/O failure).
 */
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.UserException;

public class GenericError extends UserException
{
    private static final long serialVersionUID = 1L;

    public GenericError()
    {
        super();
    }

    public GenericError(String reason)
    {
        super(reason);
    }
}
