/*
 * Stand-in for the platform's information services (stubs/): a repository of a server.
 */
package com.ralnoro.services.information;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

public interface RepositoryInterface
{
    ServerInterface getServer() throws ServiceException, RemoteException;

    /** The top folders of the repository ("Products", "System"...). */
    List<FolderInterface> getRootFolders() throws ServiceException, RemoteException;

    /** The smart objects of this repository that match the filter. */
    List search(FilterInterface filter) throws ServiceException, RemoteException;

    String getId() throws RemoteException;

    String getName() throws RemoteException;
}
