/*
 * Stand-in for the platform's information services (stubs/): an application server context smart object.
 */
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;

public interface ServerContextInterface extends MetadataInterface
{
    /** The identifier of the server context (its repository id). */
    String getIdentifier() throws ServiceException, RemoteException;
}
