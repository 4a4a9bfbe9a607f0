/*
 * Stand-in for the product's mid-tier client API (stubs/): hands out the MA configuration service (one
 * server state for all users, see MAConfigManager).
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BusinessInterfaceFactory;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;

public class MAConfigFactory
{
    private static final MAConfigFactory INSTANCE = new MAConfigFactory();

    private MAConfigFactory()
    {
    }

    public static MAConfigFactory getInstance()
    {
        return INSTANCE;
    }

    public MAConfigInterface getBusinessInterfaceImpl(MAUser user) throws ApplicationException
    {
        if (user == null)
            throw new ApplicationException("No signed-in user");
        return BusinessInterfaceFactory.wrap((MAConfigInterface) MAConfigManager.getInstance(), MAConfigInterface.class);
    }
}
