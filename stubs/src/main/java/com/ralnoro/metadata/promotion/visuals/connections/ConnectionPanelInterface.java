/*
 * Stand-in for the management console's package wizard (stubs/): a wizard panel that maps the source
 * connections of a connection type to target objects.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnectionInterface;

import java.util.List;
import java.util.Map;

public interface ConnectionPanelInterface
{
    ConnectionTypeInterface getConnectionType();

    List getConnectionPoints();

    /** Source connection to the chosen target (or null), as the panel shows it. */
    Map getMappingsForTarget();

    void setTargetSelectionValue(SourceConnectionInterface source, TargetConnectionInterface target, boolean override);

    /** Writes the chosen mapping to the connection type; false (with a message) when it is not complete. */
    boolean validateData();

    String getPanelName();
}
