/*
 * Stand-in for the platform's information services (stubs/): a logical server smart object.
 */
package com.ralnoro.services.information.metadata;

public interface LogicalServerInterface extends MetadataInterface
{
}
