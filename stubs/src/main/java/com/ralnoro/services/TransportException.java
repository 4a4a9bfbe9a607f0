/*
 * Stand-in for the platform's information services (stubs/): the checked exception of package transport
 * (an IOException: content reads and writes that fail are I/O failures, and callers catch them as such).
 */
package com.ralnoro.services;

import java.io.IOException;

public class TransportException extends IOException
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
