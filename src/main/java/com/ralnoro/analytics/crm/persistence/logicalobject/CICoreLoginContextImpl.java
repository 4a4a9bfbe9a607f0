package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.analytics.crm.security.client.SecurityManagerInterface;

import java.rmi.RemoteException;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All callers share one logged-on user. Session methods synchronize on this instance, so they
 * never run concurrently for it.
 */
public class CICoreLoginContextImpl implements CICoreLoginContext {

	private MAUser _sharedUser = null;
	/**
	 * Each thread has its own stack, so nested save/restore pairs on different threads cannot pop
	 * each other's loaders.
	 */
	private final ThreadLocal<Stack<ClassLoader>> _classLoaders = new ThreadLocal<Stack<ClassLoader>>() {
		@Override
		protected Stack<ClassLoader> initialValue() {
			return new Stack<ClassLoader>();
		}
	};
	/**
	 * Counts touches since the last logon and is reset to 0 whenever a new session is created.
	 */
	private final AtomicInteger usageCount = new AtomicInteger(0);
	/**
	 * -1 means the limit has not been read yet. The field is static, so every instance shares one
	 * limit.
	 */
	private static final AtomicInteger maximumUses = new AtomicInteger(-1);
	private static final int DEFAULT_MAXIMUM_USES = 100;

	public synchronized void logout() throws ApplicationException {
		if (null != _sharedUser) {
			LOHelper.cleanupSharedUser(_sharedUser, 0);
			_sharedUser = null;
		}
	}

	public synchronized MAUser getSharedSession() throws ApplicationException {
		if (null == _sharedUser) {
			try {
				_sharedUser = LOHelper.logonWithGeneratedPassword();
				usageCount.set(0);
			} catch (ApplicationException e) {
				throw e;
			} catch (Exception e) {
				throw new ApplicationException(e);
			}
		}
		return _sharedUser;
	}

	public synchronized MAUser switchBusinessContextByFolderPath(String folderPath) throws ApplicationException {
		// The touch runs first because it may log out and log on again when the reuse limit is
		// reached.
		touchSharedSession();
		try {
			// Make sure that the user still exist, otherwise an exception will be thrown because of non-existing session
			getSharedSession();
			SecurityManagerInterface smi = SecurityManagerFactory.getInstance().getSecurityManager();
			// The switch returns a new user object, which replaces the shared one.
			_sharedUser = smi.switchBusinessContextByFolderPath(_sharedUser.getSessionId(), folderPath);
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new ApplicationException(e);
		}
		return _sharedUser;

	}

	public synchronized void touchSharedSession() throws ApplicationException {
		if (null != _sharedUser) {
			try {
				SecurityManagerInterface smi = SecurityManagerFactory.getInstance().getSecurityManager();
				// With the default of 100, the 100th touch logs on afresh instead of touching the
				// session.
				if (usageCount.incrementAndGet() >= getNumSessions()) {
					logout();
					getSharedSession();
				} else {
					smi.touch(_sharedUser.getSessionId());
				}
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}
	}

	public synchronized void saveClassLoaderContext() {
		// save original CL:

		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		_classLoaders.get().push(originalCL);

		// set Context ClassLoader = this CL:
		ClassLoader pluginCL = this.getClass().getClassLoader();
		Thread.currentThread().setContextClassLoader(pluginCL);

	}

	public synchronized void restoreClassLoaderContext() {
		// restore Context ClassLoader:
		ClassLoader originalCL = _classLoaders.get().pop();
		if (null != originalCL) {
			Thread.currentThread().setContextClassLoader(originalCL);
		}
	}

	/**
	 * Property is assumed to be convert-able into an int, via Integer.valueOf(String).
	 * If value is null or invalid or not positive, then the default is 100 sessions should be reused.
	 * @return an INT representing the number of times (sessions) that should be reused before forcing a new logon.
	 */
	private int getNumSessions() {

		if (-1 == maximumUses.get()) {
			// first time set via System Property:
			String s = System.getProperty("sas.crm.core.session.reuse");
			if (null != s) {
				try {
					maximumUses.set(Integer.valueOf(s));
				} catch (NumberFormatException e) {
				}
			}

			// Unset, non-numeric, zero or negative values such as "abc" or "-5" all fall back to
			// 100.
			if (0 >= maximumUses.get()) {
				// Set back to default (100):
				maximumUses.set(DEFAULT_MAXIMUM_USES);
			}
		}

		return maximumUses.get();
	}
}
