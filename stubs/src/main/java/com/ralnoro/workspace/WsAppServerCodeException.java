/*
 * Stand-in for the management console's workspace (stubs/): code submitted to the application server failed.
 */
package com.ralnoro.workspace;

public class WsAppServerCodeException extends WsAppServerException
{
	private static final long serialVersionUID = 1L;

	public WsAppServerCodeException(String message)
	{
		super(message);
	}

	public WsAppServerCodeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
