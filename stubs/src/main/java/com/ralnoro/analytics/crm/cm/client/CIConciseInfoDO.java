/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the concise
 * information of a CI object (id, name, public type), e.g. a definition that references a response.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CIConciseInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _publicType;

    public CIConciseInfoDO()
    {
    }

    public CIConciseInfoDO(String id, String name, String publicType)
    {
        _id = id;
        _name = name;
        _publicType = publicType;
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

    public String getPublicType()
    {
        return _publicType;
    }

    public void setPublicType(String publicType)
    {
        _publicType = publicType;
    }
}
