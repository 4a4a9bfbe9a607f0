/*
 * Stand-in for the console's logical-type framework (stubs/): the checked logical-type exception.
 */
package com.ralnoro.metadata.logical;

public class LogicalTypeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LogicalTypeException(String message)
    {
        super(message);
    }

    public LogicalTypeException(Throwable cause)
    {
        super(cause);
    }
}
