/*
 * Stand-in for the platform's information services (stubs/): the checked service exception.
 */
package com.ralnoro.services;

public class ServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(Throwable cause)
    {
        super(cause);
    }
}
