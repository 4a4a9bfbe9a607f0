/*
 * Stand-in for the product's persistence layer (stubs/): the access controls of an MA object, kept as the
 * explicit permissions of its metadata object: edit = WriteMetadata, read = ReadMetadata,
 * view in portal = Read.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;

public class MetadataPermissions
{
    public static final String EDIT = "WriteMetadata";
    public static final String READ = "ReadMetadata";
    public static final String VIEW_IN_PORTAL = "Read";

    private final MASmartObjectIOInterface _object;

    public MetadataPermissions(MASmartObjectIOInterface object)
    {
        if (object == null)
            throw new IllegalArgumentException("null object");
        _object = object;
    }

    /** The users and groups with explicit permissions on the object. */
    public List<UserAndGroupDO> load() throws ApplicationException, RemoteException
    {
        MdEntity entity = entity();
        List<UserAndGroupDO> list = new ArrayList<UserAndGroupDO>();
        for (String principal : entity.getPrincipals())
        {
            Set<String> granted = entity.getGranted(principal);
            if (granted.isEmpty())
                continue;
            boolean group = entity.getRepository().getUser(principal) == null;
            list.add(new UserAndGroupDO(principal, principal, granted.contains(EDIT), granted.contains(READ),
                granted.contains(VIEW_IN_PORTAL), group, null));
        }
        return list;
    }

    /**
     * Replaces the explicit permissions of the listed users and groups with those given (a permission not
     * given is no longer granted); refused without WriteMetadata on the object.
     */
    public void save(List<UserAndGroupDO> usersAndGroups) throws ApplicationException, RemoteException
    {
        MdEntity entity = entity();
        MdUser user = entity.getRepository().getCurrentUser();
        if (!entity.isAuthorized(user, EDIT))
            throw new ApplicationException("The user " + (user == null ? "(none)" : user.getName())
                + " may not change the permissions of " + entity.getName());
        if (usersAndGroups == null)
            return;
        for (UserAndGroupDO u : usersAndGroups)
        {
            String principal = u.getName();
            entity.getGranted(principal).remove(EDIT);
            entity.getGranted(principal).remove(READ);
            entity.getGranted(principal).remove(VIEW_IN_PORTAL);
            if (u.getEdit())
                entity.grant(principal, EDIT);
            if (u.getRead())
                entity.grant(principal, READ);
            if (u.getViewInPortal())
                entity.grant(principal, VIEW_IN_PORTAL);
        }
    }

    private MdEntity entity() throws ApplicationException
    {
        MdEntity entity = MdViews.getEntity(_object);
        if (entity == null || entity.isDeleted())
            throw new ApplicationException("The object is not in the repository: " + _object);
        return entity;
    }
}
