/*
 * Stand-in for the product's mid-tier client API (stubs/): the server's sign-in and session service.
 */
package com.ralnoro.analytics.crm.security.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.rmi.RemoteException;

public interface SecurityManagerInterface
{
    /** Signs the repository user in: a new session, bound to no business context yet. */
    MAUser login(String userName, String password, String domain, int flags)
        throws ApplicationException, RemoteException;

    /** Binds the session to the business context with the id. */
    MAUser switchBusinessContext(SID sid, String businessContextId) throws ApplicationException, RemoteException;

    /** Binds the session to the business context whose root data folder holds the folder path. */
    MAUser switchBusinessContextByFolderPath(SID sid, String folderPath) throws ApplicationException, RemoteException;

    /** Keeps the session alive. */
    void touch(SID sid) throws ApplicationException, RemoteException;

    /** Ends the session. */
    void logout(SID sid) throws ApplicationException, RemoteException;

    /** The user of the session last signed in, switched or touched. */
    MAUser getMAUser() throws ApplicationException, RemoteException;
}
