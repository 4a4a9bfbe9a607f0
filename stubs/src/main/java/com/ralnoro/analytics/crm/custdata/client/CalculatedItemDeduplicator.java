/*
 * Stand-in for the product's mid-tier server (stubs/): the outcome of deduplicating calculated items.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CalculatedItemDeduplicator implements CalculatedItemDeduplicatorInterface, Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<CalculatedItemDO> _newCalculatedItems = new ArrayList<CalculatedItemDO>();
    private final Map<String, String> _mappedCalculatedItemIDs = new LinkedHashMap<String, String>();
    private final Map<String, CalculatedItemDO> _mappedCalculatedItems = new LinkedHashMap<String, CalculatedItemDO>();

    void map(CalculatedItemDO source, CalculatedItemDO target, boolean created)
    {
        String key = source.getQualifiedId();
        _mappedCalculatedItemIDs.put(key, target.getQualifiedId());
        _mappedCalculatedItems.put(key, target);
        if (created)
        {
            _newCalculatedItems.add(target);
        }
    }

    public List<CalculatedItemDO> getNewCalculatedItems()
    {
        return _newCalculatedItems;
    }

    public Map<String, String> getMappedCalculatedItemIDs()
    {
        return _mappedCalculatedItemIDs;
    }

    public Map<String, CalculatedItemDO> getMappedCalculatedItems()
    {
        return _mappedCalculatedItems;
    }
}
