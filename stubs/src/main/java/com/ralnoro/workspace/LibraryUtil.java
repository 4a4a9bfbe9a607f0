/*
 * Stand-in for the management console's workspace (stubs/): library helpers. A repository library
 * (SASLibrary entity: Name, Libref, Engine (default BASE), Path, IsPreassigned) is reached on this
 * machine through its Path directory; its access path is the LIBNAME statement assigning it.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;

public class LibraryUtil
{
	private LibraryUtil()
	{
	}

	/**
	 * The SAS code assigning the library.
	 * @param library		the library.
	 * @param libref		the libref to assign (null: the library's own).
	 * @param bStatement	true: the whole LIBNAME statement; false: the engine and path only.
	 * @param bQuotePath	true to quote the path.
	 * @param bPrompt		whether credentials may be prompted for (a directory library needs none).
	 */
	public static String getAccessPath(SASLibrary library, String libref, boolean bStatement, boolean bQuotePath,
		boolean bPrompt) throws MdException, RemoteException
	{
		MdEntity entity = entityOf(library);
		String path = entity.getAttribute("Path");
		if (path == null || path.length() == 0)
		{
			throw new MdException("The library " + entity.getName() + " has no path.");
		}
		String engine = entity.getAttribute("Engine");
		if (engine == null || engine.length() == 0)
		{
			engine = "BASE";
		}
		String access = engine + " " + (bQuotePath ? "'" + path.replace("'", "''") + "'" : path);
		if (!bStatement)
		{
			return access;
		}
		return "LIBNAME " + (libref != null ? libref : librefOf(entity)) + " " + access + ";";
	}

	/**
	 * The library as the application server's client reaches it: the library itself when it is
	 * pre-assigned or has a path, else null.
	 */
	public static SASLibrary getClientLibrary(SASLibrary library, WsAppServer appServer) throws MdException
	{
		MdEntity entity = entityOf(library);
		String path = entity.getAttribute("Path");
		boolean bPreassigned = "1".equals(entity.getAttribute("IsPreassigned"))
			|| "true".equalsIgnoreCase(entity.getAttribute("IsPreassigned"));
		return (bPreassigned || (path != null && path.length() > 0)) ? library : null;
	}

	/**
	 * Assigns the library on the application server (a new session when none is given), after
	 * submitting the parameter code.
	 * @return the application server session.
	 */
	public static WsAppServer interactiveAccessPath(SASLibrary library, WsAppServer appServer, String parameterCode,
		boolean bPrompt) throws WsAppServerLibraryException, WsAppServerCodeException
	{
		WsAppServer server = appServer != null ? appServer : new WsAppServer("SASApp");
		if (parameterCode != null && parameterCode.length() > 0)
		{
			server.submit(parameterCode);
		}
		try
		{
			MdEntity entity = entityOf(library);
			server.submit(getAccessPath(library, null, true, true, bPrompt));
			server.assignLibref(librefOf(entity), entity.getAttribute("Path"));
		}
		catch (MdException e)
		{
			throw new WsAppServerLibraryException(e.getMessage(), e);
		}
		catch (RemoteException e)
		{
			throw new WsAppServerLibraryException(e.getMessage(), e);
		}
		return server;
	}

	private static MdEntity entityOf(SASLibrary library) throws MdException
	{
		MdEntity entity = MdViews.getEntity(library);
		if (entity == null)
		{
			throw new MdException("The library is not an object of the repository.");
		}
		return entity;
	}

	private static String librefOf(MdEntity entity) throws MdException
	{
		String libref = entity.getAttribute("Libref");
		if (libref == null || libref.length() == 0)
		{
			throw new MdException("The library " + entity.getName() + " has no libref.");
		}
		return libref;
	}
}
