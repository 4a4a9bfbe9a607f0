/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a sub-diagram node's data: the diagram
 * (and its campaign) it calls.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class SubDiagramNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private String _subdiagramId;
    private String _campaignId;
    private String _subdiagramName;
    private FolderDO _subdiagramFolder;

    public SubDiagramNodeDataDO()
    {
    }

    public String getSubdiagramId()
    {
        return _subdiagramId;
    }

    public void setSubdiagramId(String subdiagramId)
    {
        _subdiagramId = subdiagramId;
    }

    public String getCampaignId()
    {
        return _campaignId;
    }

    public void setCampaignId(String campaignId)
    {
        _campaignId = campaignId;
    }

    public String getSubdiagramName()
    {
        return _subdiagramName;
    }

    public void setSubdiagramName(String subdiagramName)
    {
        _subdiagramName = subdiagramName;
    }

    public FolderDO getSubdiagramFolder()
    {
        return _subdiagramFolder;
    }

    public void setSubdiagramFolder(FolderDO subdiagramFolder)
    {
        _subdiagramFolder = subdiagramFolder;
    }
}
