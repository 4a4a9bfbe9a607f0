/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the optimization data
 * of an optimization campaign group: scenario, input generation, history and the campaigns' summaries.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class OptimizeSummaryDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _scenarioName;
    private Date _inputGenerationDate;
    private boolean _optimizationDataExists;
    private String _momaLibrary;
    private int _horizonDays;
    private int _contactHistoryDays;
    private List<Date> _optRunDateHistory = new ArrayList<Date>();
    private List<Object> _optimizationDataHistory = new ArrayList<Object>();
    private List<CampaignOptimizeSummaryDO> _campaignList = new ArrayList<CampaignOptimizeSummaryDO>();

    public OptimizeSummaryDO()
    {
    }

    public String getScenarioName()
    {
        return _scenarioName;
    }

    public void setScenarioName(String scenarioName)
    {
        _scenarioName = scenarioName;
    }

    public Date getInputGenerationDate()
    {
        return _inputGenerationDate;
    }

    public void setInputGenerationDate(Date inputGenerationDate)
    {
        _inputGenerationDate = inputGenerationDate;
    }

    public boolean isOptimizationDataExists()
    {
        return _optimizationDataExists;
    }

    public void setOptimizationDataExists(boolean optimizationDataExists)
    {
        _optimizationDataExists = optimizationDataExists;
    }

    public String getMomaLibrary()
    {
        return _momaLibrary;
    }

    public void setMomaLibrary(String momaLibrary)
    {
        _momaLibrary = momaLibrary;
    }

    public int getHorizonDays()
    {
        return _horizonDays;
    }

    public void setHorizonDays(int horizonDays)
    {
        _horizonDays = horizonDays;
    }

    public int getContactHistoryDays()
    {
        return _contactHistoryDays;
    }

    public void setContactHistoryDays(int contactHistoryDays)
    {
        _contactHistoryDays = contactHistoryDays;
    }

    public List<Date> getOptRunDateHistory()
    {
        return _optRunDateHistory;
    }

    public void setOptRunDateHistory(List<Date> optRunDateHistory)
    {
        _optRunDateHistory = optRunDateHistory;
    }

    public List<Object> getOptimizationDataHistory()
    {
        return _optimizationDataHistory;
    }

    public void setOptimizationDataHistory(List<Object> optimizationDataHistory)
    {
        _optimizationDataHistory = optimizationDataHistory;
    }

    public List<CampaignOptimizeSummaryDO> getCampaignList()
    {
        return _campaignList;
    }

    public void setCampaignList(List<CampaignOptimizeSummaryDO> campaignList)
    {
        _campaignList = campaignList;
    }
}
