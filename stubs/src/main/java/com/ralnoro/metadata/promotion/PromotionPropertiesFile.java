/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the properties of a
 * package (e.g. CISystemVersion), written into the package file and read back on import.
 */
package com.ralnoro.metadata.promotion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PromotionPropertiesFile
{
    private final Properties _properties = new Properties();

    public synchronized boolean containsKey(String key)
    {
        return _properties.containsKey(key);
    }

    public synchronized String getProperty(String key)
    {
        return _properties.getProperty(key);
    }

    public synchronized void addProperty(String key, String value)
    {
        if (value == null)
            _properties.remove(key);
        else
            _properties.setProperty(key, value);
    }

    public synchronized List<String> getPropertyNames()
    {
        return new ArrayList<String>(_properties.stringPropertyNames());
    }

    public synchronized void store(OutputStream out) throws IOException
    {
        _properties.store(out, "Package properties");
    }

    public synchronized void load(InputStream in) throws IOException
    {
        _properties.load(in);
    }
}
