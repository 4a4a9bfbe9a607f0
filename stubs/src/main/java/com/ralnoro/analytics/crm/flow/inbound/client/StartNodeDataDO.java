/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the start node's data of a decision flow:
 * its event and input variables.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import java.util.List;

public class StartNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private int _eventMarker;
    private EventDataDO _event;
    private List<IBVariableDO> _inputVariables;

    public StartNodeDataDO()
    {
    }

    public int getEventMarker()
    {
        return _eventMarker;
    }

    public void setEventMarker(int eventMarker)
    {
        _eventMarker = eventMarker;
    }

    public EventDataDO getEvent()
    {
        return _event;
    }

    public void setEvent(EventDataDO event)
    {
        _event = event;
    }

    public List<IBVariableDO> getInputVariables()
    {
        return _inputVariables;
    }

    public void setInputVariables(List<IBVariableDO> inputVariables)
    {
        _inputVariables = inputVariables;
    }
}
