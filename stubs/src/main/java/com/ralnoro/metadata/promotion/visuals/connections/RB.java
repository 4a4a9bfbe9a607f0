/*
 * Stand-in for the management console's package wizard (stubs/): the resource bundle of the connection
 * panels (com/ralnoro/metadata/promotion/visuals/connections/RB.properties).
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class RB
{
    private static ResourceBundle _bundle;

    private RB()
    {
    }

    public static synchronized ResourceBundle getResources()
    {
        if (_bundle == null)
            _bundle = ResourceBundle.getBundle("com.ralnoro.metadata.promotion.visuals.connections.RB");
        return _bundle;
    }

    /** The text of the key; the key itself when the bundle lacks it. */
    public static String getStringResource(String key)
    {
        try
        {
            return getResources().getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
