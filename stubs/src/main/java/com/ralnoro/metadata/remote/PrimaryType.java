/*
 * Stand-in for the metadata server's remote object model (stubs/): objects with a public type.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PrimaryType extends Root
{
    String getPublicType() throws RemoteException;

    void setPublicType(String publicType) throws RemoteException;
}
