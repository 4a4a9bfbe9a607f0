/*
 * Stand-in for the management console's table logical type (stubs/): its resource bundle
 * (com/ralnoro/metadata/logical/table/RB.properties).
 */
package com.ralnoro.metadata.logical.table;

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
            _bundle = ResourceBundle.getBundle("com.ralnoro.metadata.logical.table.RB");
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
