/*
 * Stand-in for the management console's workspace (stubs/): the inventory tree (the repository's
 * objects by public type).
 */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.tree.InventoryTreeModel;

public class InventoryTree extends BaseTree
{
	private static final long serialVersionUID = 1L;

	public InventoryTree(InventoryTreeModel model)
	{
		super(model, "Inventory");
	}
}
