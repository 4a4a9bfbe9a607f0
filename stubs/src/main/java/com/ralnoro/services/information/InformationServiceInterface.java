/*
 * Stand-in for the platform's information services (stubs/): the information service.
 */
package com.ralnoro.services.information;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;

public interface InformationServiceInterface
{
    List<ServerInterface> getServers() throws ServiceException, RemoteException;
}
