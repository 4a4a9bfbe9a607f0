/*
 * Stand-in for the platform connection services (stubs/): the credentials of a login are not valid (the cause of
 * a LoginException).
 */
package com.ralnoro.services.connection;

public class InvalidCredentialsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidCredentialsException(String message)
    {
        super(message);
    }
}
