/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an arbitration group of a decision flow,
 * bound to a treatment campaign set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ArbitrationGroupDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _treatmentCampaignSetID;

    public ArbitrationGroupDO()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getTreatmentCampaignSetID()
    {
        return _treatmentCampaignSetID;
    }

    public void setTreatmentCampaignSetID(String treatmentCampaignSetID)
    {
        _treatmentCampaignSetID = treatmentCampaignSetID;
    }
}
