/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the data of a node of a flow (diagram);
 * `_nodeId` is the id of the node (NodeDO `_id`).
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class NodeDataDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _nodeId;
    private String _nodeName;
    private int _nodeState;

    public NodeDataDO()
    {
    }

    public String getNodeId()
    {
        return _nodeId;
    }

    public void setNodeId(String nodeId)
    {
        _nodeId = nodeId;
    }

    public String getNodeName()
    {
        return _nodeName;
    }

    public void setNodeName(String nodeName)
    {
        _nodeName = nodeName;
    }

    public int getNodeState()
    {
        return _nodeState;
    }

    public void setNodeState(int nodeState)
    {
        _nodeState = nodeState;
    }
}
