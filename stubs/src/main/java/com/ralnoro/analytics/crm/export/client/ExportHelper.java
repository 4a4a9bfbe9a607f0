/*
 * Stand-in for the product's mid-tier server (stubs/): checks of export output names.
 */
package com.ralnoro.analytics.crm.export.client;

public final class ExportHelper
{
    private static final int MAX_NAME_LENGTH = 32;

    private ExportHelper()
    {
    }

    /**
     * Whether the name is a valid SAS column (or table) name: 1 to 32 characters; with validvarname=any
     * (allowAnyCharacters) any characters but not only blanks, else a letter or underscore followed by
     * letters, digits and underscores.
     */
    public static boolean isValidOutputColumnName(String name, boolean allowAnyCharacters)
    {
        if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
        {
            return false;
        }
        if (allowAnyCharacters)
        {
            return name.trim().length() > 0;
        }
        return name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }
}
