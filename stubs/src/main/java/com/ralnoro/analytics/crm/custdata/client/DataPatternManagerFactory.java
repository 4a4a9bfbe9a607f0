/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the data-pattern service.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class DataPatternManagerFactory
{
    private static final DataPatternManagerFactory INSTANCE = new DataPatternManagerFactory();

    protected DataPatternManagerFactory()
    {
    }

    public static DataPatternManagerFactory getInstance()
    {
        return INSTANCE;
    }

    /** The data-pattern service of the signed-in user; refuses a user without a live session. */
    public DataPatternManagerInterface getBusinessInterfaceImpl(MAUser user)
        throws ApplicationException, RemoteException
    {
        if (user == null)
        {
            throw new ApplicationException("No signed-in user.");
        }
        MidTierStore.checkSession(user.getSessionId());
        return new DataPatternManagerImpl(user);
    }
}
