/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a line (column) of an export definition.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ExportDefinitionLineItemDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _columnName;
    private ExportFieldKeyDO _exportFieldKey;

    public ExportDefinitionLineItemDO()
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

    public ExportFieldKeyDO getExportFieldKey()
    {
        return _exportFieldKey;
    }

    public void setExportFieldKey(ExportFieldKeyDO exportFieldKey)
    {
        _exportFieldKey = exportFieldKey;
    }
}
