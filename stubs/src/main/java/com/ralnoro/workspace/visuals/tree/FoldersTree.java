/*
 * Stand-in for the management console's workspace (stubs/): the folders tree (the repository's folders
 * and their objects).
 */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.tree.FoldersTreeModel;

public class FoldersTree extends BaseTree
{
	private static final long serialVersionUID = 1L;

	public FoldersTree(FoldersTreeModel model)
	{
		super(model, "Folders");
	}
}
