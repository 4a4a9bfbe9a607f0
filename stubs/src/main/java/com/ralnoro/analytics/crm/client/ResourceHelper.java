/*
 * Stand-in for the product's mid-tier client API (stubs/): looks up texts in a resource bundle (loaded with
 * the context class loader, else this class's) and formats them with java.text.MessageFormat.
 * A missing key gives the key itself.
 */
package com.ralnoro.analytics.crm.client;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceHelper
{
    private final String _bundleName;
    private final Locale _locale;
    private ResourceBundle _bundle;

    public ResourceHelper(String bundleName)
    {
        this(bundleName, Locale.getDefault());
    }

    public ResourceHelper(String bundleName, Locale locale)
    {
        _bundleName = bundleName;
        _locale = locale == null ? Locale.getDefault() : locale;
    }

    public synchronized ResourceBundle getResourceBundle()
    {
        if (_bundle == null)
        {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            try
            {
                _bundle = ResourceBundle.getBundle(_bundleName, _locale,
                    context != null ? context : ResourceHelper.class.getClassLoader());
            }
            catch (MissingResourceException e)
            {
                ClassLoader own = ResourceHelper.class.getClassLoader();
                _bundle = ResourceBundle.getBundle(_bundleName, _locale,
                    own != null ? own : ClassLoader.getSystemClassLoader());
            }
        }
        return _bundle;
    }

    public boolean keyExists(String key)
    {
        return key != null && getResourceBundle().containsKey(key);
    }

    public String getResource(String key)
    {
        if (!keyExists(key))
            return key;
        return getResourceBundle().getString(key);
    }

    public String getResource(String key, Object[] args)
    {
        String pattern = getResource(key);
        if (args == null || args.length == 0)
            return pattern;
        return MessageFormat.format(pattern, args);
    }
}
