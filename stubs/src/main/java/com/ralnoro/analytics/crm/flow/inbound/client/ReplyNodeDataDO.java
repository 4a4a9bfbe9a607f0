/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a reply node's data.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import java.util.List;

public class ReplyNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private ReplyDefinitionDO _definition;
    private List<AudienceDO> _audienceList;
    private List<IBVariableDO> _contactHistoryVariables;
    private String _subjectID;
    private List<IBVariableDO> _subjectVariables;
    private List<ResponseListItemDO> _responseList;
    private EventReplyDO _eventReply;
    private Long _surrogateKeyNbr;

    public ReplyNodeDataDO()
    {
    }

    public ReplyDefinitionDO getDefinition()
    {
        return _definition;
    }

    public void setDefinition(ReplyDefinitionDO definition)
    {
        _definition = definition;
    }

    public List<AudienceDO> getAudienceList()
    {
        return _audienceList;
    }

    public void setAudienceList(List<AudienceDO> audienceList)
    {
        _audienceList = audienceList;
    }

    public List<IBVariableDO> getContactHistoryVariables()
    {
        return _contactHistoryVariables;
    }

    public void setContactHistoryVariables(List<IBVariableDO> contactHistoryVariables)
    {
        _contactHistoryVariables = contactHistoryVariables;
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

    public List<ResponseListItemDO> getResponseList()
    {
        return _responseList;
    }

    public void setResponseList(List<ResponseListItemDO> responseList)
    {
        _responseList = responseList;
    }

    public EventReplyDO getEventReply()
    {
        return _eventReply;
    }

    public void setEventReply(EventReplyDO eventReply)
    {
        _eventReply = eventReply;
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }
}
