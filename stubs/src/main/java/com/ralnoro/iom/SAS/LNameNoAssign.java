/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the libref is not assigned in the workspace.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public class LNameNoAssign extends UserException
{
    private static final long serialVersionUID = 1L;

    public LNameNoAssign()
    {
        super();
    }

    public LNameNoAssign(String reason)
    {
        super(reason);
    }
}
