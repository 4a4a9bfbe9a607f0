/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the report export service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class ReportExportManagerFactory
{
    private static final ReportExportManagerFactory INSTANCE = new ReportExportManagerFactory();

    protected ReportExportManagerFactory()
    {
    }

    public static ReportExportManagerFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public ReportExportManagerInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new ReportExportManagerImpl(CmStore.checkUser(user));
    }
}
