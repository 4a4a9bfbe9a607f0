/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection type with
 * properties the connection panel lists (name to value).
 */
package com.ralnoro.metadata.promotion;

import java.util.Map;

public interface DefaultConnectionPropertiesInterface
{
    Map<String, String> getConnectionProperties();
}
