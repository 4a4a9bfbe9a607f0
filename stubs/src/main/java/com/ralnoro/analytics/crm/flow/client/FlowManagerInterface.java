/*
 * Stand-in for the product's mid-tier server (stubs/): the flow (diagram) service of a signed-in user.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.SID;

public interface FlowManagerInterface
{
    /** Deletes the diagram with the id (in the folder, when one is given). */
    void deleteFlow(SID sid, String flowId, FolderDO folder) throws ApplicationException, RemoteException;

    /** Opens the diagram with the id; unless read-only, the session locks it until closeFlow. */
    FlowInterface loadFlow(SID sid, String flowId, FolderDO folder, boolean readOnly)
        throws ApplicationException, RemoteException;
}
