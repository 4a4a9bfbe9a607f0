/*
 * Stand-in for the platform's information services (stubs/): a public type and its metadata type.
 */
package com.ralnoro.services.information.publicobject;

public class TypeDescriptor implements TypeDescriptorInterface
{
    private final String _publicType;
    private final String _metadataType;

    public TypeDescriptor(String publicType, String metadataType)
    {
        _publicType = publicType;
        _metadataType = metadataType;
    }

    public String getPublicType()
    {
        return _publicType;
    }

    public String getMetadataType()
    {
        return _metadataType;
    }

    public String toString()
    {
        return _publicType + "(" + _metadataType + ")";
    }
}
