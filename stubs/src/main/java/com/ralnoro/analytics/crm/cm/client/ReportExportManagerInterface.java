/*
 * Stand-in for the product's mid-tier server (stubs/): the report export service of a signed-in user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;

public interface ReportExportManagerInterface
{
    /** Deletes the report exports with the ids; refuses (before deleting any) one locked by another session. */
    void delete(SID sid, List<String> reportExportIds) throws ApplicationException, RemoteException;
}
