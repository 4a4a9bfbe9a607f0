/*
 * Stand-in for the management console's workspace (stubs/): the console-wide icon factory (one instance,
 * set by whoever first needs it) and the server whose objects it gives icons for.
 */
package com.ralnoro.workspace;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;

public abstract class WsAbstractIconFactory
{
	private static WsAbstractIconFactory s_instance;

	private ServerInterface m_server;

	public static synchronized WsAbstractIconFactory getInstance()
	{
		return s_instance;
	}

	public static synchronized void setInstance(WsAbstractIconFactory factory)
	{
		s_instance = factory;
	}

	public void setServer(ServerInterface server) throws ServiceException, RemoteException
	{
		m_server = server;
	}

	public ServerInterface getServer()
	{
		return m_server;
	}
}
