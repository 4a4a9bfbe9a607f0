/*
 * Stand-in for the management console's workspace (stubs/): the console's connection manager: the host
 * named in the login prompt while a connection is made. No sign-ons are cached here (nothing caches any),
 * so clearing the cache has nothing to do.
 */
package com.ralnoro.workspace;

public class WsConnectionManager
{
	private String m_loginCallbackHostName;

	/** Sets the host named by the login prompt (null when no connection is being made). */
	public synchronized void setLoginCallbackHostName(String hostName)
	{
		m_loginCallbackHostName = hostName;
	}

	public synchronized String getLoginCallbackHostName()
	{
		return m_loginCallbackHostName;
	}

	/** Forgets every cached sign-on (none are cached here). */
	public void clearSignonCache()
	{
	}
}
