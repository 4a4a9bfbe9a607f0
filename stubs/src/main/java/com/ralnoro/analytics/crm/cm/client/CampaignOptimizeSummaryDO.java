/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the optimization
 * summary of one campaign of an optimization campaign group.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;

public class CampaignOptimizeSummaryDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _campaignId;
    private Object _campExeHistoryDO;
    private ScheduleDO _currentScheduleManagerScheduleDO;
    private List<CommOptimizeSummaryDO> _communicationList = new ArrayList<CommOptimizeSummaryDO>();

    public CampaignOptimizeSummaryDO()
    {
    }

    public String getCampaignId()
    {
        return _campaignId;
    }

    public void setCampaignId(String campaignId)
    {
        _campaignId = campaignId;
    }

    public Object getCampExeHistoryDO()
    {
        return _campExeHistoryDO;
    }

    public void setCampExeHistoryDO(Object campExeHistoryDO)
    {
        _campExeHistoryDO = campExeHistoryDO;
    }

    public ScheduleDO getCurrentScheduleManagerScheduleDO()
    {
        return _currentScheduleManagerScheduleDO;
    }

    public void setCurrentScheduleManagerScheduleDO(ScheduleDO currentScheduleManagerScheduleDO)
    {
        _currentScheduleManagerScheduleDO = currentScheduleManagerScheduleDO;
    }

    public List<CommOptimizeSummaryDO> getCommunicationList()
    {
        return _communicationList;
    }

    public void setCommunicationList(List<CommOptimizeSummaryDO> communicationList)
    {
        _communicationList = communicationList;
    }
}
