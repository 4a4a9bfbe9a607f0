/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an export of a communication or export
 * node: its definition and line items.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.List;

public class ExportDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _defId;
    private String _destinationName;
    private ExportDefinitionDO _exportDefinitionDO;
    private List<ExportDefinitionLineItemDO> _lineItems;

    public ExportDO()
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

    public String getDefId()
    {
        return _defId;
    }

    public void setDefId(String defId)
    {
        _defId = defId;
    }

    public String getDestinationName()
    {
        return _destinationName;
    }

    public void setDestinationName(String destinationName)
    {
        _destinationName = destinationName;
    }

    public ExportDefinitionDO getExportDefinitionDO()
    {
        return _exportDefinitionDO;
    }

    public void setExportDefinitionDO(ExportDefinitionDO exportDefinitionDO)
    {
        _exportDefinitionDO = exportDefinitionDO;
    }

    public List<ExportDefinitionLineItemDO> getLineItems()
    {
        return _lineItems;
    }

    public void setLineItems(List<ExportDefinitionLineItemDO> lineItems)
    {
        _lineItems = lineItems;
    }
}
