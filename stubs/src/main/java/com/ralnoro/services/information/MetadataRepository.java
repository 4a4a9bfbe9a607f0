/*
 * Stand-in for the platform's information services (stubs/): the repository of the metadata server.
 */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

public class MetadataRepository implements RepositoryInterface
{
    private final MdRepository _repository;

    private MetadataRepository(MdRepository repository)
    {
        _repository = repository;
    }

    public static MetadataRepository of(MdRepository repository)
    {
        return new MetadataRepository(repository);
    }

    public MdRepository getMdRepository()
    {
        return _repository;
    }

    public ServerInterface getServer()
    {
        MetadataServer server = MetadataServer.getInstance();
        if (server.getMdRepository() != _repository)
            throw new IllegalStateException("The repository " + _repository.getId() + " is no longer served");
        return server;
    }

    public List<FolderInterface> getRootFolders()
    {
        List<FolderInterface> list = new ArrayList<FolderInterface>();
        for (MdEntity folder : _repository.getRootFolders())
            list.add((FolderInterface) MdViews.getSmartObject(folder));
        return list;
    }

    public List search(FilterInterface filter) throws ServiceException, java.rmi.RemoteException
    {
        return getServer().search(filter);
    }

    public String getId()
    {
        return _repository.getId();
    }

    public String getName()
    {
        return _repository.getName();
    }

    public boolean equals(Object o)
    {
        return o instanceof MetadataRepository && ((MetadataRepository) o)._repository == _repository;
    }

    public int hashCode()
    {
        return System.identityHashCode(_repository);
    }

    public String toString()
    {
        return "Repository[" + _repository.getId() + " " + _repository.getName() + "]";
    }
}
