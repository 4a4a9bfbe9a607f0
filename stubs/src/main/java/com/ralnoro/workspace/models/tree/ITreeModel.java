/*
 * Stand-in for the management console's workspace (stubs/): what the console's tree models share:
 * a node filter, a node order, finding nodes by object id and reloading from the repository.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.ISimpleObjectFilter;

import java.util.Comparator;
import java.util.List;

import javax.swing.tree.TreeModel;

public interface ITreeModel extends TreeModel
{
	/** Sets the filter deciding which objects get a node (null shows all). */
	void setNodeFilter(ISimpleObjectFilter filter);

	ISimpleObjectFilter getNodeFilter();

	/** Sets the order of sibling nodes (null keeps the repository order). */
	void setNodeComparator(Comparator comparator);

	/** The nodes (IDataTreeNode) showing the object with this repository id. */
	List findNodes(String id);

	/** Reloads the tree from the repository. */
	void refresh();
}
