/*
 * Stand-in for the management console's workspace (stubs/): a simple object backed by the information
 * service's browse view of the object.
 */
package com.ralnoro.workspace.models;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public interface SimpleBrowseObject extends SimpleObject
{
	/** The browse view (attributes, raw data, associations) of the object. */
	BrowseMetadataInterface getBrowseObject();

	void setBrowseObject(BrowseMetadataInterface browseObject);

	/** Whether the object is a folder (a Tree). */
	boolean isAFolder();

	String getChangeState();

	String getISEntityKey();

	String getLockedBy();
}
