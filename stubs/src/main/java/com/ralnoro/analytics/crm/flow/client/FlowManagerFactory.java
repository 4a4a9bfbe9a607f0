/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the flow service.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class FlowManagerFactory
{
    private static final FlowManagerFactory INSTANCE = new FlowManagerFactory();

    protected FlowManagerFactory()
    {
    }

    public static FlowManagerFactory getInstance()
    {
        return INSTANCE;
    }

    /** The flow service of the signed-in user; refuses a user without a live session. */
    public FlowManagerInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        if (user == null)
        {
            throw new ApplicationException("No signed-in user.");
        }
        MidTierStore.checkSession(user.getSessionId());
        return new FlowManagerImpl(user);
    }
}
