/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an object of the target
 * repository that source connections can be mapped to.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.CMetadata;

public interface TargetConnectionInterface
{
    ConnectionTypeInterface getConnectionType();

    String getDisplayName();

    /** The metadata object (a remote object of the repository). */
    CMetadata getMetadataObject();

    String getMetadataType();

    String getTargetID();
}
