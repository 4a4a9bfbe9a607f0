/*
 * Stand-in for the product's mid-tier client API (stubs/): a generator of the product's unique ids. One
 * object starts from a random id and hands out that id and its successors, so each call gives a new id.
 */
package com.ralnoro.analytics.crm.client;

public class UUID
{
    private final long _high;
    private long _low;

    public UUID()
    {
        java.util.UUID seed = java.util.UUID.randomUUID();
        _high = seed.getMostSignificantBits();
        _low = seed.getLeastSignificantBits();
    }

    /** The next id, as 32 upper-case hex digits in the 8-4-4-4-12 form. */
    public synchronized String getUUID()
    {
        String id = new java.util.UUID(_high, _low).toString().toUpperCase();
        _low++;
        return id;
    }

    public String toString()
    {
        return new java.util.UUID(_high, _low).toString().toUpperCase();
    }
}
