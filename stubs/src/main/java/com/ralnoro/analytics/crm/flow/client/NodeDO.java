/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a node of a flow: its id, node type (51
 * start, 52 reply, 65/66 staged treatments, 1002/1004 head...), name and position.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class NodeDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private int _nodeType;
    private String _name;
    private int _x;
    private int _y;

    public NodeDO()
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

    public int getNodeType()
    {
        return _nodeType;
    }

    public void setNodeType(int nodeType)
    {
        _nodeType = nodeType;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getX()
    {
        return _x;
    }

    public void setX(int x)
    {
        _x = x;
    }

    public int getY()
    {
        return _y;
    }

    public void setY(int y)
    {
        _y = y;
    }
}
