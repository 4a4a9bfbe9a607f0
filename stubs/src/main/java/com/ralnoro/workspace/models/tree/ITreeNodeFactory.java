/*
 * Stand-in for the management console's workspace (stubs/): creates the tree node of an object, so that
 * a tree model's owner can give nodes their own icons.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;

public interface ITreeNodeFactory
{
	ITreeNode createNode(SimpleBrowseObject simpleObj);
}
