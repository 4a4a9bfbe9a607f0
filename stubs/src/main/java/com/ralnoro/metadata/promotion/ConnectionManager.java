/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the connection manager of
 * an export or import operation. Searches look in the repository: "@id='<id>'" (or "@Name='<name>'") for an
 * XML select, else objects of the source's public type with that name, the one at the source path first.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionManager implements ConnectionManagerInterface
{
    private static final Pattern SELECT = Pattern.compile("\\s*@(\\w+)\\s*=\\s*'([^']*)'\\s*");

    private final List<ConnectionPointInterface> _points = new ArrayList<ConnectionPointInterface>();

    public synchronized ConnectionPointInterface createConnection(String metadataType, String id, String name)
    {
        ConnectionPoint point = new ConnectionPoint(metadataType, id, name);
        _points.add(point);
        return point;
    }

    /** Keeps a connection point read from a package. */
    public synchronized void addConnection(ConnectionPointInterface point)
    {
        if (!_points.contains(point))
            _points.add(point);
    }

    public synchronized void removeConnection(ConnectionPointInterface point)
    {
        _points.remove(point);
        if (point instanceof ConnectionPoint)
            ((ConnectionPoint) point).setActive(false);
    }

    public synchronized List<ConnectionPointInterface> getConnectionPoints()
    {
        return new ArrayList<ConnectionPointInterface>(_points);
    }

    /** The connection points of the item (by its id). */
    public synchronized List<ConnectionPointInterface> getConnectionPoints(String itemID)
    {
        List<ConnectionPointInterface> list = new ArrayList<ConnectionPointInterface>();
        for (ConnectionPointInterface p : _points)
        {
            if (p.getAssociatedObjectIDs().contains(itemID))
                list.add(p);
        }
        return list;
    }

    public ValidationResponse validateConnection(ImportOperationInterface operation, SourceConnectionInterface source)
    {
        ValidationResponse response = new ValidationResponse();
        ConnectionTypeInterface type = source.getConnectionType();
        boolean required = type != null && type.isConnectionRequired(source);
        for (Object o : source.getConnectionPoints())
        {
            ConnectionPointInterface point = (ConnectionPointInterface) o;
            String targetID = point.getTargetID();
            if (targetID == null)
            {
                if (required)
                {
                    response.setReturnCode(ValidationResponse.ERROR);
                    response.setMessage("A target is required for " + source.getDisplayName() + ".");
                    return response;
                }
            }
            else
            {
                MdEntity target = MdRepository.getInstance().getEntity(targetID);
                if (target == null || target.isDeleted())
                {
                    response.setReturnCode(ValidationResponse.ERROR);
                    response.setMessage("The target " + targetID + " of " + source.getDisplayName()
                        + " is not in the repository.");
                    return response;
                }
                if (point.getPublicType() != null && !point.getPublicType().equals(target.getPublicType())
                    && !"CICellNode".equals(point.getPublicType()))
                {
                    response.setReturnCode(ValidationResponse.WARNING);
                    response.setMessage("The target " + target.getName() + " of " + source.getDisplayName()
                        + " is a " + target.getPublicType() + ", not a " + point.getPublicType() + ".");
                }
            }
        }
        return response;
    }

    public TargetConnectionInterface searchForTargetConnection(ImportOperationInterface operation, SearchCriteria criteria)
    {
        if (criteria == null || criteria.getSearchString() == null)
            return null;
        SourceConnectionInterface source = criteria.getSource();
        ConnectionTypeInterface type = source == null ? null : source.getConnectionType();
        String metadataType = criteria.getMetadataType();
        MdRepository repository = MdRepository.getInstance();
        Matcher m = SELECT.matcher(criteria.getSearchString());
        List<MdEntity> found = new ArrayList<MdEntity>();
        if (criteria.getSearchType() == SearchCriteria.BY_XMLSELECT && m.matches())
        {
            if ("id".equalsIgnoreCase(m.group(1)))
            {
                MdEntity e = repository.getEntity(m.group(2));
                if (e != null)
                    found.add(e);
            }
            else if ("Name".equalsIgnoreCase(m.group(1)))
                found.addAll(repository.find(metadataType, null, m.group(2), null));
        }
        else
        {
            ConnectionPointInterface point = source == null ? null : source.getConnectionPoint();
            String publicType = point == null ? null : point.getPublicType();
            found.addAll(repository.find(metadataType, publicType, criteria.getSearchString(), null));
        }
        MdEntity best = null;
        for (MdEntity e : found)
        {
            if (e.isDeleted() || (metadataType != null && !metadataType.equals(e.getMetadataType())))
                continue;
            if (best == null || (source != null && source.getSourcePath() != null
                && source.getSourcePath().replace('\\', '/').equals(e.getPath())))
                best = e;
        }
        return best == null ? null : new TargetConnection(type, best, best.getName());
    }
}
