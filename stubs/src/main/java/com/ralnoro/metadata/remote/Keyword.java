/*
 * Stand-in for the metadata server's remote object model (stubs/): a keyword.
 */
package com.ralnoro.metadata.remote;

public interface Keyword extends Root
{
}
