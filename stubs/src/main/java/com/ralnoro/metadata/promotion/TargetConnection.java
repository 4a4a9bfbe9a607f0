/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an object of the target
 * repository offered as the target of a connection.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;

public class TargetConnection implements TargetConnectionInterface
{
    private final ConnectionTypeInterface _type;
    private final MdEntity _entity;
    private final String _displayName;

    public TargetConnection(ConnectionTypeInterface type, MdEntity entity, String displayName)
    {
        if (entity == null)
            throw new IllegalArgumentException("A target connection needs its object.");
        _type = type;
        _entity = entity;
        _displayName = displayName != null ? displayName : entity.getName();
    }

    public ConnectionTypeInterface getConnectionType()
    {
        return _type;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public CMetadata getMetadataObject()
    {
        return (CMetadata) (Object) MdViews.getRemote(_entity);
    }

    /** The stored object of the target. */
    public MdEntity getEntity()
    {
        return _entity;
    }

    public String getMetadataType()
    {
        return _entity.getMetadataType();
    }

    public String getTargetID()
    {
        return _entity.getId();
    }

    public boolean equals(Object o)
    {
        return o instanceof TargetConnection && ((TargetConnection) o)._entity == _entity;
    }

    public int hashCode()
    {
        return _entity.hashCode();
    }

    public String toString()
    {
        return _displayName;
    }
}
