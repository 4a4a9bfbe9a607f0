/*
 * Stand-in for the product's mid-tier server (stubs/): the campaign group service of a signed-in user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.SID;

public interface CampaignGroupServiceInterface
{
    /**
     * Deletes the campaign group with the id (in the folder, when one is given); its campaigns stay and are
     * no longer members. Refuses a group locked by another session.
     */
    void deleteCampaignGroup(SID sid, String groupId, FolderDO folder) throws ApplicationException, RemoteException;
}
