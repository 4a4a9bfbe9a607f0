/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the treatment campaign set service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class TreatmentCampaignSetFactory
{
    private static final TreatmentCampaignSetFactory INSTANCE = new TreatmentCampaignSetFactory();

    protected TreatmentCampaignSetFactory()
    {
    }

    public static TreatmentCampaignSetFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public TreatmentCampaignSet getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new TreatmentCampaignSetImpl(CmStore.checkUser(user));
    }
}
