/*
 * Stand-in for the product's service registry (stubs/): the interface under which the registry itself is
 * registered in the metadata registry.
 */
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface
{
    /** The URL of the service registered under the interface name, or null. */
    String getServiceUrl(String interfaceName);
}
