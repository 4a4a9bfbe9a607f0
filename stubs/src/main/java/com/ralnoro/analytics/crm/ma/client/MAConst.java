/*
 * Stand-in for the product's mid-tier client API (stubs/): constants of the marketing automation server.
 */
package com.ralnoro.analytics.crm.ma.client;

public class MAConst
{
    private MAConst()
    {
    }

    /** The librefs of the product's configured libraries. */
    public enum LibRef
    {
        MASTATIC,
        MATABLES,
        MACOMMON
    }
}
