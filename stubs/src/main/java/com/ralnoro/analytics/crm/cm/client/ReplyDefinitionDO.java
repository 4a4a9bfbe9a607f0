/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a reply definition:
 * its channel, subject, information map, responses and published user-defined fields.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.custdata.client.SubjectDO;

public class ReplyDefinitionDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _channel;
    private SubjectDO _subject;
    private String _infoMapUrl;
    private String _infoMapName;
    private List<ResponseListItemDO> _responseList = new ArrayList<ResponseListItemDO>();
    private List<FieldInfoDO> _publishUserDefinedFields = new ArrayList<FieldInfoDO>();

    public ReplyDefinitionDO()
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

    public SubjectDO getSubject()
    {
        return _subject;
    }

    public void setSubject(SubjectDO subject)
    {
        _subject = subject;
    }

    public String getInfoMapUrl()
    {
        return _infoMapUrl;
    }

    public void setInfoMapUrl(String infoMapUrl)
    {
        _infoMapUrl = infoMapUrl;
    }

    public String getInfoMapName()
    {
        return _infoMapName;
    }

    public void setInfoMapName(String infoMapName)
    {
        _infoMapName = infoMapName;
    }

    public List<ResponseListItemDO> getResponseList()
    {
        return _responseList;
    }

    public void setResponseList(List<ResponseListItemDO> responseList)
    {
        _responseList = responseList;
    }

    public List<FieldInfoDO> getPublishUserDefinedFields()
    {
        return _publishUserDefinedFields;
    }

    public void setPublishUserDefinedFields(List<FieldInfoDO> publishUserDefinedFields)
    {
        _publishUserDefinedFields = publishUserDefinedFields;
    }
}
