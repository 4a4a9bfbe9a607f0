/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an add-staged-treatments node's data.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import java.util.List;

public class AddStagedTreatmentsNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private String _channel;
    private String _subjectID;
    private List<IBVariableDO> _subjectVariables;

    public AddStagedTreatmentsNodeDataDO()
    {
    }

    public String getChannel()
    {
        return _channel;
    }

    public void setChannel(String channel)
    {
        _channel = channel;
    }

    public String getSubjectID()
    {
        return _subjectID;
    }

    public void setSubjectID(String subjectID)
    {
        _subjectID = subjectID;
    }

    public List<IBVariableDO> getSubjectVariables()
    {
        return _subjectVariables;
    }

    public void setSubjectVariables(List<IBVariableDO> subjectVariables)
    {
        _subjectVariables = subjectVariables;
    }
}
