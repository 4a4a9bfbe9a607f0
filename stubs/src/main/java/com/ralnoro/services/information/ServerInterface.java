/*
 * Stand-in for the platform's information services (stubs/): a server of the information service.
 */
package com.ralnoro.services.information;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

public interface ServerInterface
{
    /** The smart objects (MetadataInterface) that match the filter. */
    List search(FilterInterface filter) throws ServiceException, RemoteException;

    /** The smart object of the key ("<id>/<metadataType>" or "<id>"), null when there is none. */
    MetadataInterface fetch(String key) throws ServiceException, RemoteException;

    MetadataInterface fetch(String key, boolean refresh) throws ServiceException, RemoteException;

    /** The browse object of the key, with its associations. */
    BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException;

    List<RepositoryInterface> getRepositories(boolean all) throws ServiceException, RemoteException;

    String getHost() throws ServiceException, RemoteException;

    String getPort() throws ServiceException, RemoteException;

    /** A one-time password identity of the signed-in user. */
    UserIdentityInterface generatePassword(String domain) throws ServiceException, RemoteException;

    UserContextInterface getUserContext() throws ServiceException, RemoteException;
}
