/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the root of the
 * definitions (campaign, communication, reply, response, treatment... definitions): the folder and business
 * context it belongs to, the business contexts it is shared in and its shared id. A definition that is not
 * shared is its own shared definition: its shared id is then its id.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class DefinitionDO extends LockableDO implements SharedDefinition
{
    private static final long serialVersionUID = 1L;

    private FolderDO _folder;
    private String _businessContextId;
    private String _sharedId;
    private boolean _shared;
    private List<String> _sharedIn = new ArrayList<String>();
    private List<BusinessContextConciseInfoDO> _businessContexts = new ArrayList<BusinessContextConciseInfoDO>();

    public DefinitionDO()
    {
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public String getBusinessContextId()
    {
        return _businessContextId;
    }

    public void setBusinessContextId(String businessContextId)
    {
        _businessContextId = businessContextId;
    }

    public void setSharedId(String sharedId)
    {
        _sharedId = sharedId;
    }

    public boolean isShared()
    {
        return _shared;
    }

    public void setShared(boolean shared)
    {
        _shared = shared;
    }

    public List<String> getSharedIn()
    {
        return _sharedIn;
    }

    public void setSharedIn(List<String> sharedIn)
    {
        _sharedIn = sharedIn;
    }

    public List<BusinessContextConciseInfoDO> getBusinessContexts()
    {
        return _businessContexts;
    }

    public void setBusinessContexts(List<BusinessContextConciseInfoDO> businessContexts)
    {
        _businessContexts = businessContexts;
    }

    public String getSharedId()
    {
        return _sharedId != null ? _sharedId : getId();
    }
}
