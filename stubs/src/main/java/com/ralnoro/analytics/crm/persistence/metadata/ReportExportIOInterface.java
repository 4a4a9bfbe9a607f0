/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a report export.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

public interface ReportExportIOInterface extends MASmartObjectIOInterface
{
}
