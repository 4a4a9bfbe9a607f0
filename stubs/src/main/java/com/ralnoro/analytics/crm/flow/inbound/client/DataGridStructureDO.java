/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a column of a data-grid identifier.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class DataGridStructureDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _columnName;
    private String _columnPhysicalName;
    private int _columnType;

    public DataGridStructureDO()
    {
    }

    public String getColumnName()
    {
        return _columnName;
    }

    public void setColumnName(String columnName)
    {
        _columnName = columnName;
    }

    public String getColumnPhysicalName()
    {
        return _columnPhysicalName;
    }

    public void setColumnPhysicalName(String columnPhysicalName)
    {
        _columnPhysicalName = columnPhysicalName;
    }

    public int getColumnType()
    {
        return _columnType;
    }

    public void setColumnType(int columnType)
    {
        _columnType = columnType;
    }
}
