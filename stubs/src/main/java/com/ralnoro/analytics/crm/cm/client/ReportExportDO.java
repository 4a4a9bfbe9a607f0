/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a report export: the
 * query on an information map (query type 0 dynamic, 1 static, 2 test SQL), the result table of a static
 * export with its row count, the load status (0 loading, 1 failed, 2 loaded) and the problems of a failed
 * load.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ProblemReport;

public class ReportExportDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private String _infoMap;
    private String _query;
    private int _queryType;
    private String _resultSet;
    private long _count;
    private int _status;
    private ProblemReport _problems;

    public ReportExportDO()
    {
    }

    public String getInfoMap()
    {
        return _infoMap;
    }

    public void setInfoMap(String infoMap)
    {
        _infoMap = infoMap;
    }

    public String getQuery()
    {
        return _query;
    }

    public void setQuery(String query)
    {
        _query = query;
    }

    public int getQueryType()
    {
        return _queryType;
    }

    public void setQueryType(int queryType)
    {
        _queryType = queryType;
    }

    public String getResultSet()
    {
        return _resultSet;
    }

    public void setResultSet(String resultSet)
    {
        _resultSet = resultSet;
    }

    public long getCount()
    {
        return _count;
    }

    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        _status = status;
    }

    public ProblemReport getProblems()
    {
        return _problems;
    }

    public void setProblems(ProblemReport problems)
    {
        _problems = problems;
    }

    public void setCount(long count)
    {
        _count = count;
    }

    /** Points the query at another information map: the old map's URL in the query becomes the new one. */
    public void replaceImapInQuery(String infoMap)
    {
        if (_query != null && _infoMap != null && _infoMap.length() > 0 && infoMap != null)
        {
            _query = _query.replace(_infoMap, infoMap);
        }
    }
}
