/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a variable of a decision event, process,
 * test case or reply.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class IBVariableDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _physicalName;
    private int _type;
    private IdentifierDO _identifier;
    private Object _value;
    private Object _expectedValue;

    public IBVariableDO()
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

    public String getPhysicalName()
    {
        return _physicalName;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public IdentifierDO getIdentifier()
    {
        return _identifier;
    }

    public void setIdentifier(IdentifierDO identifier)
    {
        _identifier = identifier;
    }

    public Object getValue()
    {
        return _value;
    }

    public void setValue(Object value)
    {
        _value = value;
    }

    public Object getExpectedValue()
    {
        return _expectedValue;
    }

    public void setExpectedValue(Object expectedValue)
    {
        _expectedValue = expectedValue;
    }
}
