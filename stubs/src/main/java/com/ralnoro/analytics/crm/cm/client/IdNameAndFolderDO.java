/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the id, name and
 * folder of an object referenced by another (the member campaigns of a treatment campaign set).
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class IdNameAndFolderDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private FolderDO _folder;

    public IdNameAndFolderDO()
    {
    }

    public IdNameAndFolderDO(String id, String name, FolderDO folder)
    {
        _id = id;
        _name = name;
        _folder = folder;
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

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }
}
