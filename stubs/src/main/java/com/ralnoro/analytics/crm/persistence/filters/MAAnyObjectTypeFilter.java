/*
 * Stand-in for the product's persistence layer (stubs/): the object of a metadata type with an id: the MA id
 * (GUID: the concise _id, or the uid of a business context record) when byGUID is set, else the repository id.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class MAAnyObjectTypeFilter extends Filter implements FilterInterface
{
    private static final long serialVersionUID = 1L;

    private final String _id;
    private final boolean _byGUID;

    public MAAnyObjectTypeFilter(String id, String metadataType, boolean byGUID)
    {
        _id = id;
        _byGUID = byGUID;
        setType(metadataType);
    }

    public String getXMLSelectString()
    {
        return null;
    }

    public boolean accept(MdEntity entity)
    {
        String type = getOMRType();
        if (type != null && !type.equals(entity.getMetadataType()))
            return false;
        if (_id == null)
            return false;
        return _byGUID ? _id.equals(MAOMRQueries.guidOf(entity)) : _id.equals(entity.getId());
    }
}
