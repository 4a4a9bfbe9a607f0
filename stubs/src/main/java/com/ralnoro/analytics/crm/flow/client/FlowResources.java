/*
 * Stand-in for the product's mid-tier server (stubs/): the flow texts, read from FlowResources.properties
 * beside this class (stubs/src/main/resources).
 */
package com.ralnoro.analytics.crm.flow.client;

import java.util.Locale;
import java.util.ResourceBundle;

public final class FlowResources
{
    private static final String BUNDLE = "com.ralnoro.analytics.crm.flow.client.FlowResources";

    private FlowResources()
    {
    }

    /** The text of the key; a missing key throws java.util.MissingResourceException. */
    public static String getResource(String key)
    {
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault(), FlowResources.class.getClassLoader(),
            ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        return bundle.getString(key);
    }
}
