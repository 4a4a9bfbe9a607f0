/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a calculated item: a named expression in
 * a category; `getQualifiedId()` is `<qualifier>.<id>`.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class CalculatedItemDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private String _qualifier;
    private FolderDO _category;
    private String _expression;
    private String _businessContextId;

    public CalculatedItemDO()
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

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getQualifier()
    {
        return _qualifier;
    }

    public void setQualifier(String qualifier)
    {
        _qualifier = qualifier;
    }

    public FolderDO getCategory()
    {
        return _category;
    }

    public void setCategory(FolderDO category)
    {
        _category = category;
    }

    public String getExpression()
    {
        return _expression;
    }

    public void setExpression(String expression)
    {
        _expression = expression;
    }

    public String getBusinessContextId()
    {
        return _businessContextId;
    }

    public void setBusinessContextId(String businessContextId)
    {
        _businessContextId = businessContextId;
    }

    /** The id as variables refer to it: "qualifier.id", or the id when there is no qualifier. */
    public String getQualifiedId()
    {
        if (_qualifier == null || _qualifier.length() == 0)
        {
            return _id;
        }
        return _qualifier + "." + _id;
    }
}
