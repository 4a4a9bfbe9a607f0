/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a kind of reference
 * between objects (by the referenced public type): its source connections from the package, the target
 * objects it offers, and the mapping chosen between them.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;
import java.util.Map;

public interface ConnectionTypeInterface
{
    String getConnectionTypeName();

    String getLocalizedTypeName();

    /** The class name of the wizard panel that maps this type's connections. */
    String getPanelName();

    /** The SourceConnectionInterface objects of the package. */
    List getSourceConnections();

    /** The TargetConnectionInterface objects the target repository offers. */
    List getTargetConnections();

    /** The target mapped to the source, or null. */
    TargetConnectionInterface getTargetConnection(SourceConnectionInterface source);

    /** The id a connection point takes when mapped to the target. */
    String getTargetConnectionID(ConnectionPointInterface point, TargetConnectionInterface target);

    /** Maps the source to the target (null: no target); the source's connection points take its id and path. */
    void addConnectionMapping(SourceConnectionInterface source, TargetConnectionInterface target);

    /** Source connection to target connection (or null). */
    Map getConnectionMapping();

    boolean isConnectionRequired(SourceConnectionInterface source);
}
