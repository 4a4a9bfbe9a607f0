/*
 * Stand-in for the product's persistence layer (stubs/): the concise attributes of an object as kept in
 * its "MAMetadata" note (key=value lines, java.util.Properties text) and the DOs loaded from them.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

public final class OMRUtil
{
    private OMRUtil()
    {
    }

    /** The key=value lines of the text, in their order. */
    @SuppressWarnings("rawtypes")
    public static Map getMetadataWithValuesMapFromString(String text) throws ApplicationException
    {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null)
            return map;
        Properties p = new Properties()
        {
            private static final long serialVersionUID = 1L;

            public synchronized Object put(Object key, Object value)
            {
                map.put((String) key, (String) value);
                return super.put(key, value);
            }
        };
        try
        {
            p.load(new StringReader(text));
        }
        catch (IOException e)
        {
            throw new ApplicationException(e);
        }
        catch (IllegalArgumentException e)
        {
            throw new ApplicationException("Bad metadata text: " + e.getMessage(), e);
        }
        return map;
    }

    /** The key=value lines of the map (Properties text, without comments). */
    public static String getStringFromMetadataMap(Map<String, String> map)
    {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet())
        {
            if (e.getValue() == null)
                continue;
            b.append(escape(e.getKey(), true)).append('=').append(escape(e.getValue(), false)).append('\n');
        }
        return b.toString();
    }

    private static String escape(String s, boolean key)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '=': case ':': case '#': case '!':
                    b.append(key || i == 0 ? "\\" + c : String.valueOf(c)); break;
                case ' ': b.append(key || i == 0 ? "\\ " : " "); break;
                default:
                    if (c < 0x20 || c > 0x7e)
                        b.append(String.format("\\u%04x", Integer.valueOf(c)));
                    else
                        b.append(c);
            }
        }
        return b.toString();
    }

    /** A new DO of the class with its fields set from the map (field name -> text); unknown keys are left out. */
    @SuppressWarnings("rawtypes")
    public static Object loadDOFromMap(Class c, Map map) throws ApplicationException
    {
        Object o;
        try
        {
            o = DOFields.newInstance(c);
            for (Object e : map.entrySet())
            {
                Map.Entry entry = (Map.Entry) e;
                DOFields.set(o, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        catch (RuntimeException e)
        {
            throw new ApplicationException("Cannot load a " + c.getName() + ": " + e, e);
        }
        return o;
    }
}
