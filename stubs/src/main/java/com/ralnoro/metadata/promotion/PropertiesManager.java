/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the substitution
 * properties of the import items (property name to value, the names containing the substitution type's
 * name); an item has none unless they were set.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.storage.editableproperties.PropertyMap;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PropertiesManager
{
    private final Map<String, PropertyMap> _maps = new LinkedHashMap<String, PropertyMap>();

    /** The substitution properties of the item, or null when it has none. */
    public synchronized PropertyMap getSubstitutionPropertyMap(ImportItemInterface item)
    {
        return item == null ? null : _maps.get(item.getID());
    }

    public synchronized void setSubstitutionPropertyMap(ImportItemInterface item, PropertyMap map)
    {
        if (map == null)
            _maps.remove(item.getID());
        else
            _maps.put(item.getID(), map);
    }

    /** The item ids that have substitution properties. */
    public synchronized Set<String> getItemIDs()
    {
        return new LinkedHashSet<String>(_maps.keySet());
    }
}
