/*
 * Stand-in for the product's mid-tier client API (stubs/): the unchecked exception for programming errors.
 */
package com.ralnoro.analytics.crm.error.client;

public class CodingException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CodingException(String message)
    {
        super(message);
    }
}
