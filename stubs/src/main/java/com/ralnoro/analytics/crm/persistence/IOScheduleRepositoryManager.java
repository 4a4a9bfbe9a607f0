/*
 * Stand-in for the product's persistence layer (stubs/): the schedule flows of campaigns and groups, kept in
 * the repository as objects whose concise id ("MAMetadata" note, _id=GUID:<id>) is the schedule flow id.
 */
package com.ralnoro.analytics.crm.persistence;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;

public class IOScheduleRepositoryManager
{
    private final PersistenceSessionDO _session;

    public IOScheduleRepositoryManager(PersistenceSessionDO session)
    {
        if (session == null || session.getOmrRepository() == null)
            throw new IllegalArgumentException("null persistence session");
        _session = session;
    }

    /** Deletes the schedule flows with the ids; refused when the user may not delete one of them. */
    public void deleteScheduleFlows(List<String> flowIds) throws ApplicationException, RemoteException
    {
        if (flowIds == null)
            return;
        for (String id : flowIds)
        {
            MdEntity flow = MAOMRQueries.findByGUID(_session.getOmrRepository(), id, null);
            if (flow == null)
                continue;
            MdUser user = flow.getRepository().getCurrentUser();
            if (!flow.isAuthorized(user, "WriteMetadata"))
                throw new ApplicationException("The user may not delete the schedule flow " + id);
            flow.getRepository().delete(flow);
        }
    }
}
