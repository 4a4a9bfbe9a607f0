/*
 * Stand-in for the metadata server's remote object model (stubs/): listener of the factory's object events
 * (the console refreshes its tree on them).
 */
package com.ralnoro.metadata.remote;

import java.util.EventListener;

public interface MdFactoryListener extends EventListener
{
    void mdObjectsDeleted(MdFactoryEvent event);

    void mdObjectsModified(MdFactoryEvent event);
}
