/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a business context record.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.remote.Group;

public interface MABusinessContextIOInterface extends MASmartObjectIOInterface
{
    Group getRepositoryEntity() throws RemoteException;

    boolean isDeleteAllowed() throws ApplicationException, RemoteException;

    /** The business context: the saved content, else built from the record's uid note and attributes. */
    BusinessContextDO loadBusinessContextDO() throws ApplicationException, RemoteException;
}
