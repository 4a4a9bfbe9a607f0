/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a test-split node's data.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.HoldOutControlGroupDO;

public class TestSplitNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private HoldOutControlGroupDO _holdOutControlGroupDO;

    public TestSplitNodeDataDO()
    {
    }

    public HoldOutControlGroupDO getHoldOutControlGroupDO()
    {
        return _holdOutControlGroupDO;
    }

    public void setHoldOutControlGroupDO(HoldOutControlGroupDO holdOutControlGroupDO)
    {
        _holdOutControlGroupDO = holdOutControlGroupDO;
    }
}
