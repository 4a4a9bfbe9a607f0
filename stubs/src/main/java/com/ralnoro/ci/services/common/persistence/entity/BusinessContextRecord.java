/*
 * Stand-in for the product's common services (stubs/): the stored record of a business context, read from
 * the repository's BC record (a Group with PublicType "CIBusinessContextRecord" in the BC's root data
 * folder, with a note holding "uid=<BC id>"): the BC id, name, description, the record's metadata id, the
 * root data folder's path, and the record's settings (its attributes and the other note lines).
 */
package com.ralnoro.ci.services.common.persistence.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BusinessContextRecord implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private String _metadataId;
    private String _rootFolderPath;
    private Map<String, String> _settings = new LinkedHashMap<String, String>();

    public BusinessContextRecord()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /** The repository id of the BC record object. */
    public String getMetadataId()
    {
        return _metadataId;
    }

    public void setMetadataId(String metadataId)
    {
        _metadataId = metadataId;
    }

    /** The absolute path of the BC's root data folder, "/Products/SAS Customer Intelligence/My BC". */
    public String getRootFolderPath()
    {
        return _rootFolderPath;
    }

    public void setRootFolderPath(String rootFolderPath)
    {
        _rootFolderPath = rootFolderPath;
    }

    public Map<String, String> getSettings()
    {
        return _settings;
    }

    public String toString()
    {
        return "BusinessContextRecord[" + _id + "] " + _name + " at " + _rootFolderPath;
    }
}
