/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a custom detail tag:
 * its name (which is also its id once imported), data type and the kinds of objects it is available for (a bit
 * mask).
 */
package com.ralnoro.analytics.crm.cm.client;

public class FieldInfoTagDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private int _dataType;
    private int _available;

    public FieldInfoTagDO()
    {
    }

    public int getDataType()
    {
        return _dataType;
    }

    public void setDataType(int dataType)
    {
        _dataType = dataType;
    }

    public int getAvailable()
    {
        return _available;
    }

    public void setAvailable(int available)
    {
        _available = available;
    }

    /** Available for every kind of object. */
    public static final int ALL_AVAILABLE_CONSTANTS = 0x7FFFFFFF;
}
