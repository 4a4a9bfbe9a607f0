/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection type whose
 * targets are searched for (by the connection manager) from criteria it generates.
 */
package com.ralnoro.metadata.promotion;

public interface ConnectionSearchInterface
{
    /** Whether the targets live in folders (the panel then offers an object selector). */
    boolean isContainedByFolder();

    /** The criteria to find the target of the source; null for no search. */
    SearchCriteria generateSearchCriteria(SourceConnectionInterface connection, String objectName)
        throws MetadataPromotionException;
}
