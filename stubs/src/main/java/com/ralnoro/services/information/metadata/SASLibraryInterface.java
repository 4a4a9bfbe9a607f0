/*
 * Stand-in for the platform's information services (stubs/): a SAS library smart object.
 */
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;

public interface SASLibraryInterface extends MetadataInterface
{
    String getLibref() throws ServiceException, RemoteException;

    /** The LIBNAME statement that assigns the library. */
    String generateLibref() throws ServiceException, RemoteException;
}
