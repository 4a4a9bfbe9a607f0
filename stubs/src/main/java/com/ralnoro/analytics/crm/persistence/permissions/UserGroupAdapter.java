/*
 * Stand-in for the product's persistence layer (stubs/): the product's users and groups: the users of the
 * repository and the groups they belong to.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;

public final class UserGroupAdapter
{
    private UserGroupAdapter()
    {
    }

    /** Every user and group of the repository, without their business-context settings. */
    public static List<UserAndGroupDO> loadWithNoBCInfo()
    {
        List<UserAndGroupDO> list = new ArrayList<UserAndGroupDO>();
        Set<String> groups = new LinkedHashSet<String>();
        for (MdUser user : MdRepository.getInstance().getUsers())
        {
            list.add(new UserAndGroupDO(user.getName(), user.getName(), false, false, false, false, null));
            groups.addAll(user.getGroups());
        }
        for (String group : groups)
        {
            if (MdRepository.getInstance().getUser(group) == null)
                list.add(new UserAndGroupDO(group, group, false, false, false, true, null));
        }
        return list;
    }
}
