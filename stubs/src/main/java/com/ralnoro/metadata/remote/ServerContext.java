/*
 * Stand-in for the metadata server's remote object model (stubs/): an application server context.
 */
package com.ralnoro.metadata.remote;

public interface ServerContext extends PrimaryType
{
}
