/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a treatment campaign set; the
 * campaigns it references (_campaignsReferenced) are kept as its "TCS_C:" references.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.metadata.remote.MdEntity;

public class TreatmentCampaignSetIO extends MASmartObjectIO implements TreatmentCampaignSetIOInterface
{
    public TreatmentCampaignSetIO(MdEntity entity)
    {
        super(entity);
    }
}
