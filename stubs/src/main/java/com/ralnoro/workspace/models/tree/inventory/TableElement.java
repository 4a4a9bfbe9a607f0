/*
 * Stand-in for the management console's workspace (stubs/): the table level of the table hierarchy:
 * a table's children are its columns (when columns are shown), its parent the library holding it.
 */
package com.ralnoro.workspace.models.tree.inventory;

import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

public class TableElement extends AbstractElement
{
	private static final SimpleBrowseObject[] NONE = new SimpleBrowseObject[0];

	private final boolean m_bShowColumns;

	/**
	 * @param bShowColumns	true to show the columns of the tables.
	 */
	public TableElement(boolean bShowColumns)
	{
		m_bShowColumns = bShowColumns;
	}

	public boolean areChildrenAllowed(SimpleObject parent)
	{
		return m_bShowColumns && parent != null;
	}

	public SimpleBrowseObject[] getChildrenOf(SimpleObject simpleObject)
	{
		return m_bShowColumns ? browseAssociation(simpleObject, "Columns") : NONE;
	}

	public SimpleBrowseObject[] getParentsOf(SimpleObject simpleObject)
	{
		return browseAssociation(simpleObject, "TablePackage");
	}
}
