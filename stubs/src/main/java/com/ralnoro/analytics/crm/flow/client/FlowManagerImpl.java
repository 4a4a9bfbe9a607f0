/*
 * Stand-in for the product's mid-tier server (stubs/): the flow (diagram) service over the repository.
 * A diagram is the MA object whose MAMetadata note has "_id" = the flow id; its content (read and written
 * through the MAFlowIOInterface smart object) is the CampaignBundle holding the FlowDO and the nodes.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;

class FlowManagerImpl implements FlowManagerInterface
{
    private final MAUser _user;

    FlowManagerImpl(MAUser user)
    {
        _user = user;
    }

    public MAUser getUser()
    {
        return _user;
    }

    public void deleteFlow(SID sid, String flowId, FolderDO folder) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        MdEntity flow = findFlow(flowId, folder);
        if (MidTierStore.isLockedByOther(flow, sid))
        {
            throw new ApplicationException("The diagram \"" + flow.getName() + "\" is locked and cannot be deleted.");
        }
        MidTierStore.checkWritable(flow, MidTierStore.checkSession(sid));
        MdRepository repository = MdRepository.getInstance();
        // the diagram's nodes go with it
        for (MdEntity step : new ArrayList<MdEntity>(flow.getAssociations("Steps")))
        {
            if (!step.isDeleted())
            {
                repository.delete(step);
            }
        }
        repository.delete(flow);
    }

    public FlowInterface loadFlow(SID sid, String flowId, FolderDO folder, boolean readOnly)
        throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        MdEntity flow = findFlow(flowId, folder);
        if (!readOnly)
        {
            MidTierStore.lock(flow, sid);
        }
        boolean opened = false;
        try
        {
            CampaignBundle bundle = flowIO(flow).loadObject();
            if (bundle == null || bundle.getFlowDO() == null)
            {
                throw new ApplicationException("The diagram \"" + flow.getName() + "\" has no flow content.");
            }
            FlowSession session = new FlowSession(sid, flow, bundle, readOnly, !readOnly);
            opened = true;
            return session;
        }
        finally
        {
            if (!opened && !readOnly)
            {
                MidTierStore.unlock(flow, sid);
            }
        }
    }

    /** The MA flow smart object of the stored object. */
    static MAFlowIOInterface flowIO(MdEntity entity) throws ApplicationException
    {
        Object so = MdViews.getSmartObject(entity);
        if (!(so instanceof MAFlowIOInterface))
        {
            throw new ApplicationException("\"" + entity.getName() + "\" is not a campaign or diagram.");
        }
        return (MAFlowIOInterface) so;
    }

    /** The diagram with the id in the folder (campaigns are not flows here); refuses an unknown one. */
    static MdEntity findFlow(String flowId, FolderDO folder) throws ApplicationException
    {
        if (flowId == null)
        {
            throw new ApplicationException("No flow id was given.");
        }
        List<MdEntity> found = MidTierStore.findByAttribute("_id", flowId, null);
        for (MdEntity e : found)
        {
            // a campaign's own id names the campaign, not a flow
            boolean campaign = e.getPublicType() != null && e.getPublicType().startsWith("CICampaign");
            if (!campaign && MidTierStore.isInFolder(e, folder))
            {
                return e;
            }
        }
        throw new ApplicationException("No flow with the id " + flowId
            + (folder == null ? "" : " in the folder " + folder.getFullPathName()) + ".");
    }
}
