/*
 * Stand-in for the platform's information services (stubs/): the metadata server.
 */
package com.ralnoro.services.information;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;

public interface MetadataServerInterface extends ServerInterface
{
    /** The identity of the signed-in user on the server (its user classes). */
    IdentityInfo getIdentityInfo() throws ServiceException, RemoteException;
}
