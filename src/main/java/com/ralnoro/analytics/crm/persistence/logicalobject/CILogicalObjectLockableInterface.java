/*
 * Lockable logical object contract used by the delete, unlock and URL-fix actions. They read
 * getHasBeenDeleted, isLocked and isWriteAuthorized to decide, then call forceMetadataDelete,
 * forceUnlock or utilCorrectInfoMapURL.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface CILogicalObjectLockableInterface extends LogicalObjectInterface {

	public abstract void forceUnlock();

	public abstract boolean isWriteAuthorized() throws ServiceException, RemoteException, ApplicationException;

	public abstract boolean isLocked();

	public abstract boolean isPartiallyImported();

	/**
	 * Kinds passed to isUtilAvailable.
	 */
	public static enum UtilType {
		ANY, FIX_INFOMAP
	}

	public abstract void utilCorrectInfoMapURL();

	public abstract boolean isUtilAvailable(UtilType type);

	public abstract boolean getHasBeenDeleted();

	public abstract void forceMetadataDelete();

}
