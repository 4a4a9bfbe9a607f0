/*
 * Stand-in for the product's mid-tier client API (stubs/): the server's exception for errors the user
 * can act on (bad configuration, refused operations).
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

public class UserException extends ApplicationException
{
    private static final long serialVersionUID = 1L;

    public UserException(String message)
    {
        super(message);
    }

    public UserException(ErrorCode code, Serializable[] args)
    {
        super(code, args);
    }

    public UserException(ErrorCode code, String message, Exception cause)
    {
        super(code, message, cause);
    }
}
