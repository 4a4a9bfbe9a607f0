/*
 * Stand-in for the product's mid-tier server (stubs/): the campaign group service over the repository.
 * A campaign group is the Group MA object of public type CICampaignGroup whose MAMetadata note has "_id" =
 * the group id; its member campaigns name it in their "_parentGroupId" concise attribute.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class CampaignGroupServiceImpl implements CampaignGroupServiceInterface
{
    private final MAUser _user;

    CampaignGroupServiceImpl(MAUser user)
    {
        _user = user;
    }

    public void deleteCampaignGroup(SID sid, String groupId, FolderDO folder) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity group = CmStore.require(groupId, CmStore.CAMPAIGN_GROUP, "campaign group");
        if (MidTierStore.folderOf(folder) != null && !MidTierStore.isInFolder(group, folder))
        {
            throw new ApplicationException("No campaign group with the id " + CmStore.guid(groupId)
                + " in the folder " + folder.getFullPathName() + ".");
        }
        CmStore.checkNotLocked(group, sid);
        MidTierStore.checkWritable(group);
        String guid = CmStore.guidOf(group);
        // the campaigns stay, no longer members of the group
        for (MdEntity campaign : MidTierStore.findByAttribute("_parentGroupId", guid, null))
        {
            CmStore.setConcise(campaign, "_parentGroupId", null);
            CmStore.setConcise(campaign, "_parentGroupName", null);
        }
        CmStore.delete(group);
    }
}
