/*
 * Stand-in for the product's mid-tier client API (stubs/): the short form of a business context (id, name,
 * root data folder) that definitions list as the BCs they are shared in.
 */
package com.ralnoro.analytics.crm.bctx.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class BusinessContextConciseInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private FolderDO _rootDataFolder;

    public BusinessContextConciseInfoDO()
    {
    }

    public BusinessContextConciseInfoDO(String id, String name, FolderDO rootDataFolder)
    {
        _id = id;
        _name = name;
        _rootDataFolder = rootDataFolder;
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

    public FolderDO getRootDataFolder()
    {
        return _rootDataFolder;
    }

    public void setRootDataFolder(FolderDO rootDataFolder)
    {
        _rootDataFolder = rootDataFolder;
    }
}
