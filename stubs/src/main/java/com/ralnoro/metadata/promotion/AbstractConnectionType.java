/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the base of a connection
 * type of one public type. Its source connections are the operation's active connection points of that
 * public type, one per source path; its targets are the repository's objects of that public type.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConnectionType implements ConnectionTypeInterface
{
    private final String _publicType;
    private final PromotionInterface _operation;
    private List<SourceConnectionInterface> _sources;
    private final Map<SourceConnectionInterface, TargetConnectionInterface> _mapping =
        new LinkedHashMap<SourceConnectionInterface, TargetConnectionInterface>();

    public AbstractConnectionType(String publicType, PromotionInterface operation)
    {
        _publicType = publicType;
        _operation = operation;
    }

    /** The public type of the referenced objects. */
    public String getPublicType()
    {
        return _publicType;
    }

    public PromotionInterface getOperation()
    {
        return _operation;
    }

    public String getConnectionTypeName()
    {
        return _publicType;
    }

    public String getLocalizedTypeName()
    {
        return _publicType;
    }

    public synchronized List getSourceConnections()
    {
        if (_sources == null)
        {
            Map<String, SourceConnectionInterface> byPath = new LinkedHashMap<String, SourceConnectionInterface>();
            for (ConnectionPointInterface point : _operation.getConnectionManager().getConnectionPoints())
            {
                if (!point.isActive() || !_publicType.equals(point.getPublicType()))
                    continue;
                String path = point.getSourcePath() != null ? point.getSourcePath() : point.getID();
                SourceConnectionInterface source = byPath.get(path);
                if (source == null)
                {
                    source = new SourceConnection(this, point.getSourcePath(), displayName(point));
                    byPath.put(path, source);
                }
                source.addConnectionPoint(point);
            }
            _sources = new ArrayList<SourceConnectionInterface>(byPath.values());
        }
        return new ArrayList<SourceConnectionInterface>(_sources);
    }

    private static String displayName(ConnectionPointInterface point)
    {
        if (point.getName() != null)
            return point.getName();
        String path = point.getSourcePath();
        if (path == null)
            return point.getID();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public List getTargetConnections()
    {
        List<TargetConnectionInterface> targets = new ArrayList<TargetConnectionInterface>();
        for (MdEntity e : MdRepository.getInstance().find(null, _publicType, null, null))
        {
            if (!e.isDeleted())
                targets.add(new TargetConnection(this, e, e.getName()));
        }
        return targets;
    }

    /** The target connection of a metadata object of the repository. */
    public TargetConnectionInterface createTargetConnection(CMetadata metadataObject, String name)
    {
        MdEntity entity = MdViews.getEntity(metadataObject);
        if (entity == null)
            throw new IllegalArgumentException("The metadata object " + metadataObject + " is not in the repository.");
        return new TargetConnection(this, entity, name);
    }

    public synchronized TargetConnectionInterface getTargetConnection(SourceConnectionInterface source)
    {
        return _mapping.get(source);
    }

    public String getTargetConnectionID(ConnectionPointInterface point, TargetConnectionInterface target)
    {
        return target == null ? null : target.getTargetID();
    }

    public synchronized void addConnectionMapping(SourceConnectionInterface source, TargetConnectionInterface target)
    {
        _mapping.put(source, target);
        MdEntity entity = target == null || target.getTargetID() == null ? null
            : MdRepository.getInstance().getEntity(target.getTargetID());
        for (Object o : source.getConnectionPoints())
        {
            ConnectionPointInterface point = (ConnectionPointInterface) o;
            point.setTargetID(getTargetConnectionID(point, target));
            point.setTargetPath(entity == null ? null : entity.getPath());
        }
    }

    public synchronized Map getConnectionMapping()
    {
        return new LinkedHashMap<SourceConnectionInterface, TargetConnectionInterface>(_mapping);
    }

    public boolean isConnectionRequired(SourceConnectionInterface source)
    {
        return false;
    }

    public String toString()
    {
        return getConnectionTypeName();
    }
}
