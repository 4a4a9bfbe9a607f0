/*
 * Stand-in for the product's mid-tier server (stubs/), data object: what the data patterns know of a
 * variable: a data item or a calculated item.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class VarInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private boolean _calculatedItem;

    public VarInfoDO()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public boolean isCalculatedItem()
    {
        return _calculatedItem;
    }

    public void setCalculatedItem(boolean calculatedItem)
    {
        _calculatedItem = calculatedItem;
    }
}
