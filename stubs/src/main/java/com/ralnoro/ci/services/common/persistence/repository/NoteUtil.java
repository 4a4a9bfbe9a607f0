/*
 * Stand-in for the product's common services (stubs/): reads the "key=value" lines (java.util.Properties
 * text) that the product keeps in metadata notes.
 */
package com.ralnoro.ci.services.common.persistence.repository;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class NoteUtil
{
    private NoteUtil()
    {
    }

    /** The value of the key in the note text, or null when the text has no such key. */
    public static String getValue(String key, String noteText)
    {
        if (key == null || noteText == null)
            return null;
        return parse(noteText).getProperty(key);
    }

    /** The note text as properties. */
    public static Properties parse(String noteText)
    {
        Properties properties = new Properties();
        if (noteText != null)
        {
            try
            {
                properties.load(new StringReader(noteText));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }
}
