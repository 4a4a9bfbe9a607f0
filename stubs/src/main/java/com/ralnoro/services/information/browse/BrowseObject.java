/*
 * Stand-in for the platform's information services (stubs/): the browse object of a stored metadata object.
 */
package com.ralnoro.services.information.browse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;

public class BrowseObject implements BrowseMetadataInterface
{
    private final MdEntity _entity;

    public BrowseObject(MdEntity entity)
    {
        _entity = entity;
    }

    public MdEntity getEntity()
    {
        return _entity;
    }

    public Object get(String name)
    {
        if ("PublicType".equals(name))
            return MdViews.getPublicType(_entity);
        if ("Trees".equals(name))
        {
            List<BrowseMetadataInterface> trees = new ArrayList<BrowseMetadataInterface>();
            for (MdEntity folder = _entity.getFolder(); folder != null; folder = folder.getFolder())
                trees.add(new BrowseObject(folder));
            return trees;
        }
        if ("Notes".equals(name))
            return getRawData().get("Notes");
        if (_entity.getAssociationNames().contains(name))
        {
            List<BrowseMetadataInterface> list = new ArrayList<BrowseMetadataInterface>();
            for (MdEntity other : _entity.getAssociations(name))
            {
                if (!other.isDeleted())
                    list.add(new BrowseObject(other));
            }
            return list;
        }
        return _entity.getAttribute(name);
    }

    public Map getRawData()
    {
        Map<String, Object> data = new LinkedHashMap<String, Object>(_entity.getAttributes());
        data.put("Id", _entity.getId());
        data.put("PublicType", MdViews.getPublicType(_entity));
        List<Map<String, String>> notes = new ArrayList<Map<String, String>>();
        for (MdEntity note : _entity.getNotes())
        {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("Name", note.getName());
            map.put("StoredText", note.getAttribute("StoredText"));
            notes.add(map);
        }
        data.put("Notes", notes);
        return data;
    }

    public String getISEntityKey()
    {
        return _entity.getId() + "/" + _entity.getMetadataType();
    }

    public String getName()
    {
        return _entity.getName();
    }

    public String getReposId()
    {
        return _entity.getId();
    }

    public String getNativeType()
    {
        return _entity.getMetadataType();
    }

    public String toString()
    {
        return "BrowseObject[" + _entity + "]";
    }
}
