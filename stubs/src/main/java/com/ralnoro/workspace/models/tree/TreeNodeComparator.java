/*
 * Stand-in for the management console's workspace (stubs/): the order of sibling nodes: folders (and
 * other nodes that may have children) first, then by name, ignoring case.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.util.Comparator;

public class TreeNodeComparator implements Comparator
{
	public TreeNodeComparator()
	{
	}

	public int compare(Object first, Object second)
	{
		boolean bFirstFolder = isFolder(first);
		boolean bSecondFolder = isFolder(second);
		if (bFirstFolder != bSecondFolder)
		{
			return bFirstFolder ? -1 : 1;
		}
		String s1 = String.valueOf(first);
		String s2 = String.valueOf(second);
		int result = s1.compareToIgnoreCase(s2);
		return result != 0 ? result : s1.compareTo(s2);
	}

	private static boolean isFolder(Object node)
	{
		if (node instanceof IDataTreeNode)
		{
			Object data = ((IDataTreeNode) node).getData();
			if (data instanceof SimpleBrowseObject)
			{
				return ((SimpleBrowseObject) data).isAFolder();
			}
			return !(data instanceof com.ralnoro.workspace.models.SimpleObject);
		}
		return false;
	}
}
