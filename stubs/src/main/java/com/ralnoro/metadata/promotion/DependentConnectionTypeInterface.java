/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection type whose
 * target values depend on the target of a connection of another type.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;
import java.util.Map;

public interface DependentConnectionTypeInterface
{
    ConnectionTypeInterface getDependentType();

    List getTargetValues(SourceConnectionInterface parentSource) throws MetadataPromotionException;

    Map getDependentConnectionMapping();
}
