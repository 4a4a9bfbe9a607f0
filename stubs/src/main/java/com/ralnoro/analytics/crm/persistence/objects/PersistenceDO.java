/*
 * Stand-in for the product's persistence layer (stubs/): the unit stored as the content of a campaign or
 * diagram: the list of its data objects (CampaignDO, CampaignDefinitionDO, FlowDO, the nodes...).
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class PersistenceDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private List<BaseDO> _doListToPersist = new ArrayList<BaseDO>();

    public PersistenceDO()
    {
    }

    public PersistenceDO(List<BaseDO> doListToPersist)
    {
        _doListToPersist = doListToPersist;
    }

    public List<BaseDO> getDoListToPersist()
    {
        return _doListToPersist;
    }

    public void setDoListToPersist(List<BaseDO> doListToPersist)
    {
        _doListToPersist = doListToPersist;
    }
}
