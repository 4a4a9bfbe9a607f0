/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the schedule of a campaign, communication
 * or flow.
 */
package com.ralnoro.analytics.crm.schedule.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.Date;

/**
 * Holds a schedule's type, dates, recurrence and time zone; reset sets the type to "none" and
 * clears dates and recurrence, keeping the time zone.
 */
public class ScheduleDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _scheduleType;
    private Date _startDate;
    private Date _endDate;
    private String _recurrence;
    private String _timeZone;

    public ScheduleDO()
    {
    }

    public String getScheduleType()
    {
        return _scheduleType;
    }

    public void setScheduleType(String scheduleType)
    {
        _scheduleType = scheduleType;
    }

    public Date getStartDate()
    {
        return _startDate;
    }

    public void setStartDate(Date startDate)
    {
        _startDate = startDate;
    }

    public Date getEndDate()
    {
        return _endDate;
    }

    public void setEndDate(Date endDate)
    {
        _endDate = endDate;
    }

    public String getRecurrence()
    {
        return _recurrence;
    }

    public void setRecurrence(String recurrence)
    {
        _recurrence = recurrence;
    }

    public String getTimeZone()
    {
        return _timeZone;
    }

    public void setTimeZone(String timeZone)
    {
        _timeZone = timeZone;
    }

    /** Erases the schedule: not scheduled, no dates, no recurrence. */
    public void reset()
    {
        _scheduleType = "none";
        _startDate = null;
        _endDate = null;
        _recurrence = null;
    }
}
