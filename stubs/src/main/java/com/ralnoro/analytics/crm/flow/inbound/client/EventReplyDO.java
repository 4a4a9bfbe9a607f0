/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the event reply of a reply node.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.List;

public class EventReplyDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _eventId;
    private List<IBVariableDO> _replyVars;

    public EventReplyDO()
    {
    }

    public String getEventId()
    {
        return _eventId;
    }

    public void setEventId(String eventId)
    {
        _eventId = eventId;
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
