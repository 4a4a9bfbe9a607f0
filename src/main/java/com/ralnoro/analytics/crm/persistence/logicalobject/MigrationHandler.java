/*
 * Contract for migrating objects: one step migrates an import item for a listener, and the other
 * adjusts a lockable object's content just before saving and returns a LockableDO.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.promotion.ImportOperationInterface;

import java.rmi.RemoteException;

public interface MigrationHandler
{
	void migrateObject(CIImportListener importListener, ImportOperationInterface oprInterface, CIImportItem importItem) throws ApplicationException;

	LockableDO updateContentBeforeSave(CILockableLogicalObject theObject, LockableDO searchResult, CICoreLoginContext loginContext) throws ApplicationException, RemoteException;
}
