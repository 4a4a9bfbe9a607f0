/*
 * Stand-in for the product's mid-tier server (stubs/): the campaign-management client's message bundle
 * (CmResources.properties beside this class).
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CmResources
{
    private static final String BUNDLE = "com.ralnoro.analytics.crm.cm.client.CmResources";

    private CmResources()
    {
    }

    /** The text of the key; the key itself when the bundle has no such key. */
    public static String getResource(String key)
    {
        try
        {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
