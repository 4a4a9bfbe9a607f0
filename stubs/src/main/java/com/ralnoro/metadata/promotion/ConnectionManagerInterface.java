/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the connection points of an
 * operation: created on export, read from the package on import, searched for targets and validated.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;

public interface ConnectionManagerInterface
{
    /** A new connection point to the object (metadata type, id, name), kept by the manager. */
    ConnectionPointInterface createConnection(String metadataType, String id, String name);

    void removeConnection(ConnectionPointInterface point);

    /** The connection points kept (active or not). */
    List<ConnectionPointInterface> getConnectionPoints();

    ValidationResponse validateConnection(ImportOperationInterface operation, SourceConnectionInterface source);

    /** The target object the criteria find, or null. */
    TargetConnectionInterface searchForTargetConnection(ImportOperationInterface operation, SearchCriteria criteria);
}
