/*
 * Stand-in for the product's mid-tier server (stubs/): the treatment campaign set service over the
 * repository. A set is the MA object of public type CITreatmentCampaignSet whose MAMetadata note has
 * "_id" = the set id; its content (TreatmentCampaignSetDO) names its member campaigns and the campaigns
 * that use it. A member campaign counts as deployed when its flow is marked for deployment.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.TreatmentCampaignSetIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;

class TreatmentCampaignSetImpl implements TreatmentCampaignSet
{
    private final MAUser _user;

    TreatmentCampaignSetImpl(MAUser user)
    {
        _user = user;
    }

    public void delete(SID sid, String setId) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.require(setId, CmStore.TREATMENT_CAMPAIGN_SET, "treatment campaign set");
        CmStore.checkNotLocked(e, sid);
        MidTierStore.checkWritable(e);
        BaseDO data = CmStore.loadOrNull(e);
        if (data instanceof TreatmentCampaignSetDO)
        {
            List<String> users = new ArrayList<String>();
            List<String> referencedBy = ((TreatmentCampaignSetDO) data).getCampaignsReferencedBy();
            if (referencedBy != null)
            {
                for (String id : referencedBy)
                {
                    MdEntity campaign = CmStore.findFlowObject(id);
                    if (campaign != null)
                    {
                        users.add(campaign.getName());
                    }
                }
            }
            if (!users.isEmpty())
            {
                throw new ApplicationException("The treatment campaign set \"" + e.getName()
                    + "\" cannot be deleted because it is used by the campaign(s) " + CampaignManagerImpl.join(users) + ".");
            }
        }
        CmStore.delete(e);
    }

    public TreatmentCampaignSetDO load(SID sid, String setId, boolean readOnly, boolean withMembers)
        throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.require(setId, CmStore.TREATMENT_CAMPAIGN_SET, "treatment campaign set");
        boolean ownsLock = false;
        if (!readOnly)
        {
            ownsLock = MidTierStore.lockHolder(e) == null;
            MidTierStore.lock(e, sid);
        }
        boolean loaded = false;
        try
        {
            BaseDO data = CmStore.load(e);
            if (!(data instanceof TreatmentCampaignSetDO))
            {
                throw new ApplicationException("\"" + e.getName() + "\" does not hold a treatment campaign set.");
            }
            TreatmentCampaignSetDO set = (TreatmentCampaignSetDO) data;
            if (withMembers)
            {
                List<IdNameAndFolderDO> lookup = new ArrayList<IdNameAndFolderDO>();
                for (CampaignConciseInfoDO member : members(set))
                {
                    lookup.add(new IdNameAndFolderDO(member.getId(), member.getName(), member.getFolderDO()));
                }
                set.setCampaignsReferencedNameFolderLookup(lookup);
            }
            loaded = true;
            return set;
        }
        finally
        {
            if (!loaded && ownsLock)
            {
                MidTierStore.unlock(e, sid);
            }
        }
    }

    public ProblemReport checkDeployAvailable(SID sid, TreatmentCampaignSetDO set)
        throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        if (set == null)
        {
            throw new ApplicationException("No treatment campaign set was given.");
        }
        ProblemReport report = new ProblemReport();
        List<String> members = set.getCampaignsReferenced();
        if (members == null || members.isEmpty())
        {
            ProblemReport.addProblem(new MAProblem("userException",
                "The treatment campaign set \"" + set.getName() + "\" has no member campaigns."), report);
            return report;
        }
        List<String> undeployed = new ArrayList<String>();
        for (String id : members)
        {
            MdEntity campaign = CmStore.findFlowObject(id);
            if (campaign == null)
            {
                ProblemReport.addProblem(new MAProblem("ignorableException",
                    "The member campaign " + CmStore.guid(id) + " of \"" + set.getName() + "\" no longer exists."),
                    report);
                continue;
            }
            CampaignBundle bundle = CmStore.loadBundle(campaign);
            FlowDO flow = bundle == null ? null : bundle.getFlowDO();
            if (flow == null || !"markedForDeployment".equals(flow.getDeploymentStatus()))
            {
                undeployed.add(campaign.getName());
            }
        }
        if (!undeployed.isEmpty())
        {
            throw new UserException(ErrorCode.TREATMENT_SET_DEPLOY_MEMBER_CAMPAIGN_NEEDS_DEPLOYMENT,
                new Serializable[] {CampaignManagerImpl.join(undeployed)});
        }
        return report;
    }

    public ProblemReport deploy(SID sid, TreatmentCampaignSetDO set) throws ApplicationException, RemoteException
    {
        MAUser user = CmStore.user(sid);
        if (set == null)
        {
            throw new ApplicationException("No treatment campaign set was given.");
        }
        MdEntity e = CmStore.require(set.getId(), CmStore.TREATMENT_CAMPAIGN_SET, "treatment campaign set");
        CmStore.checkNotLocked(e, sid);
        MdUser mdUser = MidTierStore.userOf(user);
        if (mdUser == null || !mdUser.getRights().contains("MAMarkForDeployment"))
        {
            throw new ApplicationException("You do not have the right to mark objects for deployment.");
        }
        set.setMarkedForDeployment(true);
        set.setDeployPublished(true);
        set.setLastPublishedMembers(set.getCampaignsReferenced() == null ? new ArrayList<String>()
            : new ArrayList<String>(set.getCampaignsReferenced()));
        save(e, set);
        return new ProblemReport();
    }

    public void release(SID sid, String setId) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.find(setId, CmStore.TREATMENT_CAMPAIGN_SET);
        if (e != null)
        {
            MidTierStore.unlock(e, sid);
        }
    }

    public List<CampaignConciseInfoDO> getMemberCampaigns(SID sid, TreatmentCampaignSetDO set)
        throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return set == null ? new ArrayList<CampaignConciseInfoDO>() : members(set);
    }

    /** The member campaigns of the set that exist, in the set's order. */
    private static List<CampaignConciseInfoDO> members(TreatmentCampaignSetDO set)
    {
        List<CampaignConciseInfoDO> list = new ArrayList<CampaignConciseInfoDO>();
        if (set.getCampaignsReferenced() != null)
        {
            for (String id : set.getCampaignsReferenced())
            {
                MdEntity campaign = CmStore.findFlowObject(id);
                if (campaign != null)
                {
                    list.add(new CampaignConciseInfoDO(CmStore.guid(id), campaign.getName(), CmStore.folderOf(campaign)));
                }
            }
        }
        return list;
    }

    /** Stores the set in its MA object. */
    static void save(MdEntity e, TreatmentCampaignSetDO set) throws ApplicationException
    {
        MASmartObjectIOInterface so = CmStore.io(e);
        if (!(so instanceof TreatmentCampaignSetIOInterface))
        {
            throw new ApplicationException("\"" + e.getName() + "\" is not a treatment campaign set.");
        }
        try
        {
            ((TreatmentCampaignSetIOInterface) so).saveObject(set);
        }
        catch (Exception ex)
        {
            throw CmStore.wrap(ex);
        }
    }
}
