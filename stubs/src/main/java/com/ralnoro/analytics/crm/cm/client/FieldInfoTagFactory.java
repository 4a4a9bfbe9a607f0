/*
 * Stand-in for the product's mid-tier server (stubs/): the factory of the custom detail tag (field info tag) service.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class FieldInfoTagFactory
{
    private static final FieldInfoTagFactory INSTANCE = new FieldInfoTagFactory();

    protected FieldInfoTagFactory()
    {
    }

    public static FieldInfoTagFactory getInstance()
    {
        return INSTANCE;
    }

    /** The service of the signed-in user; refuses a user without a live session. */
    public FieldInfoTagInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException, RemoteException
    {
        return new FieldInfoTagImpl(CmStore.checkUser(user));
    }
}
