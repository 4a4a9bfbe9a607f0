/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a treatment campaign set.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

public interface TreatmentCampaignSetIOInterface extends MASmartObjectIOInterface
{
}
