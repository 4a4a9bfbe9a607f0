/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the optimization
 * summary of a cell: initial and optimized counts, member table and the scores used.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;

public class CellOptimizeSummaryDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _cellId;
    private Long _initialCount;
    private Long _optimizedCount;
    private String _memberTable;
    private List<VarRefDO> _scores = new ArrayList<VarRefDO>();

    public CellOptimizeSummaryDO()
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

    public Long getInitialCount()
    {
        return _initialCount;
    }

    public void setInitialCount(Long initialCount)
    {
        _initialCount = initialCount;
    }

    public Long getOptimizedCount()
    {
        return _optimizedCount;
    }

    public void setOptimizedCount(Long optimizedCount)
    {
        _optimizedCount = optimizedCount;
    }

    public String getMemberTable()
    {
        return _memberTable;
    }

    public void setMemberTable(String memberTable)
    {
        _memberTable = memberTable;
    }

    public List<VarRefDO> getScores()
    {
        return _scores;
    }

    public void setScores(List<VarRefDO> scores)
    {
        _scores = scores;
    }
}
