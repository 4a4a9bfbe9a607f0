/*
 * Stand-in for the management console's workspace (stubs/): decides which public types (inventory
 * categories) a tree shows.
 */
package com.ralnoro.workspace.models;

public interface IPublicTypeFilter
{
	boolean accept(String publicType);
}
