/*
 * Stand-in for the management console's workspace (stubs/): the column level of the table hierarchy:
 * a column has no children, its parent is its table.
 */
package com.ralnoro.workspace.models.tree.inventory;

import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

public class ColumnElement extends AbstractElement
{
	private static final SimpleBrowseObject[] NONE = new SimpleBrowseObject[0];

	public ColumnElement()
	{
	}

	public boolean areChildrenAllowed(SimpleObject parent)
	{
		return false;
	}

	public SimpleBrowseObject[] getChildrenOf(SimpleObject simpleObject)
	{
		return NONE;
	}

	public SimpleBrowseObject[] getParentsOf(SimpleObject simpleObject)
	{
		return browseAssociation(simpleObject, "Table");
	}
}
