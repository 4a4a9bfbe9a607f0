/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a report-link node's data: the report
 * export it links to.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class ReportLinkNodeDataDO extends MarketingCellNodeDataDO
{
    private static final long serialVersionUID = 1L;

    private String _reportExportId;
    private String _reportExportName;
    private FolderDO _reportExportFolder;
    private boolean _marketingCell;

    public ReportLinkNodeDataDO()
    {
    }

    public String getReportExportId()
    {
        return _reportExportId;
    }

    public void setReportExportId(String reportExportId)
    {
        _reportExportId = reportExportId;
    }

    public String getReportExportName()
    {
        return _reportExportName;
    }

    public void setReportExportName(String reportExportName)
    {
        _reportExportName = reportExportName;
    }

    public FolderDO getReportExportFolder()
    {
        return _reportExportFolder;
    }

    public void setReportExportFolder(FolderDO reportExportFolder)
    {
        _reportExportFolder = reportExportFolder;
    }

    public boolean isMarketingCell()
    {
        return _marketingCell;
    }

    public void setMarketingCell(boolean marketingCell)
    {
        _marketingCell = marketingCell;
    }
}
