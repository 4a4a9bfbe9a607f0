/*
 * Stand-in for the product's mid-tier server (stubs/): a campaign (or diagram) opened by a server session:
 * the CampaignBundle loaded from the stored object, its flow (a FlowSession over the same bundle, so that
 * changes to the flow are saved with the campaign) and the lock the loading took.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.FlowInterface;
import com.ralnoro.analytics.crm.flow.client.FlowSession;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class CampaignImpl implements CampaignInterface
{
    private final SID _sid;
    private final MdEntity _entity;
    private final CampaignBundle _bundle;
    private final boolean _readOnly;
    private final boolean _ownsLock;
    private FlowSession _flow;
    private boolean _closed;

    CampaignImpl(SID sid, MdEntity entity, CampaignBundle bundle, boolean readOnly, boolean ownsLock)
    {
        _sid = sid;
        _entity = entity;
        _bundle = bundle;
        _readOnly = readOnly;
        _ownsLock = ownsLock;
    }

    public FlowInterface getFlow() throws ApplicationException, RemoteException
    {
        checkOpen();
        if (_flow == null)
        {
            _flow = new FlowSession(_sid, _entity, _bundle, _readOnly, false);
        }
        return _flow;
    }

    public CampaignDO getCampRefData() throws ApplicationException, RemoteException
    {
        checkOpen();
        Object data = _bundle.getCampRefDataDO();
        return data instanceof CampaignDO ? (CampaignDO) data : null;
    }

    public String getCampaignName() throws ApplicationException, RemoteException
    {
        checkOpen();
        CampaignDO campaign = getCampRefData();
        if (campaign != null && campaign.getName() != null)
        {
            return campaign.getName();
        }
        FlowDO flow = _bundle.getFlowDO();
        return flow != null && flow.getName() != null ? flow.getName() : _entity.getName();
    }

    public void saveCampaign() throws ApplicationException, RemoteException
    {
        checkOpen();
        if (_readOnly)
        {
            throw new ApplicationException("The campaign \"" + _entity.getName() + "\" was opened read-only.");
        }
        CmStore.checkNotLocked(_entity, _sid);
        CampaignDO campaign = getCampRefData();
        FlowDO flow = _bundle.getFlowDO();
        String name = campaign != null ? campaign.getName() : flow != null ? flow.getName() : null;
        String description = campaign != null ? campaign.getDescription() : flow != null ? flow.getDescription() : null;
        CmStore.saveBundle(_entity, _bundle, name != null ? name : _entity.getName(), description);
    }

    public void closeCampaign() throws ApplicationException, RemoteException
    {
        if (_closed)
        {
            return;
        }
        _closed = true;
        if (_flow != null)
        {
            _flow.closeFlow();
        }
        if (_ownsLock)
        {
            MidTierStore.unlock(_entity, _sid);
        }
    }

    private void checkOpen() throws ApplicationException
    {
        if (_closed)
        {
            throw new ApplicationException("The campaign has been closed.");
        }
        if (_entity.isDeleted())
        {
            throw new ApplicationException("The campaign has been deleted.");
        }
    }
}
