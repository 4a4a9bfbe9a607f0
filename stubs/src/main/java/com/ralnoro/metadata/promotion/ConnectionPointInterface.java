/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a reference of an exported
 * object to another object (by path, public type and user-defined properties); on import it is mapped to a
 * target object (target id and path).
 */
package com.ralnoro.metadata.promotion;

import java.util.List;
import java.util.Map;

public interface ConnectionPointInterface
{
    /** The id of the referenced object in the source repository. */
    String getID();

    String getMetadataType();

    String getName();

    String getPublicType();

    void setPublicType(String publicType);

    void addUserDefinedProperty(String key, String value);

    String getUserDefinedProperty(String key);

    Map<String, String> getUserDefinedProperties();

    /** Adds an item (export or import item) that holds this reference. */
    void addAssociatedObject(Object item);

    /** The ids of the items that hold this reference. */
    List<String> getAssociatedObjectIDs();

    String getSourcePath();

    void setSourcePath(String sourcePath);

    String getTargetPath();

    void setTargetPath(String targetPath);

    String getTargetID();

    void setTargetID(String targetID);

    boolean isActive();
}
