/*
 * Stand-in for the product's mid-tier client API (stubs/): the checked server exception.
 */
package com.ralnoro.analytics.crm.error.client;

public class ApplicationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ApplicationException(String message)
    {
        super(message);
    }

    public ApplicationException(Throwable cause)
    {
        super(cause);
    }
}
