/*
 * Stand-in for the product's mid-tier server (stubs/): the treatment campaign set service of a signed-in
 * user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.security.client.SID;

public interface TreatmentCampaignSet
{
    /** Deletes the set; refuses one locked by another session or still referenced by campaigns. */
    void delete(SID sid, String setId) throws ApplicationException, RemoteException;

    /** The set with the id; unless read-only, the session locks it until release. */
    TreatmentCampaignSetDO load(SID sid, String setId, boolean readOnly, boolean withMembers)
        throws ApplicationException, RemoteException;

    /**
     * The problems that stand against deploying the set (an empty report when there are none); throws a
     * UserException (TREATMENT_SET_DEPLOY_MEMBER_CAMPAIGN_NEEDS_DEPLOYMENT) when member campaigns are not
     * marked for deployment.
     */
    ProblemReport checkDeployAvailable(SID sid, TreatmentCampaignSetDO set) throws ApplicationException, RemoteException;

    /** Marks the set for deployment and stores it. */
    ProblemReport deploy(SID sid, TreatmentCampaignSetDO set) throws ApplicationException, RemoteException;

    /** Releases the session's lock on the set. */
    void release(SID sid, String setId) throws ApplicationException, RemoteException;

    /** The member campaigns of the set that exist. */
    List<CampaignConciseInfoDO> getMemberCampaigns(SID sid, TreatmentCampaignSetDO set)
        throws ApplicationException, RemoteException;
}
