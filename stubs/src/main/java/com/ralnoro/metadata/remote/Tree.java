/*
 * Stand-in for the metadata server's remote object model (stubs/): a folder.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Tree extends PrimaryType
{
    /** The store the folder was read into (an MdObjectStore). */
    Object getObjectStore() throws RemoteException;

    /** The objects and folders in the folder. */
    AssociationList getMembers() throws RemoteException;

    /** The folders in the folder. */
    AssociationList getSubTrees() throws RemoteException;

    /** The folder holding this one, null for a root folder. */
    Tree getParentTree() throws RemoteException;
}
