/*
 * Stand-in for the management console's package (promotion) framework (stubs/): what export and import
 * items share: name, id, display name, type, source folders, the object's metadata type and its connection
 * points.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultPromotionItem implements SimpleLogicalObjectInterface
{
    /** The logical type of the object. */
    protected TypeInterface _type;

    private String _name;
    private final String _id;
    private String _displayName;
    private String[] _sourcePath;
    private String _metadataType;
    private List<ConnectionPointInterface> _connectionPoints;

    public DefaultPromotionItem(String name, String id, TransportableTypeInterface type)
    {
        _name = name;
        _id = id;
        _type = type;
    }

    public String getID()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    protected void setName(String name)
    {
        _name = name;
    }

    /** The name the wizard shows; the name unless set otherwise. */
    public String getDisplayName()
    {
        return _displayName != null ? _displayName : _name;
    }

    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public String[] getSourcePath()
    {
        return _sourcePath == null ? null : (String[]) _sourcePath.clone();
    }

    public void setSourcePath(String[] sourcePath)
    {
        _sourcePath = sourcePath == null ? null : (String[]) sourcePath.clone();
    }

    public TypeInterface getTypeInterface()
    {
        return _type;
    }

    /** The public type of the object. */
    public String getPublicType()
    {
        return _type == null ? null : _type.getPublicType();
    }

    /** The metadata type of the object (e.g. "Group", "TransformationActivity"). */
    public String getMetadataType()
    {
        return _metadataType;
    }

    public void setMetadataType(String metadataType)
    {
        _metadataType = metadataType;
    }

    /** The connection points of the object; null when it has none. */
    public synchronized List<ConnectionPointInterface> getConnectionPoints()
    {
        return _connectionPoints == null ? null : new ArrayList<ConnectionPointInterface>(_connectionPoints);
    }

    public synchronized void addConnectionPoint(ConnectionPointInterface point)
    {
        if (_connectionPoints == null)
            _connectionPoints = new ArrayList<ConnectionPointInterface>();
        if (!_connectionPoints.contains(point))
            _connectionPoints.add(point);
    }

    public String toString()
    {
        return getDisplayName();
    }
}
