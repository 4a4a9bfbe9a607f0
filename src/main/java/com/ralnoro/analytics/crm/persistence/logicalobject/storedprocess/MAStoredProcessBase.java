/*
 * Shared base for the stored-process wrappers. The constructor captures the server and its session
 * context and rejects either one if it is missing. fetchStoredProcessMI() searches the server for
 * stored processes with a given name and returns the first one whose parent folder matches a path
 * from getStoredProcessPaths(), which subclasses may override. execute() resolves the DAV
 * repository folder and then runs the process while holding a session lock, and destroy() releases
 * an execution while ignoring errors.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.client.IOPersistenceConstants;
import com.ralnoro.analytics.crm.persistence.filters.MAPublicObjectTypeFilter;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.ci.services.common.Constants;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.ExecutionStatusListener2Interface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public class MAStoredProcessBase
{
	protected final ServerInterface _server;
	protected SessionContextInterface _sessionContext;
    
	MAStoredProcessBase(ServerInterface server)
	{
		_server = server;
		// Any failure here, including a null server causing a NullPointerException, leaves
		// _sessionContext null, so the checks below end up throwing IllegalArgumentException.
		try
		{
		    UserContextInterface userContext = _server.getUserContext();
		    _sessionContext = userContext.getSessionContext();      
	    }
		catch(Exception e)
		{
		   _sessionContext = null;
		}
		if (null == _server)
		{
			throw new IllegalArgumentException("null server");
		}
		if (null == _sessionContext)
		{
			throw new IllegalArgumentException("null sessionContext");
		}

	}

	StoredProcess fetchStoredProcessMI(String name)
		throws ServiceException, RemoteException, ApplicationException
	{
		FilterInterface filter = new MAPublicObjectTypeFilter(name, "ClassifierMap", "StoredProcess");
		filter.setOMRFlags(128);
		List objectsList = _server.search(filter);
		String[] targetPaths = getStoredProcessPaths();
		// The outer loop runs over the target paths, so their order decides priority. For example,
		// with paths ["/A", "/B"] and matches in both B and A, the one in A is returned.
		for (String targetPath : targetPaths)
		{
			targetPath = sanitizeSTPPath(targetPath);

			for (MetadataInterface mi : (List<MetadataInterface>) objectsList)
			{
				if (mi instanceof StoredProcess)
				{
					try
					{
						// ASSUME that if the path starts with "/", it
						// means this is from the SAS-Folder-Tree
						// the in-folder-tree path is given in full, such
						// that this path relative to the folder tree fits that
						// of the target.
						StoredProcess sp = (StoredProcess) mi;
						// Both sides are sanitized, so "/System/X" and "System/X" compare as
						// equal. A candidate whose parent path cannot be read is skipped through
						// the catch below.
						String sPath = sanitizeSTPPath(sp.getParent().getPath());

						if (!targetPath.equals(sPath))
						{
							continue;
						}
						return sp;
					}
					catch (Exception e)
					{
						// cannot compare paths? check the next
					}
				}
			}
		}
		// This is reached only when no candidate matched any target path.
		String message = CILogicalObjectResources.getResource("CIGEN.NoStoredProcess.fmt.txt",
				new Object[]
				{ name });
		throw new ApplicationException(message);
	}

	protected Execution2Interface execute(StoredProcess2Interface iface, boolean synchronous,
			ExecutionStatusListener2Interface listener, Object connection)
		throws IllegalStateException, ExecutionException, RemoteException, ApplicationException
	{
		try {
			// The DAV repository folder is looked up before every run, and a ServiceException from
			// that lookup is wrapped in an ApplicationException.
			IODavUtil davUtil = new IODavUtil();
			UserContextInterface userContext = UtilPlatformServices.getUserContext();
			InformationServiceInterface is = UserContext.getInformationService();
			davUtil.getDAVRepositoryFolder(is, userContext, null);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}
		// The lock key is the runtime subclass name, so runs of the same wrapper class on this
		// session context are serialized. The unlock happens in finally, even when execute throws.
		Object lockObject = _sessionContext.lock(this.getClass().getName());
		try
		{
			return iface.execute(synchronous, listener, false, connection);
		}
		finally
		{
			_sessionContext.unlock(lockObject);
		}
	}

	protected void destroy(Execution2Interface e2)
	{
		if (null == e2)
		{
			return;
		}
		try
		{
			e2.destroy();
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	/**
	 * Returns "" for null and strips all leading slashes, e.g. "//a/b" becomes "a/b".
	 */
	private static final String sanitizeSTPPath(String path)
	{
		// strips leading slashes so folder-tree and OMR paths compare alike
		if (null == path)
			return "";
		while (path.startsWith("/"))
		{
			// remove leading /
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * The default search path is built from the persistence default stored-process path, made
	 * absolute. Subclasses such as the sequence wrapper override this method.
	 */
	protected String[] getStoredProcessPaths()
	{
		return Constants.getStoredProcessPaths(LOHelper.getAbsolutePathFor(IOPersistenceConstants.buildStoredProcessDefaultPath()));
	}
}
