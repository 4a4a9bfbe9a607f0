/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a seed list definition.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

public class SeedListDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _infoMapUrl;
    private String _tableName;

    public SeedListDO()
    {
    }

    public String getInfoMapUrl()
    {
        return _infoMapUrl;
    }

    public void setInfoMapUrl(String infoMapUrl)
    {
        _infoMapUrl = infoMapUrl;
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
