/*
 * Stand-in for the platform's information services (stubs/): a browse object, the attributes and
 * associations of a metadata object as plain data.
 */
package com.ralnoro.services.information.browse;

import java.util.Map;

public interface BrowseMetadataInterface
{
    /** An attribute ("PublicType", "LockedBy"...) or an association ("Steps", "Activities", "Trees") as a List of browse objects. */
    Object get(String name);

    /** The attributes, with "Notes": a List of Maps {Name, StoredText}. */
    Map getRawData();

    /** The key that ServerInterface.fetch takes: "<id>/<metadataType>". */
    String getISEntityKey();

    String getName();

    String getReposId();

    /** The metadata type. */
    String getNativeType();
}
