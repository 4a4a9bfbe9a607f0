/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision global variable definition.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class IBGlobalVariableDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private String _physicalName;
    private FolderDO _folder;
    private IdentifierDO _identifier;

    public IBGlobalVariableDO()
    {
    }

    public String getPhysicalName()
    {
        return _physicalName;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public IdentifierDO getIdentifier()
    {
        return _identifier;
    }

    public void setIdentifier(IdentifierDO identifier)
    {
        _identifier = identifier;
    }
}
