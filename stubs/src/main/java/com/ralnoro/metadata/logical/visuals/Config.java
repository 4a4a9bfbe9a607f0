/*
 * Stand-in for the management console's logical-type framework (stubs/): the settings of a Properties
 * tab: which fields the user controls, their initial values and which are enabled.
 */
package com.ralnoro.metadata.logical.visuals;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Config
{
    private final Set<Object> _userControlled = new LinkedHashSet<Object>();
    private final Map<Object, Object> _initValues = new HashMap<Object, Object>();
    private final Map<Object, Boolean> _enabled = new HashMap<Object, Boolean>();

    public Config()
    {
    }

    public void setUserControlled(Object key)
    {
        _userControlled.add(key);
    }

    public boolean isUserControlled(Object key)
    {
        return _userControlled.contains(key);
    }

    public void setInitValue(Object key, Object value)
    {
        _initValues.put(key, value);
    }

    /** The initial value of the key, or the default when none was set. */
    public Object getInitValue(Object key, Object defaultValue)
    {
        return _initValues.containsKey(key) ? _initValues.get(key) : defaultValue;
    }

    public void setEnabled(Object key, boolean enabled)
    {
        _enabled.put(key, Boolean.valueOf(enabled));
    }

    /** Whether the key's field is enabled (it is unless disabled). */
    public boolean isEnabled(Object key)
    {
        Boolean enabled = _enabled.get(key);
        return enabled == null || enabled.booleanValue();
    }
}
