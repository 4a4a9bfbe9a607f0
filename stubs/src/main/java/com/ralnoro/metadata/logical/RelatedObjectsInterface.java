/*
 * Stand-in for the management console's logical-type framework (stubs/): an export item that names other
 * objects to export with it; the export operation adds them as dependent objects.
 */
package com.ralnoro.metadata.logical;

import java.util.List;

public interface RelatedObjectsInterface
{
    /** Objects the item depends on (linked objects). */
    int DEPENDENT_OBJECTS = 0;

    /** Groups the item belongs to. */
    int GROUPS = 1;

    /** The related LogicalObjectInterface objects of that relationship, or null when there are none. */
    List getRelatedObjects(int relationshipType) throws LogicalTypeException;
}
