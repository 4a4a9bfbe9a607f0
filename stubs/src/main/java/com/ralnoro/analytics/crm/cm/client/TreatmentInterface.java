/*
 * Stand-in for the product's mid-tier server (stubs/): the treatment service of a signed-in user.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;

public interface TreatmentInterface
{
    /** Deletes the treatment with the id; refuses one locked by another session or used by a campaign. */
    void deleteTreatment(SID sid, String treatmentId) throws ApplicationException, RemoteException;
}
