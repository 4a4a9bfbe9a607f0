/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection whose
 * choices depend on the target chosen for another (parent) connection.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;

public interface DependentConnectionInterface
{
    List getChildConnections();

    SourceConnectionInterface getDependentConnection();
}
