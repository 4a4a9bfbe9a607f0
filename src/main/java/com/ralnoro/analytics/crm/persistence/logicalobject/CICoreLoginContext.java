package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

/**
 * Session and class-loader context for plugin code. Every saveClassLoaderContext must be matched
 * by one restoreClassLoaderContext on the same thread, in reverse order.
 */
public interface CICoreLoginContext {

	/**
	 * Save the original class loader and place on a <i>stack</i> - to be restored via <code>restoreClassLoaderContext</code>
	 * @see #restoreClassLoaderContext()
	 */
	public abstract void saveClassLoaderContext();

	/**
	 * Retrieve the class loader <b>most recently</b> {@link #saveClassLoaderContext() saved} and restore <i>current</i> class loader to that original class loader
	 */
	public abstract void restoreClassLoaderContext();

	/**
	 * Ensures that the current MetadataUser's business context is FolderPath.
	 * @param folderPath - fully qualified Metadata folder path.
	 * @return
	 * @throws ApplicationException
	 */
	public abstract MAUser switchBusinessContextByFolderPath(String folderPath) throws ApplicationException;

	/**
	 * Log this user out of the appropriate MetadataServer. Also, cleanSharedUser that was used to logon.
	 * @throws ApplicationException
	 */
	public abstract void logout() throws ApplicationException;

}
