/*
 * Stand-in for the product's mid-tier client API (stubs/): the data object of the objects that the server
 * loads under a lock (definitions, responses, seed lists...): id, name, description, hidden flag and the
 * details of the import that wrote it.
 */
package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;

public class LockableDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private boolean _hidden;
    private ImportDetailsDO _importDetails;

    public LockableDO()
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

    public boolean isHidden()
    {
        return _hidden;
    }

    public void setHidden(boolean hidden)
    {
        _hidden = hidden;
    }

    public ImportDetailsDO getImportDetails()
    {
        return _importDetails;
    }

    public void setImportDetails(ImportDetailsDO importDetails)
    {
        _importDetails = importDetails;
    }
}
