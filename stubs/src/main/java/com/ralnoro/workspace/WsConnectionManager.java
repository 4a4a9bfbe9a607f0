/*
 * Stand-in for the management console's workspace (stubs/): the console's connection manager: the host
 * named in the login prompt while a connection is made, and the cache of sign-ons per host.
 */
package com.ralnoro.workspace;

import java.util.HashMap;
import java.util.Map;

public class WsConnectionManager
{
	private String m_loginCallbackHostName;
	private final Map<String, Object> m_signonCache = new HashMap<String, Object>();

	/** Sets the host named by the login prompt (null when no connection is being made). */
	public synchronized void setLoginCallbackHostName(String hostName)
	{
		m_loginCallbackHostName = hostName;
	}

	public synchronized String getLoginCallbackHostName()
	{
		return m_loginCallbackHostName;
	}

	/** Keeps the sign-on (credentials) used for the host. */
	public synchronized void cacheSignon(String hostName, Object signon)
	{
		m_signonCache.put(hostName, signon);
	}

	public synchronized Object getCachedSignon(String hostName)
	{
		return m_signonCache.get(hostName);
	}

	/** Forgets every cached sign-on. */
	public synchronized void clearSignonCache()
	{
		m_signonCache.clear();
	}
}
