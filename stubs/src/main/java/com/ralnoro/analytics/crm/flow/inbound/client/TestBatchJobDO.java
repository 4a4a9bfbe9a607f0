/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a batch simulation of a decision flow and
 * its last run.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.Date;

public class TestBatchJobDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private int _lastRunStatus;
    private String _lastRunBy;
    private Date _lastRunDate;
    private long _lastRunTotalRecordsIn;
    private long _lastRunTotalRecordsOut;

    public TestBatchJobDO()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getLastRunStatus()
    {
        return _lastRunStatus;
    }

    public void setLastRunStatus(int lastRunStatus)
    {
        _lastRunStatus = lastRunStatus;
    }

    public String getLastRunBy()
    {
        return _lastRunBy;
    }

    public void setLastRunBy(String lastRunBy)
    {
        _lastRunBy = lastRunBy;
    }

    public Date getLastRunDate()
    {
        return _lastRunDate;
    }

    public void setLastRunDate(Date lastRunDate)
    {
        _lastRunDate = lastRunDate;
    }

    public long getLastRunTotalRecordsIn()
    {
        return _lastRunTotalRecordsIn;
    }

    public void setLastRunTotalRecordsIn(long lastRunTotalRecordsIn)
    {
        _lastRunTotalRecordsIn = lastRunTotalRecordsIn;
    }

    public long getLastRunTotalRecordsOut()
    {
        return _lastRunTotalRecordsOut;
    }

    public void setLastRunTotalRecordsOut(long lastRunTotalRecordsOut)
    {
        _lastRunTotalRecordsOut = lastRunTotalRecordsOut;
    }
}
