/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): narrows the CORBA object of a workspace
 * connection to its IWorkspace; anything else is refused (BAD_PARAM) as by a CORBA helper.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

public final class IWorkspaceHelper
{
    private IWorkspaceHelper()
    {
    }

    public static IWorkspace narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        if (obj instanceof IWorkspace)
        {
            return (IWorkspace) obj;
        }
        throw new BAD_PARAM("not a workspace: " + obj.getClass().getName());
    }
}
