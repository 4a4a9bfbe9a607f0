/*
 * Stand-in for the product's mid-tier client API (stubs/): hands out the sign-in service, and for the other
 * stand-in services the user of a session (SecurityManagerFactory.getUser(sid)).
 */
package com.ralnoro.analytics.crm.security.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.rmi.RemoteException;

public class SecurityManagerFactory
{
    private static final SecurityManagerFactory INSTANCE = new SecurityManagerFactory();

    private final SecurityManagerImpl _securityManager = new SecurityManagerImpl();

    private SecurityManagerFactory()
    {
    }

    public static SecurityManagerFactory getInstance()
    {
        return INSTANCE;
    }

    public SecurityManagerInterface getSecurityManager() throws RemoteException
    {
        return _securityManager;
    }

    /**
     * The signed-in user of the session, bound to the session's current business context.
     * @throws ApplicationException for an unknown or logged-out session
     */
    public static MAUser getUser(SID sid) throws ApplicationException
    {
        return INSTANCE._securityManager.getUser(sid);
    }
}
