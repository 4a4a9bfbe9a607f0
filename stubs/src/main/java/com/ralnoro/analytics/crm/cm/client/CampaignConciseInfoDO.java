/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the concise
 * information of a campaign: id, name and folder.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class CampaignConciseInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private FolderDO _folderDO;

    public CampaignConciseInfoDO()
    {
    }

    public CampaignConciseInfoDO(String id, String name, FolderDO folderDO)
    {
        _id = id;
        _name = name;
        _folderDO = folderDO;
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public FolderDO getFolderDO()
    {
        return _folderDO;
    }

    public void setFolderDO(FolderDO folderDO)
    {
        _folderDO = folderDO;
    }
}
