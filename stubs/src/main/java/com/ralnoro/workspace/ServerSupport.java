/*
 * Stand-in for the management console's workspace (stubs/): server helpers; clears the cached sign-ons.
 */
package com.ralnoro.workspace;

public class ServerSupport
{
	private ServerSupport()
	{
	}

	public static void clearSignonCache()
	{
		Workspace.getConnectionManager().clearSignonCache();
	}
}
