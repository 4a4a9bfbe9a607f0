/*
 * Stand-in for the product's mid-tier server (stubs/): an open flow of a server session, over the
 * CampaignBundle loaded from the stored object. Node types come from the bundle's NodeDOs (NodeDO._id =
 * NodeDataDO._nodeId); node data without a NodeDO take the type of their class (start 51, reply 52,
 * add staged treatments 65, remove staged treatments 66).
 *
 * The campaign service (cm.client) opens the flow of a loaded campaign with
 * new FlowSession(sid, entity, bundle, readOnly, false): the campaign keeps its own lock and saves the
 * bundle.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.inbound.client.AddStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.RemoveStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StartNodeDataDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;

public class FlowSession implements FlowInterface
{
    /** The node state of a node that is not ready to run. */
    public static final int NODE_NOT_READY = 101;

    private final SID _sid;
    private final MdEntity _entity;
    private final CampaignBundle _bundle;
    private final boolean _readOnly;
    private final boolean _ownsLock;
    private boolean _closed;

    /**
     * @param sid the session that opened the flow
     * @param entity the stored campaign or diagram
     * @param bundle its loaded content
     * @param readOnly whether changes are refused
     * @param ownsLock whether closeFlow releases the session's lock on the object
     */
    public FlowSession(SID sid, MdEntity entity, CampaignBundle bundle, boolean readOnly, boolean ownsLock)
    {
        _sid = sid;
        _entity = entity;
        _bundle = bundle;
        _readOnly = readOnly;
        _ownsLock = ownsLock;
    }

    public CampaignBundle getBundle()
    {
        return _bundle;
    }

    public boolean isClosed()
    {
        return _closed;
    }

    public String getFlowName() throws ApplicationException, RemoteException
    {
        checkOpen();
        FlowDO flow = _bundle.getFlowDO();
        return flow != null && flow.getName() != null ? flow.getName() : _entity.getName();
    }

    public ProblemReport checkDeployAvailable(SID sid) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        checkOpen();
        List<MAProblem> problems = new ArrayList<MAProblem>();
        FlowDO flow = _bundle.getFlowDO();
        if (!"ibFlow".equals(flow.getFlowType()))
        {
            problems.add(new MAProblem("userException",
                "\"" + getFlowName() + "\" is not a decision flow; only decision flows are deployed."));
        }
        for (Object o : nodes())
        {
            if (o instanceof NodeDataDO && ((NodeDataDO) o).getNodeState() == NODE_NOT_READY)
            {
                problems.add(new MAProblem("ignorableException",
                    "The node \"" + ((NodeDataDO) o).getNodeName() + "\" is not ready to run."));
            }
        }
        return report(problems);
    }

    public ProblemReport markForDeployment(SID sid, boolean mark, boolean restricted)
        throws ApplicationException, RemoteException
    {
        MdUser user = MidTierStore.userOf(MidTierStore.checkSession(sid));
        checkOpen();
        checkWritable();
        if (user == null || !user.getRights().contains("MAMarkForDeployment"))
        {
            throw new ApplicationException("You do not have the right to mark objects for deployment.");
        }
        List<MAProblem> problems = new ArrayList<MAProblem>();
        FlowDO flow = _bundle.getFlowDO();
        if (!"ibFlow".equals(flow.getFlowType()))
        {
            problems.add(new MAProblem("userException",
                "\"" + getFlowName() + "\" is not a decision flow and cannot be marked for deployment."));
            return report(problems);
        }
        if (mark)
        {
            flow.setDeploymentStatus("markedForDeployment");
            flow.setMarkedForDeploymentVersion(flow.getMarkedForDeploymentVersion() + 1);
        }
        else
        {
            flow.setDeploymentStatus("notMarkedForDeployment");
        }
        save();
        return report(problems);
    }

    public void closeFlow() throws ApplicationException, RemoteException
    {
        if (_closed)
        {
            return;
        }
        _closed = true;
        if (_ownsLock)
        {
            MidTierStore.unlock(_entity, _sid);
        }
    }

    public List<NodeDataDO> getNodeList(int nodeType) throws ApplicationException, RemoteException
    {
        checkOpen();
        Map<String, Integer> types = new HashMap<String, Integer>();
        for (Object o : nodes())
        {
            if (o instanceof NodeDO && ((NodeDO) o).getId() != null)
            {
                types.put(((NodeDO) o).getId(), Integer.valueOf(((NodeDO) o).getNodeType()));
            }
        }
        List<NodeDataDO> list = new ArrayList<NodeDataDO>();
        for (Object o : nodes())
        {
            if (o instanceof NodeDataDO)
            {
                NodeDataDO data = (NodeDataDO) o;
                Integer type = types.get(data.getNodeId());
                int t = type != null ? type.intValue() : typeOfClass(data);
                if (t == nodeType)
                {
                    list.add(data);
                }
            }
        }
        return list;
    }

    public void removeNode(String nodeId) throws ApplicationException, RemoteException
    {
        checkOpen();
        checkWritable();
        boolean removed = false;
        for (Iterator<?> i = nodes().iterator(); i.hasNext();)
        {
            Object o = i.next();
            if ((o instanceof NodeDO && nodeId != null && nodeId.equals(((NodeDO) o).getId()))
                || (o instanceof NodeDataDO && nodeId != null && nodeId.equals(((NodeDataDO) o).getNodeId())))
            {
                i.remove();
                removed = true;
            }
        }
        if (!removed)
        {
            throw new ApplicationException("The flow \"" + getFlowName() + "\" has no node " + nodeId + ".");
        }
    }

    /** Writes the bundle back to the stored object. */
    public void save() throws ApplicationException, RemoteException
    {
        checkOpen();
        checkWritable();
        String id = MidTierStore.guidOf(_entity);
        if (id == null)
        {
            id = _bundle.getFlowDO().getId();
        }
        FlowManagerImpl.flowIO(_entity).saveObject(_bundle, id, _entity.getName(), _entity.getAttribute("Desc"), null);
    }

    private List<?> nodes()
    {
        List<?> nodes = _bundle.getNodes();
        return nodes == null ? new ArrayList<Object>() : nodes;
    }

    private static int typeOfClass(NodeDataDO data)
    {
        if (data instanceof StartNodeDataDO)
        {
            return 51;
        }
        if (data instanceof ReplyNodeDataDO)
        {
            return 52;
        }
        if (data instanceof AddStagedTreatmentsNodeDataDO)
        {
            return 65;
        }
        if (data instanceof RemoveStagedTreatmentsNodeDataDO)
        {
            return 66;
        }
        return -1;
    }

    private static ProblemReport report(List<MAProblem> problems)
    {
        ProblemReport report = new ProblemReport();
        report.setProblemList(problems);
        return report;
    }

    private void checkOpen() throws ApplicationException
    {
        if (_closed)
        {
            throw new ApplicationException("The flow has been closed.");
        }
        if (_entity.isDeleted())
        {
            throw new ApplicationException("The flow has been deleted.");
        }
    }

    private void checkWritable() throws ApplicationException
    {
        if (_readOnly)
        {
            throw new ApplicationException("The flow \"" + _entity.getName() + "\" was opened read-only.");
        }
        if (MidTierStore.isLockedByOther(_entity, _sid))
        {
            throw new ApplicationException("The flow \"" + _entity.getName() + "\" is locked by another session.");
        }
    }
}
