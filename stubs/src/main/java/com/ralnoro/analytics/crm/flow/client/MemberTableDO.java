/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a table owned by a flow.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class MemberTableDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _libref;
    private String _tableName;

    public MemberTableDO()
    {
    }

    public String getLibref()
    {
        return _libref;
    }

    public void setLibref(String libref)
    {
        _libref = libref;
    }

    public String getTableName()
    {
        return _tableName;
    }

    public void setTableName(String tableName)
    {
        _tableName = tableName;
    }
}
