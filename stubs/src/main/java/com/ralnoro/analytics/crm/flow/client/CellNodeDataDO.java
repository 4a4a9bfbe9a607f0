/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a cell node's data.
 */
package com.ralnoro.analytics.crm.flow.client;

public class CellNodeDataDO extends MarketingCellNodeDataDO
{
    private static final long serialVersionUID = 1L;

    public CellNodeDataDO()
    {
    }
}
