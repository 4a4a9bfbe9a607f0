/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a cell node (a step of a flow).
 */
package com.ralnoro.analytics.crm.persistence.metadata;

public interface MANodeIOInterface extends MASmartObjectIOInterface
{
}
