/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the optimization
 * settings of a communication: the scores of its cells by cell id.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.HashMap;
import java.util.Map;

import com.ralnoro.analytics.crm.client.BaseDO;

public class OptimizeDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private Map _cellScores = new HashMap();

    public OptimizeDO()
    {
    }

    public Map getCellScores()
    {
        return _cellScores;
    }

    public void setCellScores(Map cellScores)
    {
        _cellScores = cellScores;
    }
}
