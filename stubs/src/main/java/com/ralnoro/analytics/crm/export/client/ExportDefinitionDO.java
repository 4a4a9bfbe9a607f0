/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an export definition: output type (8 =
 * SDM table), path or library, information map, the seed lists it adds (LiveSeedsDO).
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import java.util.List;

public class ExportDefinitionDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private int _outputType;
    private String _path;
    private String _infoMapUrl;
    private List<ExportDefinitionLineItemDO> _lineItems;
    private LiveSeedsDO _liveSeeds;

    public ExportDefinitionDO()
    {
    }

    public int getOutputType()
    {
        return _outputType;
    }

    public void setOutputType(int outputType)
    {
        _outputType = outputType;
    }

    public String getPath()
    {
        return _path;
    }

    public void setPath(String path)
    {
        _path = path;
    }

    public String getInfoMapUrl()
    {
        return _infoMapUrl;
    }

    public void setInfoMapUrl(String infoMapUrl)
    {
        _infoMapUrl = infoMapUrl;
    }

    public List<ExportDefinitionLineItemDO> getLineItems()
    {
        return _lineItems;
    }

    public void setLineItems(List<ExportDefinitionLineItemDO> lineItems)
    {
        _lineItems = lineItems;
    }

    public LiveSeedsDO getLiveSeeds()
    {
        return _liveSeeds;
    }
}
