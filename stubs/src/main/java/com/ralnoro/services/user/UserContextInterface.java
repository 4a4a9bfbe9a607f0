/*
 * Stand-in for the platform's user services (stubs/): the context of a signed-in user.
 */
package com.ralnoro.services.user;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;
import com.ralnoro.services.session.SessionContextInterface;

public interface UserContextInterface
{
    String getName() throws RemoteException;

    /** The server the user signed in to (a MetadataServerInterface). */
    ServerInterface getAuthServer() throws ServiceException, RemoteException;

    List<ServerInterface> getServers() throws ServiceException, RemoteException;

    /** The user's logins (the live list). */
    List<UserIdentityInterface> getIdentities() throws RemoteException;

    void addIdentity(UserIdentityInterface identity) throws RemoteException;

    SessionContextInterface getSessionContext() throws RemoteException;

    boolean isInGroup(String group) throws RemoteException;

    boolean isInRole(String role) throws RemoteException;

    RemoteCallbackHandler getChallengeCallbackHandler() throws RemoteException;

    void setChallengeCallbackHandler(RemoteCallbackHandler handler) throws RemoteException;
}
