/*
 * Stand-in for the product's mid-tier client API (stubs/): the root of the data objects (DOs), carrying the
 * version of the release that wrote the object and the version comparisons.
 */
package com.ralnoro.analytics.crm.client;

import java.io.Serializable;

public class BaseDO implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The version of the data objects of this release (the version new objects are written with). */
    public static final String LATEST_VERSION_NUMBER = "6.4";

    private String _versionNumber;

    public BaseDO()
    {
    }

    public static String getLatestVersionNumber()
    {
        return LATEST_VERSION_NUMBER;
    }

    public String getVersionNumber()
    {
        return _versionNumber;
    }

    public void setVersionNumber(String versionNumber)
    {
        _versionNumber = versionNumber;
    }

    /** Whether this object's version comes before the given one ("5.3" before "6.1"); no version counts as oldest. */
    public boolean isPreviousTo(String version)
    {
        if (version == null)
            return false;
        if (_versionNumber == null || _versionNumber.length() == 0)
            return true;
        return compareVersions(_versionNumber, version) < 0;
    }

    /** Compares dotted version numbers part by part, numerically where the parts are numbers. */
    public static int compareVersions(String v1, String v2)
    {
        String[] p1 = v1.trim().split("\\.");
        String[] p2 = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++)
        {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int c;
            try
            {
                c = Long.valueOf(a).compareTo(Long.valueOf(b));
            }
            catch (NumberFormatException e)
            {
                c = a.compareTo(b);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

    /** Null-safe, case-insensitive comparison of two strings (null sorts first). */
    public static int compareStrings(String s1, String s2)
    {
        if (s1 == null)
            return s2 == null ? 0 : -1;
        if (s2 == null)
            return 1;
        return s1.compareToIgnoreCase(s2);
    }
}
