/*
 * Stand-in for the product's common services (stubs/): the context of a client's calls to the mid-tier: the
 * platform user and the URLs of the mid-tier's services (on the metadata server's host).
 */
package com.ralnoro.ci.services.common;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

public class ServiceContext
{
    private final UserContextInterface _userContext;
    private final boolean _shared;

    public ServiceContext(UserContextInterface userContext, boolean shared)
    {
        _userContext = userContext;
        _shared = shared;
    }

    public UserContextInterface getUserContext()
    {
        return _userContext;
    }

    public boolean isShared()
    {
        return _shared;
    }

    public UrlGeneratorInterface getUrlGenerator()
    {
        final String base = "http://" + MdRepository.getInstance().getHost() + ":7980";
        return new UrlGeneratorInterface()
        {
            public String getBaseUrl()
            {
                return base;
            }

            public String getUrl(String path)
            {
                if (path == null || path.length() == 0)
                    return base;
                return base + (path.startsWith("/") ? path : "/" + path);
            }
        };
    }
}
