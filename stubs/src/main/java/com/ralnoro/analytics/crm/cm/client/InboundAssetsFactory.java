/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the inbound (real-time decision) assets service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class InboundAssetsFactory
{
    private static final InboundAssetsFactory INSTANCE = new InboundAssetsFactory();

    protected InboundAssetsFactory()
    {
    }

    public static InboundAssetsFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public InboundAssetsInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new InboundAssetsImpl(CmStore.checkUser(user));
    }
}
