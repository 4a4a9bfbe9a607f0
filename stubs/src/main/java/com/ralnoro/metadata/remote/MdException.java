/*
 * Stand-in for the metadata server's object model (stubs/): the checked metadata exception.
 */
package com.ralnoro.metadata.remote;

public class MdException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MdException(String message)
    {
        super(message);
    }

    public MdException(Throwable cause)
    {
        super(cause);
    }
}
