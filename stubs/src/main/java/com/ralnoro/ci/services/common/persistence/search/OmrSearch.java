/*
 * Stand-in for the product's common services (stubs/): a search of the repository for objects of a
 * metadata type and public type whose attributes equal given values; the results are the objects' smart
 * objects (com.ralnoro.metadata.remote.MdViews.getSmartObject).
 */
package com.ralnoro.ci.services.common.persistence.search;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OmrSearch
{
    private final String _metadataType;
    private final String _publicType;
    private final Map<String, String> _equals = new LinkedHashMap<String, String>();

    public OmrSearch(String metadataType, String publicType)
    {
        _metadataType = metadataType;
        _publicType = publicType;
    }

    /** Adds the criterion: the attribute ("Name", "Desc"..., or "Id") equals the value. */
    public void equals(String attribute, String value)
    {
        _equals.put(attribute, value);
    }

    /**
     * The smart objects of the matching objects: all of them for a trusted search (the server's own
     * identity), else those the console user may read (ReadMetadata).
     */
    public List<MetadataInterface> execute(boolean trusted)
    {
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getCurrentUser();
        List<MetadataInterface> found = new ArrayList<MetadataInterface>();
        for (MdEntity entity : repository.find(_metadataType, _publicType, null, null))
        {
            if (matches(entity) && (trusted || entity.isAuthorized(user, "ReadMetadata")))
                found.add(MdViews.getSmartObject(entity));
        }
        return found;
    }

    private boolean matches(MdEntity entity)
    {
        for (Map.Entry<String, String> criterion : _equals.entrySet())
        {
            String actual = "Id".equals(criterion.getKey()) ? entity.getId() : entity.getAttribute(criterion.getKey());
            if (actual == null ? criterion.getValue() != null : !actual.equals(criterion.getValue()))
                return false;
        }
        return true;
    }
}
