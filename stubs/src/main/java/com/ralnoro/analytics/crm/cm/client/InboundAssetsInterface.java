/*
 * Stand-in for the product's mid-tier server (stubs/): the inbound (real-time decision) assets service of a
 * signed-in user: identifiers, events, global variables, activities (processes) and the staging service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.security.client.SID;

public interface InboundAssetsInterface
{
    List<IdentifierDO> getIdentifiers(SID sid) throws ApplicationException, RemoteException;

    /** Stores the identifier (a new one, or over the identifier with its id or name). */
    void saveIdentifier(SID sid, IdentifierDO identifier) throws ApplicationException, RemoteException;

    /** The name if no identifier has it (case ignored), else the name with the first free suffix "_n". */
    String getUnusedIdentifierName(SID sid, String name) throws ApplicationException, RemoteException;

    /** Whether the real-time decision server has a staging service. */
    boolean isStagingServiceAvailable() throws ApplicationException, RemoteException;

    EventDataDO loadEventFromCIPersistence(SID sid, String eventId, boolean lock)
        throws ApplicationException, RemoteException;

    void saveEvent(SID sid, EventDataDO event, boolean publish) throws ApplicationException, RemoteException;

    void deleteEventFromCIPersistence(SID sid, String eventId) throws ApplicationException, RemoteException;

    IBGlobalVariableDO loadGlobalVariableFromCIPersistence(SID sid, String variableId, boolean lock)
        throws ApplicationException, RemoteException;

    void saveGlobalVariable(SID sid, IBGlobalVariableDO variable) throws ApplicationException, RemoteException;

    void deleteGlobalVariableFromCIPersistence(SID sid, String variableId) throws ApplicationException, RemoteException;

    /** The activities published to the real-time decision server. */
    List<ProcessConciseDO> getActivityList(SID sid) throws ApplicationException, RemoteException;

    /** Publishes the process as an activity of the real-time decision server. */
    ProblemReport putAndPublishActivity(SID sid, ProcessDO process) throws ApplicationException, RemoteException;
}
