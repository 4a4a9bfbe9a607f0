/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the results of a test case run (empty
 * until it runs).
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.List;

public class TestCaseResultsDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private int _status;
    private List _replyVars;

    public TestCaseResultsDO()
    {
    }

    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        _status = status;
    }

    public List getReplyVars()
    {
        return _replyVars;
    }

    public void setReplyVars(List replyVars)
    {
        _replyVars = replyVars;
    }
}
