/*
 * Stand-in for the product's mid-tier client API (stubs/): the id of a server session.
 */
package com.ralnoro.analytics.crm.security.client;

import java.io.Serializable;

public final class SID implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _id;

    public SID(String id)
    {
        _id = id;
    }

    public String getId()
    {
        return _id;
    }

    public boolean equals(Object other)
    {
        return other instanceof SID && _id.equals(((SID) other)._id);
    }

    public int hashCode()
    {
        return _id.hashCode();
    }

    public String toString()
    {
        return _id;
    }
}
