/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: when and how an object
 * was imported, and the deployment type ("engine", "batch", "enginebatch") its campaign had before the import.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.Date;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ImportDetailsDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private Date _importDate;
    private int _importType;
    private String _deploymentType;

    public ImportDetailsDO()
    {
    }

    public ImportDetailsDO(Date importDate, int importType)
    {
        _importDate = importDate;
        _importType = importType;
    }

    public Date getImportDate()
    {
        return _importDate;
    }

    public void setImportDate(Date importDate)
    {
        _importDate = importDate;
    }

    public int getImportType()
    {
        return _importType;
    }

    public void setImportType(int importType)
    {
        _importType = importType;
    }

    public String getDeploymentType()
    {
        return _deploymentType;
    }

    public void setDeploymentType(String deploymentType)
    {
        _deploymentType = deploymentType;
    }
}
