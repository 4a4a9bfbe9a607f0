/*
 * Stand-in for the product's persistence layer (stubs/): the product rights of users (e.g.
 * "MAMarkForDeployment"), from the user's rights in the repository.
 */
package com.ralnoro.analytics.crm.persistence;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.services.user.UserContextInterface;

public final class IOAuthorizationManager
{
    private IOAuthorizationManager()
    {
    }

    /** Whether the user of the context holds the right; refused for a user the repository does not know. */
    public static Boolean isUserAuthorized(UserContextInterface uc, String right)
        throws ApplicationException, RemoteException
    {
        if (uc == null || right == null)
            throw new ApplicationException("No user context or right");
        MdUser user = MdRepository.getInstance().getUser(uc.getName());
        if (user == null)
            throw new ApplicationException("Unknown user " + uc.getName());
        return Boolean.valueOf(user.getRights().contains(right));
    }
}
