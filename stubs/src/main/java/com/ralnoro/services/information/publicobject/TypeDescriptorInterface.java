/*
 * Stand-in for the platform's information services (stubs/): the description of a registered public type,
 * handed by the console to each logical type.
 */
package com.ralnoro.services.information.publicobject;

public interface TypeDescriptorInterface
{
    String getPublicType();

    /** The metadata type of the public type's objects. */
    String getMetadataType();
}
