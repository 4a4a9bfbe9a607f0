/*
 * Stand-in for the platform's information services (stubs/): the smart object of a metadata object of the
 * in-memory repository (MdViews.getSmartObject gives it); the product's IO objects extend it.
 */
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataRepository;
import com.ralnoro.services.information.RepositoryInterface;

public class SmartObject implements MetadataInterface
{
    private final MdEntity _entity;
    private String _pendingName;
    private String _pendingDescription;

    public SmartObject(MdEntity entity)
    {
        if (entity == null)
            throw new IllegalArgumentException("null entity");
        _entity = entity;
    }

    /** The stored object this smart object is a view of. */
    public MdEntity getEntity()
    {
        return _entity;
    }

    public String getMetadataType()
    {
        return _entity.getMetadataType();
    }

    public String getType()
    {
        return MdViews.getPublicType(_entity);
    }

    public Object getRepositoryEntity()
    {
        return MdViews.getRemote(_entity);
    }

    public String getReposId()
    {
        return _entity.getId();
    }

    public String getName()
    {
        return _pendingName != null ? _pendingName : _entity.getName();
    }

    public String getDescription()
    {
        return _pendingDescription != null ? _pendingDescription : _entity.getAttribute("Desc");
    }

    public void setName(String name)
    {
        _pendingName = name;
    }

    public void setDescription(String description)
    {
        _pendingDescription = description;
    }

    public RepositoryInterface getRepository()
    {
        return MetadataRepository.of(_entity.getRepository());
    }

    public void refresh() throws ServiceException
    {
        if (_entity.isDeleted())
            throw new ServiceException("The object " + _entity.getName() + " (" + _entity.getId()
                + ") is no longer in the repository");
    }

    public boolean isAuthorized(String permission)
    {
        return !_entity.isDeleted() && _entity.isAuthorized(getUser(), permission);
    }

    public void update() throws ServiceException
    {
        refresh();
        if (_pendingName == null && _pendingDescription == null)
            return;
        checkWriteAuthorized();
        if (_pendingName != null)
        {
            if (_pendingName.trim().length() == 0)
                throw new ServiceException("A name is needed");
            MdEntity clash = findClash(_entity, _pendingName);
            if (clash != null)
                throw new ServiceException("An object named " + _pendingName + " is already in the folder");
            _entity.setName(_pendingName);
        }
        if (_pendingDescription != null)
            _entity.setAttribute("Desc", _pendingDescription.length() == 0 ? null : _pendingDescription);
        _pendingName = null;
        _pendingDescription = null;
    }

    public void delete() throws ServiceException
    {
        refresh();
        checkWriteAuthorized();
        _entity.getRepository().delete(_entity);
    }

    public PathUrl getPathUrl()
    {
        String parent = parentPath(_entity);
        if (parent == null)
            return null;
        return new PathUrl("METASERVER", parent, _entity.getName(), MdViews.getPublicType(_entity));
    }

    public FolderInterface getParent()
    {
        MdEntity folder = folderOf(_entity);
        if (folder == null)
            return _entity.isFolder() ? RootFolder.of(_entity.getRepository()) : null;
        return (FolderInterface) MdViews.getSmartObject(folder);
    }

    public String getParentPath(String separator)
    {
        String path = parentPath(_entity);
        if (path == null)
            return null;
        while (path.startsWith("/"))
            path = path.substring(1);
        return separator == null ? path : path.replace("/", separator);
    }

    /** The current user (the repository's). */
    protected MdUser getUser()
    {
        return _entity.getRepository().getCurrentUser();
    }

    /** Refuses when the current user does not hold WriteMetadata on the object. */
    protected void checkWriteAuthorized() throws ServiceException
    {
        if (!_entity.isAuthorized(getUser(), "WriteMetadata"))
            throw new ServiceException("The user " + (getUser() == null ? "(none)" : getUser().getName())
                + " does not have WriteMetadata permission on " + _entity.getName());
    }

    /** Another object of the same public type and name in the entity's folder, or null. */
    public static MdEntity findClash(MdEntity entity, String name)
    {
        MdEntity folder = entity.getFolder();
        if (folder == null)
            return null;
        for (MdEntity member : folder.getMembers())
        {
            if (member != entity && name.equals(member.getName())
                && equal(MdViews.getPublicType(member), MdViews.getPublicType(entity)))
                return member;
        }
        return null;
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** The folder of the object: its own, else its owner's or its activity's. */
    public static MdEntity folderOf(MdEntity entity)
    {
        if (entity.getFolder() != null)
            return entity.getFolder();
        if (entity.getOwner() != null)
            return folderOf(entity.getOwner());
        List<MdEntity> activities = activities(entity);
        if (!activities.isEmpty())
            return folderOf(activities.get(0));
        return null;
    }

    /**
     * The absolute path of what holds the object in the folder tree ("/Products/..."): its folder, or the
     * activity of a step; null when it is not in the tree.
     */
    public static String parentPath(MdEntity entity)
    {
        if (entity.getFolder() != null)
            return entity.getFolder().getPath();
        if (entity.isFolder())
            return "";
        List<MdEntity> activities = activities(entity);
        if (!activities.isEmpty() && activities.get(0).getFolder() != null)
            return activities.get(0).getPath();
        return null;
    }

    /** The activities holding a step (none for other objects). */
    private static List<MdEntity> activities(MdEntity entity)
    {
        return entity.getAssociationNames().contains("Activities") ? entity.getAssociations("Activities")
            : new ArrayList<MdEntity>();
    }

    public boolean equals(Object o)
    {
        return o instanceof SmartObject && ((SmartObject) o)._entity == _entity;
    }

    public int hashCode()
    {
        return System.identityHashCode(_entity);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + _entity + "]";
    }
}
