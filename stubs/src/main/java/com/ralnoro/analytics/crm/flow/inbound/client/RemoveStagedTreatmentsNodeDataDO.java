/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a remove-staged-treatments node's data.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import java.util.List;

public class RemoveStagedTreatmentsNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private List<AudienceDO> _audienceList;
    private SubjectDO _subject;
    private String _subjectID;
    private List<IBVariableDO> _subjectVariables;

    public RemoveStagedTreatmentsNodeDataDO()
    {
    }

    public List<AudienceDO> getAudienceList()
    {
        return _audienceList;
    }

    public void setAudienceList(List<AudienceDO> audienceList)
    {
        _audienceList = audienceList;
    }

    public SubjectDO getSubject()
    {
        return _subject;
    }

    public void setSubject(SubjectDO subject)
    {
        _subject = subject;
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
