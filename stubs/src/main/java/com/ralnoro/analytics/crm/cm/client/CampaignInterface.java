/*
 * Stand-in for the product's mid-tier server (stubs/): a campaign opened by a server session (from
 * CampaignManagerInterface.loadCampaign): its reference data and flow, saved with saveCampaign and released
 * with closeCampaign.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowInterface;

public interface CampaignInterface
{
    /** The flow of the open campaign (changes to it are saved with the campaign). */
    FlowInterface getFlow() throws ApplicationException, RemoteException;

    /** The campaign's reference data (null for a diagram). */
    CampaignDO getCampRefData() throws ApplicationException, RemoteException;

    String getCampaignName() throws ApplicationException, RemoteException;

    /** Stores the open campaign (reference data, flow and nodes). */
    void saveCampaign() throws ApplicationException, RemoteException;

    /** Ends the use of the campaign: the lock its loading took is released. */
    void closeCampaign() throws ApplicationException, RemoteException;
}
