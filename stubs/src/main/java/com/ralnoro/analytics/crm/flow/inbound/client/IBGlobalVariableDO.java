/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision global variable definition.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

public class IBGlobalVariableDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _physicalName;
    private IdentifierDO _identifier;

    public IBGlobalVariableDO()
    {
    }

    public String getPhysicalName()
    {
        return _physicalName;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }

    public IdentifierDO getIdentifier()
    {
        return _identifier;
    }

    public void setIdentifier(IdentifierDO identifier)
    {
        _identifier = identifier;
    }
}
