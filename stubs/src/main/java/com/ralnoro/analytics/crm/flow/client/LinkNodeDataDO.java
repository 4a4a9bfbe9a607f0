/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a link node's data: the cell of another
 * flow it links to.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class LinkNodeDataDO extends MarketingCellNodeDataDO
{
    private static final long serialVersionUID = 1L;

    private String _cellId;
    private String _flowId;
    private FolderDO _flowFolder;
    private boolean _marketingCell;

    public LinkNodeDataDO()
    {
    }

    public String getCellId()
    {
        return _cellId;
    }

    public void setCellId(String cellId)
    {
        _cellId = cellId;
    }

    public String getFlowId()
    {
        return _flowId;
    }

    public void setFlowId(String flowId)
    {
        _flowId = flowId;
    }

    public FolderDO getFlowFolder()
    {
        return _flowFolder;
    }

    public void setFlowFolder(FolderDO flowFolder)
    {
        _flowFolder = flowFolder;
    }

    public boolean isMarketingCell()
    {
        return _marketingCell;
    }

    public void setMarketingCell(boolean marketingCell)
    {
        _marketingCell = marketingCell;
    }
}
