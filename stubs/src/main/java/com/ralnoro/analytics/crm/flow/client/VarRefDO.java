/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a reference to a variable (data item or
 * calculated item) by its possibly qualified id.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class VarRefDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _varInfoId;
    private String _name;

    public VarRefDO()
    {
    }

    public String getVarInfoId()
    {
        return _varInfoId;
    }

    public void setVarInfoId(String varInfoId)
    {
        _varInfoId = varInfoId;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }
}
