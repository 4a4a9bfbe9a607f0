/*
 * Stand-in for the product's mid-tier server (stubs/): the calculated-item service of a signed-in user.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;

public interface CalculatedItemManagerInterface
{
    /**
     * Maps each calculated item to the stored one with its id, else to a stored one with the same name,
     * category and expression; else (when createMissing) creates it, renamed when its name is taken, with a
     * new id (or its own, when preserveIds) and reserved for the session until released.
     */
    CalculatedItemDeduplicatorInterface deduplicateAndCreate(SID sid, List<CalculatedItemDO> items,
        boolean createMissing, boolean preserveIds) throws ApplicationException, RemoteException;

    /** Releases the session's reservations of the items with the ids (all of them when ids is null). */
    void release(SID sid, List<String> ids) throws ApplicationException, RemoteException;

    /** Releases every runtime reservation (of every session) that this server holds. */
    void releaseAllRuntimeReservations(SID sid) throws ApplicationException, RemoteException;
}
