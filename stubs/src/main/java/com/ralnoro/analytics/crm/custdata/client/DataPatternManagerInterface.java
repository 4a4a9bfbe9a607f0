/*
 * Stand-in for the product's mid-tier server (stubs/): the data-pattern service of a signed-in user
 * (subjects and variables of information maps, the SAS server of the business context).
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;
import java.util.Set;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;

public interface DataPatternManagerInterface
{
    /** The data patterns (subjects) of the information map at the URL. */
    UrlDataPatternsDO getDataPatternsForInformationMap(SID sid, String informationMapUrl)
        throws ApplicationException, RemoteException;

    /** Records, for the session, the calculated items the campaign group references (none when ids is null). */
    void updateAllSessionCalcItemReferences(SID sid, String groupId, Set<String> calcItemIds)
        throws ApplicationException, RemoteException;

    /** The variable with the (possibly qualified) id: a calculated item or a data item of the information map. */
    VarInfoDO getVarInfo(SID sid, String varInfoId) throws ApplicationException, RemoteException;

    /** The id of the SAS application server (ServerContext) of the business context, or null when there is none. */
    String getBaseSasServerFQID(SID sid) throws ApplicationException, RemoteException;
}
