/*
 * Stand-in for the platform's information services (stubs/): the root of a repository's folder tree,
 * the parent of its top folders ("Products", "System"...); it has no parent and is not stored.
 */
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataRepository;
import com.ralnoro.services.information.RepositoryInterface;

public class RootFolder implements FolderInterface
{
    private final MdRepository _repository;

    private RootFolder(MdRepository repository)
    {
        _repository = repository;
    }

    public static RootFolder of(MdRepository repository)
    {
        return new RootFolder(repository);
    }

    public String getPath()
    {
        return "/";
    }

    public List<MetadataInterface> getMembers()
    {
        List<MetadataInterface> list = new ArrayList<MetadataInterface>();
        for (MdEntity folder : _repository.getRootFolders())
            list.add(MdViews.getSmartObject(folder));
        return list;
    }

    public String getType()
    {
        return "RootFolder";
    }

    public Object getRepositoryEntity()
    {
        return null;
    }

    public String getReposId()
    {
        return null;
    }

    public String getName()
    {
        return "SAS Folders";
    }

    public String getDescription()
    {
        return null;
    }

    public void setName(String name)
    {
        throw new UnsupportedOperationException("The root folder cannot be renamed");
    }

    public void setDescription(String description)
    {
        throw new UnsupportedOperationException("The root folder has no description");
    }

    public RepositoryInterface getRepository()
    {
        return MetadataRepository.of(_repository);
    }

    public void refresh()
    {
    }

    public boolean isAuthorized(String permission)
    {
        return false;
    }

    public void update()
    {
    }

    public void delete() throws ServiceException
    {
        throw new ServiceException("The root folder cannot be deleted");
    }

    public PathUrl getPathUrl()
    {
        return null;
    }

    public FolderInterface getParent()
    {
        return null;
    }

    public String getParentPath(String separator)
    {
        return null;
    }

    public boolean equals(Object o)
    {
        return o instanceof RootFolder && ((RootFolder) o)._repository == _repository;
    }

    public int hashCode()
    {
        return System.identityHashCode(_repository);
    }
}
