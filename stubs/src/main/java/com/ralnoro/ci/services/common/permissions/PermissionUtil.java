/*
 * Stand-in for the product's common services (stubs/): the identities known to the product and their
 * permissions on a metadata object, from the repository's users, groups and object permissions.
 */
package com.ralnoro.ci.services.common.permissions;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.metadata.AuthorizationUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionUtil
{
    private static final String[] PERMISSIONS = {"ReadMetadata", "WriteMetadata", "WriteMemberMetadata",
        "CheckInMetadata", "Read", "Write", "Delete"};

    public PermissionUtil()
    {
    }

    public IdentityMap getIdentityMap()
    {
        Set<String> names = new LinkedHashSet<String>();
        for (MdUser user : MdRepository.getInstance().getUsers())
        {
            names.add(user.getName());
            names.addAll(user.getGroups());
        }
        return new IdentityMap(names);
    }

    /** The identity's permissions on the object that the authorization utility is for. */
    public PermissionSet getPermissions(AuthorizationUtil authorization, String identityName)
    {
        MdEntity entity = MdViews.getEntity(authorization.getMetadataInterface());
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getUser(identityName);
        Set<String> permissions = new LinkedHashSet<String>();
        if (entity != null)
        {
            for (String permission : PERMISSIONS)
            {
                if (user != null ? entity.isAuthorized(user, permission) : groupAuthorized(entity, identityName, permission))
                    permissions.add(permission);
            }
        }
        return new PermissionSet(identityName, user != null, permissions);
    }

    /** A group's permission: the nearest object (the object, its owner or folders) naming the group decides. */
    private static boolean groupAuthorized(MdEntity entity, String group, String permission)
    {
        for (MdEntity e = entity; e != null; e = e.getOwner() != null ? e.getOwner() : e.getFolder())
        {
            if (e.getDenied(group).contains(permission))
                return false;
            if (e.getGranted(group).contains(permission))
                return true;
        }
        return false;
    }
}
