/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the concise information of a node (its
 * MAMetadata note).
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class NodeConciseInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _flowId;
    private String _flowName;
    private FolderDO _folderDO;

    public NodeConciseInfoDO()
    {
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

    public String getFlowId()
    {
        return _flowId;
    }

    public void setFlowId(String flowId)
    {
        _flowId = flowId;
    }

    public String getFlowName()
    {
        return _flowName;
    }

    public void setFlowName(String flowName)
    {
        _flowName = flowName;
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
