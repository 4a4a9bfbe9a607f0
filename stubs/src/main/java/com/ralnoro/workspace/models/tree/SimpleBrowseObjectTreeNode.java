/*
 * Stand-in for the management console's workspace (stubs/): the tree node of a repository object;
 * folders may have children, other objects get theirs from the tree model's hierarchy model.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;

public class SimpleBrowseObjectTreeNode extends DataTreeNode
{
	private static final long serialVersionUID = 1L;

	public SimpleBrowseObjectTreeNode(SimpleBrowseObject simpleBrowseObject)
	{
		super(simpleBrowseObject, simpleBrowseObject.getPublicType(), simpleBrowseObject.isAFolder());
	}

	public SimpleBrowseObject getSimpleBrowseObject()
	{
		return (SimpleBrowseObject) getData();
	}
}
