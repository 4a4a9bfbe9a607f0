/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection point; it is
 * kept by the operation's connection manager and written to / read from the package.
 */
package com.ralnoro.metadata.promotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPoint implements ConnectionPointInterface
{
    private final String _id;
    private final String _metadataType;
    private final String _name;
    private String _publicType;
    private final Map<String, String> _properties = new LinkedHashMap<String, String>();
    private final List<String> _associatedIDs = new ArrayList<String>();
    private String _sourcePath;
    private String _targetPath;
    private String _targetID;
    private boolean _active = true;

    public ConnectionPoint(String metadataType, String id, String name)
    {
        _metadataType = metadataType;
        _id = id;
        _name = name;
    }

    public String getID()
    {
        return _id;
    }

    public String getMetadataType()
    {
        return _metadataType;
    }

    public String getName()
    {
        return _name;
    }

    public String getPublicType()
    {
        return _publicType;
    }

    public void setPublicType(String publicType)
    {
        _publicType = publicType;
    }

    public synchronized void addUserDefinedProperty(String key, String value)
    {
        if (value == null)
            _properties.remove(key);
        else
            _properties.put(key, value);
    }

    public synchronized String getUserDefinedProperty(String key)
    {
        return _properties.get(key);
    }

    public synchronized Map<String, String> getUserDefinedProperties()
    {
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(_properties));
    }

    /** Adds the item (or, given a String, the item id) that holds the reference. */
    public synchronized void addAssociatedObject(Object item)
    {
        String id = item instanceof String ? (String) item
            : item instanceof ExportItemInterface ? ((ExportItemInterface) item).getID()
            : item instanceof ImportItemInterface ? ((ImportItemInterface) item).getID() : null;
        if (id == null)
            throw new IllegalArgumentException("Not a package item: " + item);
        if (!_associatedIDs.contains(id))
            _associatedIDs.add(id);
        if (item instanceof DefaultPromotionItem)
            ((DefaultPromotionItem) item).addConnectionPoint(this);
    }

    public synchronized List<String> getAssociatedObjectIDs()
    {
        return new ArrayList<String>(_associatedIDs);
    }

    public String getSourcePath()
    {
        return _sourcePath;
    }

    public void setSourcePath(String sourcePath)
    {
        _sourcePath = sourcePath;
    }

    public String getTargetPath()
    {
        return _targetPath;
    }

    public void setTargetPath(String targetPath)
    {
        _targetPath = targetPath;
    }

    public String getTargetID()
    {
        return _targetID;
    }

    public void setTargetID(String targetID)
    {
        _targetID = targetID;
    }

    public boolean isActive()
    {
        return _active;
    }

    /** An inactive connection point is no longer resolved or written. */
    public void setActive(boolean active)
    {
        _active = active;
    }

    public String toString()
    {
        return "ConnectionPoint[" + _publicType + " " + _sourcePath + " -> " + _targetID + "]";
    }
}
