/*
 * Stand-in for the product's common services (stubs/): the registry of the persisters that load and store
 * each kind of record.
 */
package com.ralnoro.ci.services.common.persistence;

import java.util.HashMap;
import java.util.Map;

public class PersisterFactory
{
    private static final Map<Class<?>, Class<?>> _persisters = new HashMap<Class<?>, Class<?>>();

    private PersisterFactory()
    {
    }

    public static synchronized void register(Class<?> recordClass, Class<?> persisterClass)
    {
        _persisters.put(recordClass, persisterClass);
    }

    /** A new persister of the class registered for the record class, or null when none is registered. */
    public static Object getPersister(Class<?> recordClass)
    {
        Class<?> persisterClass;
        synchronized (PersisterFactory.class)
        {
            persisterClass = _persisters.get(recordClass);
        }
        if (persisterClass == null)
            return null;
        try
        {
            return persisterClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create the persister " + persisterClass.getName(), e);
        }
    }
}
