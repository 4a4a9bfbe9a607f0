/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a metadata generation definition: the
 * information map it generates and its folder.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

public class MetadataGenerateDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _infoMapName;
    private String _folderName;

    public MetadataGenerateDO()
    {
    }

    public String getInfoMapName()
    {
        return _infoMapName;
    }

    public void setInfoMapName(String infoMapName)
    {
        _infoMapName = infoMapName;
    }

    public String getFolderName()
    {
        return _folderName;
    }

    public void setFolderName(String folderName)
    {
        _folderName = folderName;
    }
}
