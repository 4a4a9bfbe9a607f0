/*
 * Stand-in for the stored-process service (stubs/): a stored process could not run or failed.
 */
package com.ralnoro.services.storedprocess;

public class ExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ExecutionException(String message)
    {
        super(message);
    }

    public ExecutionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
