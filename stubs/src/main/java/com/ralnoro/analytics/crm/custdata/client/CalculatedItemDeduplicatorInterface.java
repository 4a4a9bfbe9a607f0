/*
 * Stand-in for the product's mid-tier server (stubs/): the outcome of deduplicating calculated items.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.util.List;
import java.util.Map;

public interface CalculatedItemDeduplicatorInterface
{
    /** The calculated items that were created. */
    List<CalculatedItemDO> getNewCalculatedItems();

    /** Source item (qualified) id to the (qualified) id of the item it maps to. */
    Map<String, String> getMappedCalculatedItemIDs();

    /** Source item (qualified) id to the item it maps to. */
    Map<String, CalculatedItemDO> getMappedCalculatedItems();
}
