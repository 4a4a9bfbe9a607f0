/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a communication
 * definition: its channel, responses, export definitions and published user-defined fields.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.export.client.ExportDO;

public class CommunicationDefinitionDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _channelName;
    private List<ResponseListItemDO> _responseList = new ArrayList<ResponseListItemDO>();
    private List<ExportDO> _exportData = new ArrayList<ExportDO>();
    private List<FieldInfoDO> _publishUserDefinedFields = new ArrayList<FieldInfoDO>();

    public CommunicationDefinitionDO()
    {
    }

    public String getChannelName()
    {
        return _channelName;
    }

    public void setChannelName(String channelName)
    {
        _channelName = channelName;
    }

    public List<ResponseListItemDO> getResponseList()
    {
        return _responseList;
    }

    public void setResponseList(List<ResponseListItemDO> responseList)
    {
        _responseList = responseList;
    }

    public List<ExportDO> getExportData()
    {
        return _exportData;
    }

    public void setExportData(List<ExportDO> exportData)
    {
        _exportData = exportData;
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
