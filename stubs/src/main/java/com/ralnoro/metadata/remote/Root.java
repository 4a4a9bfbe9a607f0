/*
 * Stand-in for the metadata server's remote object model (stubs/): the root of the metadata types.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface Root extends CMetadata
{
    String getDesc() throws RemoteException;

    /** The folders holding the object: get(0) is the containing folder, then its parents. */
    List getTrees() throws MdException, RemoteException;

    /** The notes of the object (a new list on each call; TextStore.delete() removes a note). */
    List<TextStore> getNotes() throws RemoteException;

    void setName(String name) throws RemoteException;

    void setDesc(String desc) throws RemoteException;

    /** Removes the object from the repository. */
    void delete() throws RemoteException;
}
