/*
 * Stand-in for the product's common services (stubs/): what one identity may do with one object: whether it
 * is a user (not a group) with read access, and its permissions there.
 */
package com.ralnoro.ci.services.common.permissions;

import java.util.Collections;
import java.util.Set;

public class PermissionSet
{
    private final String _identityName;
    private final boolean _isUserIdentity;
    private final Set<String> _permissions;

    PermissionSet(String identityName, boolean isUserIdentity, Set<String> permissions)
    {
        _identityName = identityName;
        _isUserIdentity = isUserIdentity;
        _permissions = Collections.unmodifiableSet(permissions);
    }

    public String getIdentityName()
    {
        return _identityName;
    }

    /** Whether the identity is a user that may read the object (a user of it). */
    public boolean isUser()
    {
        return _isUserIdentity && _permissions.contains("ReadMetadata");
    }

    /** The permissions (ReadMetadata, WriteMetadata...) the identity holds on the object. */
    public Set<String> getPermissions()
    {
        return _permissions;
    }
}
