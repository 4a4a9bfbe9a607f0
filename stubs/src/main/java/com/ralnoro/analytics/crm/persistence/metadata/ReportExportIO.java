/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a report export.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.metadata.remote.MdEntity;

public class ReportExportIO extends MASmartObjectIO implements ReportExportIOInterface
{
    public ReportExportIO(MdEntity entity)
    {
        super(entity);
    }

    protected Class<?> getConciseClass()
    {
        return ReportExportConciseInfoDO.class;
    }
}
