/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a definition or campaign group.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.services.ServiceException;

public interface MALWDefinitionIOInterface extends MASmartObjectIOInterface
{
    /** The MA id of the shared definition this one shares (concise _sharedId), null when it is not shared. */
    String getSharedDefinitionId() throws ApplicationException, RemoteException, ServiceException;

    /** The repository ids of the objects the concise attribute (a comma-separated id list) names. */
    List getIDsFromConciseAttribute(String name) throws ApplicationException, RemoteException;

    /** Sets the business contexts (ids) the definition belongs to. */
    void updateBusinessContextList(List businessContextIds)
        throws ApplicationException, RemoteException, ServiceException;
}
