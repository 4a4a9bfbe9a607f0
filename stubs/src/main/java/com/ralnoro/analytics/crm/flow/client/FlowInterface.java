/*
 * Stand-in for the product's mid-tier server (stubs/): an open flow (diagram) of a server session, from
 * FlowManagerInterface.loadFlow or CampaignInterface.getFlow.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.security.client.SID;

public interface FlowInterface
{
    String getFlowName() throws ApplicationException, RemoteException;

    /** The problems that stand against deploying the flow (an empty report when there are none). */
    ProblemReport checkDeployAvailable(SID sid) throws ApplicationException, RemoteException;

    /** Marks (or unmarks) the flow for deployment and saves it; the report holds what prevented it. */
    ProblemReport markForDeployment(SID sid, boolean mark, boolean restricted)
        throws ApplicationException, RemoteException;

    /** Ends the use of the flow: the lock its loading took is released. */
    void closeFlow() throws ApplicationException, RemoteException;

    /** The data of the flow's nodes of the node type. */
    List<NodeDataDO> getNodeList(int nodeType) throws ApplicationException, RemoteException;

    /** Removes the node (and its data) from the open flow. */
    void removeNode(String nodeId) throws ApplicationException, RemoteException;
}
