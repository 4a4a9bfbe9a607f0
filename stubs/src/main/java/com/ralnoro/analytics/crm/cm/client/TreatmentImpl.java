/*
 * Stand-in for the product's mid-tier server (stubs/): the treatment service over the repository. A
 * treatment is the Group MA object of public type CITreatment whose MAMetadata note has "_id" = the
 * treatment id; the campaigns using it name it in their treatment universe or audiences.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class TreatmentImpl implements TreatmentInterface
{
    private final MAUser _user;

    TreatmentImpl(MAUser user)
    {
        _user = user;
    }

    public void deleteTreatment(SID sid, String treatmentId) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        MdEntity treatment = CmStore.require(treatmentId, CmStore.TREATMENT, "treatment");
        CmStore.checkNotLocked(treatment, sid);
        MidTierStore.checkWritable(treatment);
        String guid = CmStore.guidOf(treatment);
        List<String> users = new ArrayList<String>();
        for (MdEntity campaign : CmStore.repository().getEntities())
        {
            if (!campaign.isDeleted() && "TransformationActivity".equals(campaign.getMetadataType())
                && campaign.getPublicType() != null && campaign.getPublicType().startsWith("CICampaign")
                && campaign.getContent() != null && usesTreatment(campaign, guid))
            {
                users.add(campaign.getName());
            }
        }
        if (!users.isEmpty())
        {
            throw new ApplicationException("The treatment \"" + treatment.getName()
                + "\" cannot be deleted because it is used by the campaign(s) " + CampaignManagerImpl.join(users) + ".");
        }
        CmStore.delete(treatment);
    }

    /** Whether the campaign's treatment universe or one of its audiences holds the treatment. */
    private static boolean usesTreatment(MdEntity campaign, String guid)
    {
        CampaignBundle bundle;
        try
        {
            bundle = CmStore.loadBundle(campaign);
        }
        catch (ApplicationException e)
        {
            return false;
        }
        catch (RuntimeException e)
        {
            return false;
        }
        if (bundle == null)
        {
            return false;
        }
        Object data = bundle.getCampRefDataDO();
        if (data instanceof CampaignDO && holds(((CampaignDO) data).getTreatmentUniverse(), guid))
        {
            return true;
        }
        List<?> nodes = bundle.getNodes();
        if (nodes != null)
        {
            for (Object node : nodes)
            {
                if (node instanceof CommunicationDO && ((CommunicationDO) node).getAudienceList() != null)
                {
                    for (AudienceDO audience : ((CommunicationDO) node).getAudienceList())
                    {
                        if (holds(audience.getTreatmentList(), guid))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean holds(List<TreatmentDO> treatments, String guid)
    {
        if (treatments != null)
        {
            for (TreatmentDO t : treatments)
            {
                if (t != null && guid.equals(CmStore.guid(t.getId())))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
