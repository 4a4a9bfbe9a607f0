/*
 * Stand-in for the management console's workspace (stubs/): the library level of the table
 * hierarchy: a library's children are its tables, its parents the folders holding it.
 */
package com.ralnoro.workspace.models.tree.inventory;

import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

public class LibraryElement extends AbstractElement
{
	public LibraryElement()
	{
	}

	public SimpleBrowseObject[] getChildrenOf(SimpleObject simpleObject)
	{
		return browseAssociation(simpleObject, "Tables");
	}

	public SimpleBrowseObject[] getParentsOf(SimpleObject simpleObject)
	{
		return browseAssociation(simpleObject, "Trees");
	}
}
