/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the campaign manager service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class CampaignManagerFactory
{
    private static final CampaignManagerFactory INSTANCE = new CampaignManagerFactory();

    protected CampaignManagerFactory()
    {
    }

    public static CampaignManagerFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public CampaignManagerInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new CampaignManagerImpl(CmStore.checkUser(user));
    }
}
