/*
 * Stand-in for the metadata server (stubs/): a user of the in-memory repository, with the identities,
 * groups, roles, capabilities and rights that the repository file gives it.
 */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MdUser
{
    private final String _name;
    private final List<Identity> _identities = new ArrayList<Identity>();
    private final Set<String> _groups = new LinkedHashSet<String>();
    private final Set<String> _roles = new LinkedHashSet<String>();
    private final Set<String> _capabilities = new LinkedHashSet<String>();
    private final Set<String> _rights = new LinkedHashSet<String>();
    private final Set<String> _userClasses = new LinkedHashSet<String>();

    public MdUser(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public List<Identity> getIdentities()
    {
        return _identities;
    }

    public Set<String> getGroups()
    {
        return _groups;
    }

    public Set<String> getRoles()
    {
        return _roles;
    }

    /** Application capabilities, e.g. "CIUseLocksPlugin". */
    public Set<String> getCapabilities()
    {
        return _capabilities;
    }

    /** Product rights, e.g. "MAMarkForDeployment". */
    public Set<String> getRights()
    {
        return _rights;
    }

    /** User classes of the metadata server, e.g. "Unrestricted". */
    public Set<String> getUserClasses()
    {
        return _userClasses;
    }

    /** One login of the user: principal, credential and authentication domain. */
    public static class Identity
    {
        private final String _principal;
        private final String _credential;
        private final String _domain;
        private final boolean _primary;

        public Identity(String principal, String credential, String domain, boolean primary)
        {
            _principal = principal;
            _credential = credential;
            _domain = domain;
            _primary = primary;
        }

        public String getPrincipal()
        {
            return _principal;
        }

        public String getCredential()
        {
            return _credential;
        }

        public String getDomain()
        {
            return _domain;
        }

        public boolean isPrimary()
        {
            return _primary;
        }
    }
}
