/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision event definition: request and
 * reply variables.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import java.util.List;

public class EventDataDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _physicalName;
    private List<IBVariableDO> _requestVars;
    private List<IBVariableDO> _replyVars;

    public EventDataDO()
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

    public List<IBVariableDO> getRequestVars()
    {
        return _requestVars;
    }

    public void setRequestVars(List<IBVariableDO> requestVars)
    {
        _requestVars = requestVars;
    }

    public List<IBVariableDO> getReplyVars()
    {
        return _replyVars;
    }

    public void setReplyVars(List<IBVariableDO> replyVars)
    {
        _replyVars = replyVars;
    }
}
