/*
 * Stand-in for the product's mid-tier client API (stubs/): an object's access list (its users and groups
 * with their rights), as exported with the object.
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.ArrayList;
import java.util.List;

public class ListUserAndGroupDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private List<UserAndGroupDO> _usersAndGroups = new ArrayList<UserAndGroupDO>();

    public ListUserAndGroupDO()
    {
    }

    public ListUserAndGroupDO(List<UserAndGroupDO> usersAndGroups)
    {
        if (usersAndGroups != null)
            _usersAndGroups = usersAndGroups;
    }

    public List<UserAndGroupDO> getUsersAndGroups()
    {
        return _usersAndGroups;
    }

    public void setUsersAndGroups(List<UserAndGroupDO> usersAndGroups)
    {
        _usersAndGroups = usersAndGroups;
    }

    public boolean isEmpty()
    {
        return _usersAndGroups == null || _usersAndGroups.isEmpty();
    }
}
