/*
 * Stand-in for the product's mid-tier server (stubs/): the campaign manager service of a signed-in user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.SID;

public interface CampaignManagerInterface
{
    /**
     * Deletes the campaign with the id (in the folder, when one is given). Refuses a campaign locked by
     * another session and a member of a campaign group or treatment campaign set.
     */
    void deleteCampaign(SID sid, String campaignId, FolderDO folder) throws ApplicationException, RemoteException;

    /** Opens the campaign (or diagram) with the id; unless read-only, the session locks it until closeCampaign. */
    CampaignInterface loadCampaign(SID sid, String campaignId, FolderDO folder, boolean readOnly)
        throws ApplicationException, RemoteException;

    /** A name for the campaign that is not among the names (the name itself, else "name (n)"). */
    String getNewCampaignName(SID sid, String name, List<String> names) throws ApplicationException, RemoteException;

    /** Generates the optimization input data of the optimization campaign group with the id. */
    void createOptimizationInputData(SID sid, String scenarioName, String libref, String campaignGroupId,
        List customerAttributeIds, String libraryId, int horizonDays, int contactHistoryDays, Date generationDate,
        String notificationAddress) throws ApplicationException, RemoteException;
}
