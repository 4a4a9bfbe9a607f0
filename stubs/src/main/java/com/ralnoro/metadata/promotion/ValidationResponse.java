/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the answer of a validation:
 * 0 ok, 1 warning (the user may continue), 2 error, with its message.
 */
package com.ralnoro.metadata.promotion;

public class ValidationResponse
{
    public static final int OK = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private int _returnCode = OK;
    private String _message;

    public int getReturnCode()
    {
        return _returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        _returnCode = returnCode;
    }

    public String getMessage()
    {
        return _message;
    }

    public void setMessage(String message)
    {
        _message = message;
    }
}
