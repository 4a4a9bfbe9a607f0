/*
 * Stand-in for the product's mid-tier server (stubs/): the inbound (real-time decision) assets service over
 * the repository.
 * - Identifiers: the Group objects of public type CIRTDMIdentifier in the folder
 *   "System/Applications/SAS Customer Intelligence/RTDM Identifiers" (Name = identifier name, MAMetadata
 *   "_id" = its id, content = the IdentifierDO). CIIdentifier objects in the folders are only what the package
 *   import brings; the import hands them to this service and deletes them.
 * - Events, global variables, activities: the definitions are the CI objects (CIDecisionEvent,
 *   CIDecisionGlobalVariable, CIDecisionProcess); saving or publishing one also makes the real-time decision
 *   server's object, a Transformation of public type RTDMEvent, RTDMVariable or RTDMActivity named by the
 *   physical name, beside the definition, whose MAMetadata "_id" is the definition's id and "_name" its name.
 *   Deleting a definition "from the CI persistence" removes a copy that was never saved to the server;
 *   a definition the server holds stays (its session lock is released).
 * - The staging service is available when the repository holds an object of public type RTDMStagingService.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class InboundAssetsImpl implements InboundAssetsInterface
{
    static final String IDENTIFIER_FOLDER = "RTDM Identifiers";
    static final String DECISION_PROCESS = "CIDecisionProcess";

    private final MAUser _user;

    InboundAssetsImpl(MAUser user)
    {
        _user = user;
    }

    public List<IdentifierDO> getIdentifiers(SID sid) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return CmStore.loadAll(CmStore.IDENTIFIER_STORE, IdentifierDO.class);
    }

    public void saveIdentifier(SID sid, IdentifierDO identifier) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        if (identifier == null || identifier.getName() == null || identifier.getName().trim().length() == 0)
        {
            throw new ApplicationException("An identifier needs a name.");
        }
        if (identifier.getId() == null)
        {
            identifier.setId(identifier.getName());
        }
        MdEntity e = CmStore.find(identifier.getId(), CmStore.IDENTIFIER_STORE);
        MdEntity named = CmStore.findNamed(CmStore.IDENTIFIER_STORE, identifier.getName());
        if (named != null && named != e)
        {
            throw new ApplicationException("An identifier named \"" + identifier.getName() + "\" already exists.");
        }
        if (e == null)
        {
            e = CmStore.create("Group", CmStore.IDENTIFIER_STORE, identifier.getId(), identifier.getName(),
                CmStore.systemFolder(IDENTIFIER_FOLDER));
        }
        else
        {
            CmStore.checkNotLocked(e, sid);
            e.setName(identifier.getName());
            CmStore.setConcise(e, "_name", identifier.getName());
        }
        CmStore.save(e, identifier);
    }

    public String getUnusedIdentifierName(SID sid, String name) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return CmStore.unusedName(name, CmStore.names(CmStore.IDENTIFIER_STORE), "_", "");
    }

    public boolean isStagingServiceAvailable() throws ApplicationException, RemoteException
    {
        return !CmStore.ofType(CmStore.STAGING_SERVICE).isEmpty();
    }

    public EventDataDO loadEventFromCIPersistence(SID sid, String eventId, boolean lock)
        throws ApplicationException, RemoteException
    {
        return (EventDataDO) loadDefinition(sid, eventId, lock, CmStore.DECISION_EVENT, EventDataDO.class, "decision event");
    }

    public void saveEvent(SID sid, EventDataDO event, boolean publish) throws ApplicationException, RemoteException
    {
        if (event == null)
        {
            throw new ApplicationException("No event was given.");
        }
        MdEntity e = saveDefinition(sid, event, event.getFolder(), CmStore.DECISION_EVENT);
        if (publish)
        {
            publish(CmStore.RTDM_EVENT, event.getPhysicalName(), event, e.getFolder());
        }
    }

    public void deleteEventFromCIPersistence(SID sid, String eventId) throws ApplicationException, RemoteException
    {
        deleteDefinitionCopy(sid, eventId, CmStore.DECISION_EVENT, CmStore.RTDM_EVENT);
    }

    public IBGlobalVariableDO loadGlobalVariableFromCIPersistence(SID sid, String variableId, boolean lock)
        throws ApplicationException, RemoteException
    {
        return (IBGlobalVariableDO) loadDefinition(sid, variableId, lock, CmStore.DECISION_GLOBAL_VARIABLE,
            IBGlobalVariableDO.class, "global variable");
    }

    public void saveGlobalVariable(SID sid, IBGlobalVariableDO variable) throws ApplicationException, RemoteException
    {
        if (variable == null)
        {
            throw new ApplicationException("No global variable was given.");
        }
        MdEntity e = saveDefinition(sid, variable, variable.getFolder(), CmStore.DECISION_GLOBAL_VARIABLE);
        publish(CmStore.RTDM_VARIABLE, variable.getPhysicalName(), variable, e.getFolder());
    }

    public void deleteGlobalVariableFromCIPersistence(SID sid, String variableId)
        throws ApplicationException, RemoteException
    {
        deleteDefinitionCopy(sid, variableId, CmStore.DECISION_GLOBAL_VARIABLE, CmStore.RTDM_VARIABLE);
    }

    public List<ProcessConciseDO> getActivityList(SID sid) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        List<ProcessConciseDO> list = new ArrayList<ProcessConciseDO>();
        for (MdEntity e : CmStore.ofType(CmStore.RTDM_ACTIVITY))
        {
            ProcessConciseDO concise = new ProcessConciseDO();
            String guid = CmStore.guidOf(e);
            String name = CmStore.concise(e).getProperty("_name");
            concise.setId(guid != null ? guid : e.getId());
            concise.setName(name != null ? name : e.getName());
            concise.setPhysicalName(e.getName());
            list.add(concise);
        }
        return list;
    }

    public ProblemReport putAndPublishActivity(SID sid, ProcessDO process) throws ApplicationException, RemoteException
    {
        MAUser user = CmStore.user(sid);
        if (process == null)
        {
            throw new ApplicationException("No process was given.");
        }
        String physicalName = process.getPhysicalName();
        if (physicalName == null || physicalName.trim().length() == 0)
        {
            throw new UserException(ErrorCode.GENERIC_ERROR,
                new Serializable[] {"The process \"" + process.getName() + "\" has no activity name."});
        }
        if (process.getId() == null)
        {
            process.setId(CmStore.newGuid());
        }
        MdEntity definition = CmStore.find(process.getId(), DECISION_PROCESS);
        MdEntity folder = definition != null ? definition.getFolder() : CmStore.targetFolder(process.getFolder(), user);
        publish(CmStore.RTDM_ACTIVITY, physicalName, process, folder);
        return new ProblemReport();
    }

    /** The definition with the id, loaded from its CI object (locked for the session when asked). */
    private static BaseDO loadDefinition(SID sid, String id, boolean lock, String publicType, Class<?> type, String what)
        throws ApplicationException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.require(id, publicType, what);
        if (lock)
        {
            MidTierStore.lock(e, sid);
        }
        BaseDO data = CmStore.load(e);
        if (!type.isInstance(data))
        {
            throw new ApplicationException("\"" + e.getName() + "\" does not hold a " + what + ".");
        }
        return data;
    }

    /** Stores the definition in its CI object (made beside the folder the definition names when missing). */
    private MdEntity saveDefinition(SID sid, LockableDO definition, FolderDO folder, String publicType)
        throws ApplicationException
    {
        MAUser user = CmStore.user(sid);
        if (definition.getId() == null)
        {
            definition.setId(CmStore.newGuid());
        }
        MdEntity e = CmStore.find(definition.getId(), publicType);
        if (e == null)
        {
            e = CmStore.create("Group", publicType, definition.getId(), definition.getName(),
                CmStore.targetFolder(folder, user));
        }
        else
        {
            CmStore.checkNotLocked(e, sid);
        }
        CmStore.save(e, definition);
        return e;
    }

    /** Removes the CI object of the definition unless the real-time decision server holds the definition. */
    private static void deleteDefinitionCopy(SID sid, String id, String publicType, String rtdmType)
        throws ApplicationException
    {
        CmStore.user(sid);
        MdEntity e = CmStore.find(id, publicType);
        if (e == null)
        {
            return;
        }
        if (published(rtdmType, CmStore.guidOf(e)) != null)
        {
            MidTierStore.unlock(e, sid);
            return;
        }
        CmStore.checkNotLocked(e, sid);
        CmStore.delete(e);
    }

    /** The real-time decision server's object of the definition, or null. */
    private static MdEntity published(String rtdmType, String guid)
    {
        if (guid != null)
        {
            for (MdEntity e : CmStore.ofType(rtdmType))
            {
                if (guid.equals(CmStore.guidOf(e)))
                {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Makes (or renames) the real-time decision server's object of the definition: a Transformation of the
     * public type named by the physical name. Refuses a physical name another definition's object has.
     */
    private static void publish(String rtdmType, String physicalName, LockableDO definition, MdEntity folder)
        throws ApplicationException
    {
        String name = physicalName == null || physicalName.trim().length() == 0 ? definition.getName() : physicalName;
        if (name == null || name.trim().length() == 0)
        {
            throw new ApplicationException("\"" + definition.getId() + "\" has no name to publish it under.");
        }
        String guid = CmStore.guid(definition.getId());
        MdEntity own = published(rtdmType, guid);
        MdEntity named = CmStore.findNamed(rtdmType, name);
        if (named != null && named != own)
        {
            throw new UserException(ErrorCode.GENERIC_ERROR, new Serializable[] {"The name \"" + name
                + "\" is already used by another object of the real-time decision server (" + rtdmType + ")."});
        }
        if (own == null)
        {
            own = CmStore.create("Transformation", rtdmType, guid, name, folder);
        }
        else
        {
            own.setName(name);
        }
        CmStore.setConcise(own, "_name", definition.getName());
    }
}
