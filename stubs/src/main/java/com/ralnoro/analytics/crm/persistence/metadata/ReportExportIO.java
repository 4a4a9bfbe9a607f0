/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a report export. Its concise
 * attributes also hold the query type, result set (table), information map, status and count of the saved DO.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.util.Map;

import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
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

    protected void afterSave(MAPO mapo) throws ApplicationException
    {
        super.afterSave(mapo);
        Map<String, String> concise = concise();
        copyConcise(mapo, concise, new String[] {"_queryType", "_resultSet", "_infoMap", "_status", "_count"});
        storeConcise(concise);
    }
}
