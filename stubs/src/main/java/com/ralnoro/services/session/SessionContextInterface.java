/*
 * Stand-in for the platform's session services (stubs/): the session of a user: attributes and named locks.
 */
package com.ralnoro.services.session;

import java.rmi.RemoteException;

public interface SessionContextInterface
{
    Object getAttribute(String name) throws RemoteException;

    void setAttribute(String name, Object value) throws RemoteException;

    /** Takes the named lock (waits while another thread holds it); the result is handed to unlock. */
    Object lock(String name) throws RemoteException;

    void unlock(Object lock) throws RemoteException;
}
