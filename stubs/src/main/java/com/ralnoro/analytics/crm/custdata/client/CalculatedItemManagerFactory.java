/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the calculated-item service.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class CalculatedItemManagerFactory
{
    private static final CalculatedItemManagerFactory INSTANCE = new CalculatedItemManagerFactory();

    protected CalculatedItemManagerFactory()
    {
    }

    public static CalculatedItemManagerFactory getInstance()
    {
        return INSTANCE;
    }

    /** The calculated-item service of the signed-in user; refuses a user without a live session. */
    public CalculatedItemManagerInterface getBusinessInterfaceImpl(MAUser user)
        throws ApplicationException, RemoteException
    {
        if (user == null)
        {
            throw new ApplicationException("No signed-in user.");
        }
        MidTierStore.checkSession(user.getSessionId());
        return new CalculatedItemManagerImpl(user);
    }
}
