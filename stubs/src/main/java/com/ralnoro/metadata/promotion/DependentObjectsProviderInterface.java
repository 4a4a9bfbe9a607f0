/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a source connection that
 * knows the objects depending on it.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;

public interface DependentObjectsProviderInterface
{
    List getDependentObjects();
}
