/*
 * Stand-in for the platform connection services (stubs/): the server refused the login.
 */
package com.ralnoro.services.connection;

public class LoginException extends ConnectionFactoryException
{
    private static final long serialVersionUID = 1L;

    public LoginException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
