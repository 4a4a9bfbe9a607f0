/*
 * Stand-in for the metadata server's remote object model (stubs/): an event about objects (fqid -> metadata type).
 */
package com.ralnoro.metadata.remote;

import java.util.EventObject;
import java.util.Map;

public class MdFactoryEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final Map _objects;

    public MdFactoryEvent(MdFactory factory, Map objects)
    {
        super(factory);
        _objects = objects;
    }

    /** The objects concerned: fqid -> metadata type. */
    public Map getObjects()
    {
        return _objects;
    }

    public MdFactory getFactory()
    {
        return (MdFactory) getSource();
    }
}
