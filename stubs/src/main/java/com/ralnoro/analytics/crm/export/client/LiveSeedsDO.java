/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the seed lists used live by a node: their
 * ids and path names.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.List;

public class LiveSeedsDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private List<String> _seedListIds;
    private List<String> _seedListPathNames;

    public LiveSeedsDO()
    {
    }

    public List<String> getSeedListIds()
    {
        return _seedListIds;
    }

    public void setSeedListIds(List<String> seedListIds)
    {
        _seedListIds = seedListIds;
    }

    public List<String> getSeedListPathNames()
    {
        return _seedListPathNames;
    }

    public void setSeedListPathNames(List<String> seedListPathNames)
    {
        _seedListPathNames = seedListPathNames;
    }
}
