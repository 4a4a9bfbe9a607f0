/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the campaign group service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class CampaignGroupServiceFactory
{
    private static final CampaignGroupServiceFactory INSTANCE = new CampaignGroupServiceFactory();

    protected CampaignGroupServiceFactory()
    {
    }

    public static CampaignGroupServiceFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public CampaignGroupServiceInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new CampaignGroupServiceImpl(CmStore.checkUser(user));
    }
}
