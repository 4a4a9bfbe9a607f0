/*
 * Stand-in for the platform's information services (stubs/): the checked exception of package transport.
 */
package com.ralnoro.services;

public class TransportException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TransportException(String message)
    {
        super(message);
    }

    public TransportException(Throwable cause, String message)
    {
        super(message, cause);
    }
}
