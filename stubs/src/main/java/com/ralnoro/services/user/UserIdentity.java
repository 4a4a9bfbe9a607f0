/*
 * Stand-in for the platform's user services (stubs/): a login (principal, credential, domain).
 */
package com.ralnoro.services.user;

public class UserIdentity implements UserIdentityInterface
{
    private final String _principal;
    private final String _credential;
    private final String _domain;
    private final boolean _primary;

    public UserIdentity(String principal, String credential, String domain, boolean primary)
    {
        _principal = principal;
        _credential = credential;
        _domain = domain;
        _primary = primary;
    }

    public boolean isPrimary()
    {
        return _primary;
    }

    public Object getPrincipal()
    {
        return _principal;
    }

    public Object getCredential()
    {
        return _credential;
    }

    public String getDomain()
    {
        return _domain;
    }

    public String toString()
    {
        return _principal + "@" + _domain;
    }
}
