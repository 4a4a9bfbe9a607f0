/*
 * Stand-in for the product's common services (stubs/): gives the platform user the common services work
 * for: the alternate provider's user when one is installed (the plug-in installs itself), else the
 * console's user context.
 */
package com.ralnoro.ci.services.common;

import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

public class UserFactory
{
    public static volatile UserContextProviderInterface alternateUserContextProvider;

    private UserFactory()
    {
    }

    public static UserContextInterface getUser()
    {
        UserContextProviderInterface provider = alternateUserContextProvider;
        if (provider != null)
        {
            UserContextInterface user = provider.getUser();
            if (user != null)
                return user;
        }
        return UserContext.getDefault();
    }
}
