/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the optimization
 * summary of a communication of a campaign of an optimization campaign group.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CommOptimizeSummaryDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _communicationId;
    private List<CellOptimizeSummaryDO> _cellList = new ArrayList<CellOptimizeSummaryDO>();

    public CommOptimizeSummaryDO()
    {
    }

    public String getCommunicationId()
    {
        return _communicationId;
    }

    public void setCommunicationId(String communicationId)
    {
        _communicationId = communicationId;
    }

    public List<CellOptimizeSummaryDO> getCellList()
    {
        return _cellList;
    }

    public void setCellList(List<CellOptimizeSummaryDO> cellList)
    {
        _cellList = cellList;
    }
}
