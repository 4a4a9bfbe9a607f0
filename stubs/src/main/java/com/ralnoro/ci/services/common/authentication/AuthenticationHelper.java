/*
 * Stand-in for the product's common services (stubs/): signs a user on to the authentication service and
 * installs the authentication client (AuthenticationClientHolder). The user must be a repository user
 * (by name or by the principal of one of its identities); the password is not checked.
 */
package com.ralnoro.ci.services.common.authentication;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;

public class AuthenticationHelper
{
    private UrlGeneratorInterface _urlGenerator;
    private AuthenticationClient _client;

    public AuthenticationHelper()
    {
    }

    public void setUrlGenerator(UrlGeneratorInterface urlGenerator)
    {
        _urlGenerator = urlGenerator;
    }

    public void logon(String userId, String password) throws ApplicationException
    {
        MdUser user = findUser(userId);
        if (user == null)
            throw new ApplicationException("Logon failed: " + userId + " is not a known user");
        String casUrl = _urlGenerator != null ? _urlGenerator.getUrl("/SASLogon") : AuthenticationClient.defaultCasUrl();
        _client = new AuthenticationClient(casUrl, user.getName());
        AuthenticationClientHolder.set(_client);
    }

    /** Logs the client of this helper out (and whatever client wraps it in the holder). */
    public void logoff()
    {
        if (_client == null)
            return;
        AuthenticationClient held = AuthenticationClientHolder.get();
        if (held instanceof CIDelegatingAuthenticationClient
            && ((CIDelegatingAuthenticationClient) held).getDelegate() == _client)
            held.logout();
        else
            _client.logout();
        _client = null;
    }

    private static MdUser findUser(String userId)
    {
        if (userId == null)
            return null;
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getUser(userId);
        if (user != null)
            return user;
        for (MdUser candidate : repository.getUsers())
        {
            for (MdUser.Identity identity : candidate.getIdentities())
            {
                if (userId.equalsIgnoreCase(identity.getPrincipal()))
                    return candidate;
            }
        }
        return null;
    }
}
