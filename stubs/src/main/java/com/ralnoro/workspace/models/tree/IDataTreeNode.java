/*
 * Stand-in for the management console's workspace (stubs/): a node of the console's trees, carrying
 * its data (a SimpleObject, or a label for roots and categories) and loading its children on demand.
 */
package com.ralnoro.workspace.models.tree;

import java.util.Enumeration;

public interface IDataTreeNode
{
	/** The node's data: a SimpleObject, or the label of a root or category node. */
	Object getData();

	/** The public type of the node's object ("Category" or "Root" for other nodes). */
	String getType();

	boolean getAllowsChildren();

	/** Loads the children of the node, if not loaded yet. */
	void expand();

	Enumeration children();
}
