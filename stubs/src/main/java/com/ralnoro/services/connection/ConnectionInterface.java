/*
 * Stand-in for the platform connection services (stubs/): a connection to a server; getObject() is the server's
 * CORBA object (for a workspace server an IWorkspace, see IWorkspaceHelper.narrow).
 */
package com.ralnoro.services.connection;

public interface ConnectionInterface
{
    org.omg.CORBA.Object getObject();

    void close();
}
