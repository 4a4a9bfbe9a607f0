/*
 * Stand-in for the metadata server's remote object model (stubs/): a SAS library.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASLibrary extends RelationalSchema
{
    String getLibref() throws RemoteException;

    /** 1 when the library is pre-assigned, else 0. */
    int getIsPreassigned() throws RemoteException;

    /** The servers the library is deployed to. */
    AssociationList getDeployedComponents() throws RemoteException;
}
