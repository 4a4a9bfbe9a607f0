/*
 * Stand-in for the console's utilities (stubs/): a value could not be transformed.
 */
package com.ralnoro.util.transforms;

public class TransformException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TransformException(String message)
	{
		super(message);
	}

	public TransformException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
