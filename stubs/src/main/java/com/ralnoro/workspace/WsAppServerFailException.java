/*
 * Stand-in for the management console's workspace (stubs/): the application server failed (e.g. its log could not be read).
 */
package com.ralnoro.workspace;

public class WsAppServerFailException extends WsAppServerException
{
	private static final long serialVersionUID = 1L;

	public WsAppServerFailException(String message)
	{
		super(message);
	}

	public WsAppServerFailException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
