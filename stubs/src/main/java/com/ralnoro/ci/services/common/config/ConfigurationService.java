/*
 * Stand-in for the product's common services (stubs/): the configuration service; the capabilities of an
 * application are those the repository grants the current user (com.ralnoro.metadata.remote.MdUser
 * capabilities, e.g. "CIUseLocksPlugin").
 */
package com.ralnoro.ci.services.common.config;

import com.ralnoro.ci.services.common.UserFactory;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationService
{
    public ConfigurationService()
    {
    }

    /** The current user's capabilities in the application (empty when no user is signed in). */
    public List<String> getCapabilities(String application)
    {
        List<String> capabilities = new ArrayList<String>();
        MdUser user = currentUser();
        if (user != null)
            capabilities.addAll(user.getCapabilities());
        return capabilities;
    }

    private static MdUser currentUser()
    {
        MdRepository repository = MdRepository.getInstance();
        try
        {
            UserContextInterface uc = UserFactory.getUser();
            if (uc != null && uc.getName() != null)
                return repository.getUser(uc.getName());
        }
        catch (Exception e)
        {
            // no platform user context: the repository's console user
        }
        return repository.getCurrentUser();
    }
}
