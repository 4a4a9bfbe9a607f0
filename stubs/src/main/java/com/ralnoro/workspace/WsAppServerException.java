/*
 * Stand-in for the management console's workspace (stubs/): the base of the application-server errors.
 */
package com.ralnoro.workspace;

public class WsAppServerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WsAppServerException(String message)
	{
		super(message);
	}

	public WsAppServerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
