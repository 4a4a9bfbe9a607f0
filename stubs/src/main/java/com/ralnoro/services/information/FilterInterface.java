/*
 * Stand-in for the platform's information services (stubs/): a search filter.
 */
package com.ralnoro.services.information;

public interface FilterInterface
{
    /** The metadata type searched for. */
    void setType(String type);

    /** The name searched for. */
    void setName(String name);

    void setOMRFlags(int flags);

    int getOMRFlags();

    /** The metadata type searched for, null for any. */
    String getOMRType();

    /** The XMLSelect search string ("@publicType='X'" criteria are matched), or null. */
    String getXMLSelectString();

    String getOMRTemplate();
}
