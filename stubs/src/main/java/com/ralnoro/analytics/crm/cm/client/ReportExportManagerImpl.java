/*
 * Stand-in for the product's mid-tier server (stubs/): the report export service over the repository. A
 * report export is the MA object of public type CIReportExport whose MAMetadata note has "_id" = its id.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class ReportExportManagerImpl implements ReportExportManagerInterface
{
    private final MAUser _user;

    ReportExportManagerImpl(MAUser user)
    {
        _user = user;
    }

    public void delete(SID sid, List<String> reportExportIds) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        List<MdEntity> exports = new ArrayList<MdEntity>();
        if (reportExportIds != null)
        {
            for (String id : reportExportIds)
            {
                MdEntity e = CmStore.require(id, CmStore.REPORT_EXPORT, "report export");
                CmStore.checkNotLocked(e, sid);
                MidTierStore.checkWritable(e);
                exports.add(e);
            }
        }
        for (MdEntity e : exports)
        {
            CmStore.delete(e);
        }
    }
}
