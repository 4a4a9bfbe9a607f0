/*
 * Stand-in for the product's common services (stubs/): shared constants, and the folders where the
 * product's stored processes are looked for.
 */
package com.ralnoro.ci.services.common;

import java.util.ArrayList;
import java.util.List;

public class Constants
{
    /** System property: more folders (separated by ';') searched for stored processes before the default. */
    public static final String STORED_PROCESS_PATHS_PROPERTY = "sas.crm.storedProcessPaths";

    private Constants()
    {
    }

    /** The folders to search for stored processes: those of the property, then the default path. */
    public static String[] getStoredProcessPaths(String defaultPath)
    {
        List<String> paths = new ArrayList<String>();
        String extra = System.getProperty(STORED_PROCESS_PATHS_PROPERTY);
        if (extra != null)
        {
            for (String path : extra.split(";"))
            {
                if (path.trim().length() > 0)
                    paths.add(path.trim());
            }
        }
        if (defaultPath != null && !paths.contains(defaultPath))
            paths.add(defaultPath);
        return paths.toArray(new String[paths.size()]);
    }
}
