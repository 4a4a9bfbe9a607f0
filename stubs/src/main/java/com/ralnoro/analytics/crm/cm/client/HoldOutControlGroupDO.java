/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the hold-out control
 * group of an A/B test node or an audience: name, code and surrogate key.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class HoldOutControlGroupDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _code;
    private Long _surrogateKeyNbr;

    public HoldOutControlGroupDO()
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

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }
}
