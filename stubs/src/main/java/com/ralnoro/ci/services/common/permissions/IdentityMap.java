/*
 * Stand-in for the product's common services (stubs/): the identities (users and groups) known to the
 * product, i.e. the repository's users and their groups.
 */
package com.ralnoro.ci.services.common.permissions;

import java.util.Collections;
import java.util.Set;

public class IdentityMap
{
    private final Set<String> _identityNames;

    IdentityMap(Set<String> identityNames)
    {
        _identityNames = Collections.unmodifiableSet(identityNames);
    }

    public Set<String> getIdentityNames()
    {
        return _identityNames;
    }
}
