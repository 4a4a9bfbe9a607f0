/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the standard reply of a decision flow.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;

public class StandardReplyDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private ReplyDefinitionDO _definition;

    public StandardReplyDO()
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

    public ReplyDefinitionDO getDefinition()
    {
        return _definition;
    }

    public void setDefinition(ReplyDefinitionDO definition)
    {
        _definition = definition;
    }
}
