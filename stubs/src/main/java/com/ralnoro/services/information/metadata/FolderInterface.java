/*
 * Stand-in for the platform's information services (stubs/): a folder smart object.
 */
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;

public interface FolderInterface extends MetadataInterface
{
    /** The absolute path of the folder, "/Products/SAS Customer Intelligence"; "/" for the root. */
    String getPath() throws ServiceException, RemoteException;

    /** The smart objects of the folder's objects and folders. */
    List<MetadataInterface> getMembers() throws ServiceException, RemoteException;
}
