/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a user-defined field
 * (custom detail) of a definition, with the custom detail tags it is filed under.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class FieldInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private FieldInfoTagDO _tag;
    private FieldInfoTagDO _tag2;

    public FieldInfoDO()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public FieldInfoTagDO getTag()
    {
        return _tag;
    }

    public void setTag(FieldInfoTagDO tag)
    {
        _tag = tag;
    }

    public FieldInfoTagDO getTag2()
    {
        return _tag2;
    }

    public void setTag2(FieldInfoTagDO tag2)
    {
        _tag2 = tag2;
    }
}
