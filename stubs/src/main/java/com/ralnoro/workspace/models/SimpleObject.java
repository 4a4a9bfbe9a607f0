/*
 * Stand-in for the management console's workspace (stubs/): a light reference to a repository object
 * (name, id, metadata type, public type), as the console's trees and selectors hand it around.
 */
package com.ralnoro.workspace.models;

public interface SimpleObject
{
	String getName();

	/** The repository id of the object (e.g. "A5000001.B0000001"). */
	String getID();

	String getMetadataType();

	String getPublicType();
}
