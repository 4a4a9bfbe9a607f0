/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the concise
 * information of a report export: query type (0 dynamic, 1 static, 2 test SQL), result table, information map,
 * load status (0 loading, 1 failed, 2 loaded) and row count.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ReportExportConciseInfoDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private int _queryType;
    private String _resultSet;
    private String _infoMap;
    private int _status;
    private long _count;

    public ReportExportConciseInfoDO()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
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

    public String getInfoMap()
    {
        return _infoMap;
    }

    public void setInfoMap(String infoMap)
    {
        _infoMap = infoMap;
    }

    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        _status = status;
    }

    public long getCount()
    {
        return _count;
    }

    public void setCount(long count)
    {
        _count = count;
    }
}
