/*
 * Stand-in for the management console's workspace (stubs/): decides which objects a tree shows or a
 * selector accepts.
 */
package com.ralnoro.workspace.models;

public interface ISimpleObjectFilter
{
	boolean accept(SimpleObject simpleObject);
}
