/*
 * Stand-in for the product's mid-tier server (stubs/): the custom detail tag service of a signed-in user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;

public interface FieldInfoTagInterface
{
    /** A new tag with a new id (stored only when saved). */
    FieldInfoTagDO createFieldInfoTag(SID sid) throws ApplicationException, RemoteException;

    /** Stores the tag (a new one, or over the tag with its id or name). */
    void saveFieldInfoTag(SID sid, FieldInfoTagDO tag) throws ApplicationException, RemoteException;

    List<FieldInfoTagDO> getAllFieldInfoTags(SID sid) throws ApplicationException, RemoteException;

    /** The name if no tag has it (case ignored), else the name with the first free suffix "_n". */
    String getUnusedFieldInfoTagName(SID sid, String name) throws ApplicationException, RemoteException;
}
