/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the treatment service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class TreatmentFactory
{
    private static final TreatmentFactory INSTANCE = new TreatmentFactory();

    protected TreatmentFactory()
    {
    }

    public static TreatmentFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public TreatmentInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new TreatmentImpl(CmStore.checkUser(user));
    }
}
