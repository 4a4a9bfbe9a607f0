/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an export node's data.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.export.client.ExportDO;
import java.util.List;

public class ExportNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private List<ExportDO> _exportDOList;

    public ExportNodeDataDO()
    {
    }

    public List<ExportDO> getExportDOList()
    {
        return _exportDOList;
    }

    public void setExportDOList(List<ExportDO> exportDOList)
    {
        _exportDOList = exportDOList;
    }
}
