/*
 * Stand-in for the platform's session services (stubs/): attributes and named (re-entrant) locks of a session.
 */
package com.ralnoro.services.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SessionContext implements SessionContextInterface
{
    private final Map<String, Object> _attributes = new ConcurrentHashMap<String, Object>();
    private final Map<String, ReentrantLock> _locks = new HashMap<String, ReentrantLock>();

    public Object getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (value == null)
            _attributes.remove(name);
        else
            _attributes.put(name, value);
    }

    public Object lock(String name)
    {
        ReentrantLock lock;
        synchronized (_locks)
        {
            lock = _locks.get(name);
            if (lock == null)
            {
                lock = new ReentrantLock();
                _locks.put(name, lock);
            }
        }
        lock.lock();
        return lock;
    }

    public void unlock(Object lock)
    {
        if (!(lock instanceof ReentrantLock) || !((ReentrantLock) lock).isHeldByCurrentThread())
            throw new IllegalStateException("Not a lock held by this thread: " + lock);
        ((ReentrantLock) lock).unlock();
    }
}
