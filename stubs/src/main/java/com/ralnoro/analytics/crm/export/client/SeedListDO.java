/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a seed list definition.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class SeedListDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private String _infoMapUrl;
    private FolderDO _folder;
    private String _tableName;

    public SeedListDO()
    {
    }

    public String getInfoMapUrl()
    {
        return _infoMapUrl;
    }

    public void setInfoMapUrl(String infoMapUrl)
    {
        _infoMapUrl = infoMapUrl;
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public String getTableName()
    {
        return _tableName;
    }

    public void setTableName(String tableName)
    {
        _tableName = tableName;
    }
}
