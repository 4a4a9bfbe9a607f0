/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the concise information of a decision
 * process (activity).
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ProcessConciseDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _physicalName;

    public ProcessConciseDO()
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

    public String getPhysicalName()
    {
        return _physicalName;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }
}
