/*
 * Stand-in for the product's mid-tier client API (stubs/): a user or group of an object's access list, with
 * its edit, read and view-in-portal rights.
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class UserAndGroupDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _displayName;
    private boolean _edit;
    private boolean _read;
    private boolean _viewInPortal;
    private boolean _isAGroup;

    public UserAndGroupDO()
    {
    }

    /** A user or group; the id (its identity name) defaults to the name. */
    public UserAndGroupDO(String name, String displayName, boolean edit, boolean read, boolean viewInPortal,
                          boolean isAGroup, String id)
    {
        _name = name;
        _displayName = displayName;
        _edit = edit;
        _read = read;
        _viewInPortal = viewInPortal;
        _isAGroup = isAGroup;
        _id = id;
    }

    /** The identity name of the user or group. */
    public String getId()
    {
        return _id != null ? _id : _name;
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

    public String getDisplayName()
    {
        return _displayName != null ? _displayName : _name;
    }

    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public boolean getEdit()
    {
        return _edit;
    }

    public void setEdit(boolean edit)
    {
        _edit = edit;
    }

    public boolean getRead()
    {
        return _read;
    }

    public void setRead(boolean read)
    {
        _read = read;
    }

    public boolean getViewInPortal()
    {
        return _viewInPortal;
    }

    public void setViewInPortal(boolean viewInPortal)
    {
        _viewInPortal = viewInPortal;
    }

    public boolean getIsAGroup()
    {
        return _isAGroup;
    }

    public void setIsAGroup(boolean isAGroup)
    {
        _isAGroup = isAGroup;
    }

    public String toString()
    {
        return (_isAGroup ? "group " : "user ") + _name + (_edit ? " E" : "") + (_read ? " R" : "")
            + (_viewInPortal ? " V" : "");
    }
}
