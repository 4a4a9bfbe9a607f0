/*
 * Stand-in for the product's mid-tier server (stubs/): the campaign manager service over the repository.
 * A campaign is the TransformationActivity MA object whose MAMetadata note has "_id" = the campaign id; its
 * content is the CampaignBundle (CampaignDO, FlowDO, nodes). Campaign groups (CICampaignGroup) and treatment
 * campaign sets (CITreatmentCampaignSet) hold their members in their content.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class CampaignManagerImpl implements CampaignManagerInterface
{
    private final MAUser _user;

    CampaignManagerImpl(MAUser user)
    {
        _user = user;
    }

    public void deleteCampaign(SID sid, String campaignId, FolderDO folder) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity campaign = findInFolder(campaignId, folder);
        CmStore.checkNotLocked(campaign, sid);
        MidTierStore.checkWritable(campaign);
        String guid = CmStore.guid(campaignId);

        List<String> groups = new ArrayList<String>();
        for (MdEntity e : CmStore.ofType(CmStore.CAMPAIGN_GROUP))
        {
            BaseDO data = CmStore.loadOrNull(e);
            if (data instanceof CampaignGroupDO && contains(((CampaignGroupDO) data).getMembers(), guid))
            {
                groups.add(e.getName());
            }
        }
        String parentGroup = CmStore.guid(CmStore.concise(campaign).getProperty("_parentGroupId"));
        MdEntity parent = parentGroup == null || "null".equals(parentGroup) ? null
            : CmStore.find(parentGroup, CmStore.CAMPAIGN_GROUP);
        if (parent != null && !groups.contains(parent.getName()))
        {
            groups.add(parent.getName());
        }
        if (!groups.isEmpty())
        {
            throw new UserException(ErrorCode.DELETE_CAMPAIGN_GROUP_MEMBER, new Serializable[] {join(groups)});
        }

        List<String> sets = new ArrayList<String>();
        for (MdEntity e : CmStore.ofType(CmStore.TREATMENT_CAMPAIGN_SET))
        {
            BaseDO data = CmStore.loadOrNull(e);
            if (data instanceof TreatmentCampaignSetDO
                && contains(((TreatmentCampaignSetDO) data).getCampaignsReferenced(), guid))
            {
                sets.add(e.getName());
            }
        }
        if (!sets.isEmpty())
        {
            throw new UserException(ErrorCode.DELETE_TREATMENT_CAMPAIGN_SET_MEMBER, new Serializable[] {join(sets)});
        }

        // the sets the campaign used no longer have it among their users
        for (MdEntity e : CmStore.ofType(CmStore.TREATMENT_CAMPAIGN_SET))
        {
            BaseDO data = CmStore.loadOrNull(e);
            if (data instanceof TreatmentCampaignSetDO)
            {
                TreatmentCampaignSetDO set = (TreatmentCampaignSetDO) data;
                if (removeAll(set.getCampaignsReferencedBy(), guid))
                {
                    TreatmentCampaignSetImpl.save(e, set);
                }
            }
        }
        // the campaign's cells go with it
        for (MdEntity step : new ArrayList<MdEntity>(campaign.getAssociations("Steps")))
        {
            CmStore.delete(step);
        }
        CmStore.delete(campaign);
    }

    public CampaignInterface loadCampaign(SID sid, String campaignId, FolderDO folder, boolean readOnly)
        throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity campaign = findInFolder(campaignId, folder);
        boolean ownsLock = false;
        if (!readOnly)
        {
            ownsLock = MidTierStore.lockHolder(campaign) == null;
            MidTierStore.lock(campaign, sid);
        }
        boolean opened = false;
        try
        {
            CampaignBundle bundle = CmStore.loadBundle(campaign);
            if (bundle == null || bundle.getFlowDO() == null)
            {
                throw new ApplicationException("The campaign \"" + campaign.getName() + "\" has no content.");
            }
            CampaignImpl open = new CampaignImpl(sid, campaign, bundle, readOnly, ownsLock);
            opened = true;
            return open;
        }
        finally
        {
            if (!opened && ownsLock)
            {
                MidTierStore.unlock(campaign, sid);
            }
        }
    }

    public String getNewCampaignName(SID sid, String name, List<String> names) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return CmStore.unusedName(name, names == null ? new ArrayList<String>() : names, " (", ")");
    }

    public void createOptimizationInputData(SID sid, String scenarioName, String libref, String campaignGroupId,
        List customerAttributeIds, String libraryId, int horizonDays, int contactHistoryDays, Date generationDate,
        String notificationAddress) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.require(campaignGroupId, CmStore.CAMPAIGN_GROUP, "campaign group");
        CmStore.checkNotLocked(e, sid);
        MdEntity library = libraryId == null ? null : CmStore.repository().getEntity(libraryId);
        if (library == null || library.isDeleted() || !"SASLibrary".equals(library.getMetadataType())
            || libref == null || !libref.equalsIgnoreCase(library.getAttribute("Libref")))
        {
            throw new ApplicationException("There is no library " + libraryId + " with the libref " + libref + ".");
        }
        BaseDO data = CmStore.load(e);
        if (!(data instanceof CampaignGroupDO))
        {
            throw new ApplicationException("\"" + e.getName() + "\" does not hold a campaign group.");
        }
        CampaignGroupDO group = (CampaignGroupDO) data;
        if (!group.isOptimizationGroup())
        {
            throw new ApplicationException("\"" + e.getName() + "\" is not an optimization campaign group.");
        }
        if (group.getMembers() == null || group.getMembers().isEmpty())
        {
            throw new ApplicationException("The campaign group \"" + e.getName() + "\" has no campaigns.");
        }
        OptimizeSummaryDO summary = group.getOptimizationData();
        if (summary == null)
        {
            summary = new OptimizeSummaryDO();
            group.setOptimizationData(summary);
        }
        if (scenarioName != null && scenarioName.length() > 0)
        {
            summary.setScenarioName(scenarioName);
        }
        summary.setMomaLibrary(libref);
        summary.setHorizonDays(horizonDays);
        summary.setContactHistoryDays(contactHistoryDays);
        summary.setInputGenerationDate(generationDate == null ? new Date() : generationDate);
        List<CampaignOptimizeSummaryDO> campaigns = new ArrayList<CampaignOptimizeSummaryDO>();
        for (String member : group.getMembers())
        {
            MdEntity campaign = CmStore.findFlowObject(member);
            if (campaign == null)
            {
                continue;
            }
            CampaignOptimizeSummaryDO campaignSummary = new CampaignOptimizeSummaryDO();
            campaignSummary.setCampaignId(CmStore.guid(member));
            List<?> nodes = CmStore.loadBundle(campaign).getNodes();
            if (nodes != null)
            {
                for (Object node : nodes)
                {
                    if (node instanceof CommunicationDO)
                    {
                        CommunicationDO communication = (CommunicationDO) node;
                        CommOptimizeSummaryDO commSummary = new CommOptimizeSummaryDO();
                        commSummary.setCommunicationId(communication.getNodeId());
                        if (communication.getAudienceList() != null)
                        {
                            for (AudienceDO audience : communication.getAudienceList())
                            {
                                CellOptimizeSummaryDO cell = new CellOptimizeSummaryDO();
                                cell.setCellId(audience.getNodeID());
                                commSummary.getCellList().add(cell);
                            }
                        }
                        campaignSummary.getCommunicationList().add(commSummary);
                    }
                }
            }
            campaigns.add(campaignSummary);
        }
        summary.setCampaignList(campaigns);
        summary.setOptimizationDataExists(true);
        CmStore.save(e, group);
    }

    /** The campaign (or diagram) with the id; when the folder names an existing folder, it must lie there. */
    static MdEntity findInFolder(String campaignId, FolderDO folder) throws ApplicationException
    {
        MdEntity campaign = CmStore.requireFlowObject(campaignId, "campaign");
        if (MidTierStore.folderOf(folder) != null && !MidTierStore.isInFolder(campaign, folder))
        {
            throw new ApplicationException("No campaign with the id " + CmStore.guid(campaignId) + " in the folder "
                + folder.getFullPathName() + ".");
        }
        return campaign;
    }

    static boolean contains(List<String> ids, String guid)
    {
        if (ids != null)
        {
            for (String id : ids)
            {
                if (guid.equals(CmStore.guid(id)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean removeAll(List<String> ids, String guid)
    {
        boolean removed = false;
        if (ids != null)
        {
            for (int i = ids.size() - 1; i >= 0; i--)
            {
                if (guid.equals(CmStore.guid(ids.get(i))))
                {
                    ids.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    static String join(List<String> names)
    {
        StringBuilder text = new StringBuilder();
        for (String name : names)
        {
            if (text.length() > 0)
            {
                text.append(", ");
            }
            text.append(name);
        }
        return text.toString();
    }
}
