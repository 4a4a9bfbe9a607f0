/*
 * Stand-in for the management console's workspace (stubs/): a library could not be assigned on the application server.
 */
package com.ralnoro.workspace;

public class WsAppServerLibraryException extends WsAppServerException
{
	private static final long serialVersionUID = 1L;

	public WsAppServerLibraryException(String message)
	{
		super(message);
	}

	public WsAppServerLibraryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
