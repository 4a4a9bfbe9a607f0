/*
 * Stand-in for the management console's workspace (stubs/): what the console's trees share: selection
 * of objects and nodes, selection-changed listeners, a default action, refresh and disposal.
 */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import javax.swing.Action;
import javax.swing.tree.TreeModel;

public interface IBaseTree
{
	TreeModel getModel();

	String getName();

	/** Sets the action run on a double click or Enter on a node. */
	void setUserDefaultAction(Action action);

	/** Reloads the tree from the repository. */
	void refresh();

	void clearSelection();

	/** The data (SimpleObjects) of the selected nodes. */
	Object[] getSelectedObjects();

	IDataTreeNode[] getSelectedDataNodes();

	void addSelectionChangedListener(WsSelectionChangedListener listener);

	void removeSelectionChangedListener(WsSelectionChangedListener listener);

	/** Releases the tree's listeners. */
	void dispose();
}
