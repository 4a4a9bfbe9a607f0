/*
 * Stand-in for the platform's information services (stubs/): the identity of the signed-in user on the
 * metadata server.
 */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

public class IdentityInfo
{
    private final String _name;
    private final List<String> _userClasses;

    public IdentityInfo(String name, List<String> userClasses)
    {
        _name = name;
        _userClasses = new ArrayList<String>(userClasses);
    }

    public String getName()
    {
        return _name;
    }

    /** The user classes, e.g. "Unrestricted". */
    public List<String> getUserClass()
    {
        return _userClasses;
    }
}
