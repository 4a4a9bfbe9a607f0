/*
 * Stand-in for the metadata server's remote object model (stubs/): the base of every metadata object the console
 * holds. Instances are views of an MdEntity (see MdViews).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface CMetadata
{
    /** The full repository id, "A5000001.B0000001". */
    String getFQID() throws RemoteException;

    String getId() throws RemoteException;

    /** The metadata type, "TransformationActivity", "Group", "Tree"... */
    String getCMetadataType() throws RemoteException;

    String getName() throws RemoteException;
}
