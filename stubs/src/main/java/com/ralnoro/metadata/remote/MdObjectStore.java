/*
 * Stand-in for the metadata server's remote object model (stubs/): a store of remote objects read
 * from the server; every store sees the one in-memory repository.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdObjectStore
{
    private final MdFactory _factory;
    private final String _name;
    private boolean _disposed;

    MdObjectStore(MdFactory factory, String name)
    {
        _factory = factory;
        _name = name;
    }

    public MdFactory getFactory()
    {
        return _factory;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Re-reads the folder from the server. The objects are views of the repository, so there is nothing
     * to copy; a folder that is no longer in the repository is refused.
     */
    public void refreshObjectFromServer(Tree tree, boolean recursive, boolean members, boolean force)
        throws MdException, RemoteException
    {
        if (_disposed)
            throw new MdException("The object store " + _name + " is disposed");
        MdEntity entity = MdViews.getEntity(tree);
        if (entity == null || entity.isDeleted())
            throw new MdException("The folder is no longer in the repository: " + tree);
    }

    public void dispose()
    {
        _disposed = true;
    }

    public boolean isDisposed()
    {
        return _disposed;
    }
}
