/*
 * Stand-in for the metadata server's remote object model (stubs/): the factory of the console's object
 * stores; it tells its listeners (the console tree) about deleted and modified objects.
 */
package com.ralnoro.metadata.remote;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MdFactory
{
    private static MdFactory _instance;

    private final List<MdFactoryListener> _listeners = new CopyOnWriteArrayList<MdFactoryListener>();
    private final MdOMIUtil _omiUtil = new MdOMIUtil(this);
    private MdObjectStore _defaultStore;

    public static synchronized MdFactory getInstance()
    {
        if (_instance == null)
            _instance = new MdFactory();
        return _instance;
    }

    public void addMdFactoryListener(MdFactoryListener listener)
    {
        if (listener != null && !_listeners.contains(listener))
            _listeners.add(listener);
    }

    public void removeMdFactoryListener(MdFactoryListener listener)
    {
        _listeners.remove(listener);
    }

    public void fireMdObjectsDeleted(MdFactoryEvent event)
    {
        for (MdFactoryListener listener : _listeners)
            listener.mdObjectsDeleted(event);
    }

    public void fireMdObjectsModified(MdFactoryEvent event)
    {
        for (MdFactoryListener listener : _listeners)
            listener.mdObjectsModified(event);
    }

    /** A new store; the parent store is not used (all stores see the one repository). */
    public MdObjectStore createObjectStore(Object parent, String name)
    {
        return new MdObjectStore(this, name);
    }

    /** The store the folders of the repository are read into. */
    public synchronized MdObjectStore getDefaultStore()
    {
        if (_defaultStore == null)
            _defaultStore = new MdObjectStore(this, "Default");
        return _defaultStore;
    }

    /**
     * The object in the store; every store sees the same repository objects, so this is the
     * object itself.
     */
    public CMetadata createComplexMetadataObject(MdObjectStore store, String namespace, CMetadata source)
        throws MdException
    {
        if (store == null || store.isDisposed())
            throw new MdException("The object store is not available");
        if (MdViews.getEntity(source) == null)
            throw new MdException("Not a repository object: " + source);
        return source;
    }

    public MdOMIUtil getOMIUtil()
    {
        return _omiUtil;
    }
}
