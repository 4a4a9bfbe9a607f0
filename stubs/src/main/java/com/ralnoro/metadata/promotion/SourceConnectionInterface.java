/*
 * Stand-in for the management console's package (promotion) framework (stubs/): one referenced source
 * object of a connection type, with the connection points that reference it.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;

public interface SourceConnectionInterface
{
    void addConnectionPoint(ConnectionPointInterface point);

    boolean containsMultipleConnectionPoints();

    /** The first connection point. */
    ConnectionPointInterface getConnectionPoint();

    List getConnectionPoints();

    ConnectionTypeInterface getConnectionType();

    String getDisplayName();

    String getSourcePath();
}
