/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a test case of a decision flow and its
 * last run.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.Date;
import java.util.List;

public class TestCaseDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private Date _lastRunDate;
    private String _lastRunBy;
    private String _returnedType;
    private List _requestVars;
    private List _replyVars;
    private TestCaseResultsDO _results;

    public TestCaseDO()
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

    public Date getLastRunDate()
    {
        return _lastRunDate;
    }

    public void setLastRunDate(Date lastRunDate)
    {
        _lastRunDate = lastRunDate;
    }

    public String getLastRunBy()
    {
        return _lastRunBy;
    }

    public void setLastRunBy(String lastRunBy)
    {
        _lastRunBy = lastRunBy;
    }

    public String getReturnedType()
    {
        return _returnedType;
    }

    public void setReturnedType(String returnedType)
    {
        _returnedType = returnedType;
    }

    public List getRequestVars()
    {
        return _requestVars;
    }

    public void setRequestVars(List requestVars)
    {
        _requestVars = requestVars;
    }

    public List getReplyVars()
    {
        return _replyVars;
    }

    public void setReplyVars(List replyVars)
    {
        _replyVars = replyVars;
    }

    public TestCaseResultsDO getResults()
    {
        return _results;
    }

    public void setResults(TestCaseResultsDO results)
    {
        _results = results;
    }
}
