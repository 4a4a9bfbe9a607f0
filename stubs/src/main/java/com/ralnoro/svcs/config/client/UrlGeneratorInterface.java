/*
 * Stand-in for the product's configuration service (stubs/): builds the URLs of the mid-tier's services.
 */
package com.ralnoro.svcs.config.client;

public interface UrlGeneratorInterface
{
    /** The base URL of the mid-tier (scheme, host and port). */
    String getBaseUrl();

    /** The URL of the named service or application path under the base URL. */
    String getUrl(String path);
}
