/*
 * Stand-in for the metadata server's remote object model (stubs/): a transformation.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Transformation extends PrimaryType
{
    String getTransformRole() throws RemoteException;
}
