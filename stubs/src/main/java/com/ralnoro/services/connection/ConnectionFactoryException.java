/*
 * Stand-in for the platform connection services (stubs/): a connection factory could not be configured or could
 * not connect; getRootException() gives the cause (a LoginException when the login was refused).
 */
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectionFactoryException(String message)
    {
        super(message);
    }

    public ConnectionFactoryException(String message, Throwable rootException)
    {
        super(message, rootException);
    }

    public Throwable getRootException()
    {
        return getCause();
    }
}
