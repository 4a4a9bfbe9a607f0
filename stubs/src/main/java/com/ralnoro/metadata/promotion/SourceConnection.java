/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the source connection of a
 * connection type: the connection points that reference one source path.
 */
package com.ralnoro.metadata.promotion;

import java.util.ArrayList;
import java.util.List;

public class SourceConnection implements SourceConnectionInterface
{
    private final ConnectionTypeInterface _type;
    private final String _sourcePath;
    private final String _displayName;
    private final List<ConnectionPointInterface> _points = new ArrayList<ConnectionPointInterface>();

    public SourceConnection(ConnectionTypeInterface type, String sourcePath, String displayName)
    {
        _type = type;
        _sourcePath = sourcePath;
        _displayName = displayName;
    }

    public synchronized void addConnectionPoint(ConnectionPointInterface point)
    {
        if (!_points.contains(point))
            _points.add(point);
    }

    public synchronized boolean containsMultipleConnectionPoints()
    {
        return _points.size() > 1;
    }

    public synchronized ConnectionPointInterface getConnectionPoint()
    {
        return _points.isEmpty() ? null : _points.get(0);
    }

    public synchronized List getConnectionPoints()
    {
        return new ArrayList<ConnectionPointInterface>(_points);
    }

    public ConnectionTypeInterface getConnectionType()
    {
        return _type;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public String getSourcePath()
    {
        return _sourcePath;
    }

    public String toString()
    {
        return _displayName;
    }
}
