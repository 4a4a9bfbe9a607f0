/*
 * Stand-in for the product's utilities (stubs/): response codes, "RESP" and the response number padded to
 * six digits ("RESP000042").
 */
package com.ralnoro.analytics.crm.util;

public class ResponseHelper
{
    public static final String PREFIX = "RESP";

    private ResponseHelper()
    {
    }

    public static String getResponseCode(int number)
    {
        return PREFIX + String.format("%06d", Integer.valueOf(number));
    }

    /** The response number of a code made by getResponseCode, or -1. */
    public static int getResponseNumber(String code)
    {
        if (code == null || !code.startsWith(PREFIX))
            return -1;
        try
        {
            return Integer.parseInt(code.substring(PREFIX.length()));
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
