/*
 * Stand-in for the product's mid-tier client API (stubs/): questions about the signed-in platform user.
 */
package com.ralnoro.analytics.crm.security.client;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.services.user.UserContextInterface;

public class CIAuthenticationService
{
    /** The user class of the metadata server's unrestricted users. */
    public static final String UNRESTRICTED = "Unrestricted";

    private CIAuthenticationService()
    {
    }

    /** Whether the context's user is in the metadata server's class of unrestricted users. */
    public static boolean isUnrestricted(UserContextInterface uc) throws Exception
    {
        if (uc == null)
            return false;
        MdUser user = MdRepository.getInstance().getUser(uc.getName());
        return user != null && user.getUserClasses().contains(UNRESTRICTED);
    }
}
