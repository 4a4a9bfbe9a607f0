/*
 * Stand-in for the management console's workspace (stubs/): a data node that can be placed in the
 * console's tree models (what an ITreeNodeFactory creates).
 */
package com.ralnoro.workspace.models.tree;

import javax.swing.tree.MutableTreeNode;

public interface ITreeNode extends IDataTreeNode, MutableTreeNode
{
}
