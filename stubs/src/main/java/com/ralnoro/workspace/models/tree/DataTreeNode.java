/*
 * Stand-in for the management console's workspace (stubs/): the console's tree node. Its children are
 * loaded by its tree model the first time they are asked for.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleObject;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DataTreeNode extends DefaultMutableTreeNode implements ITreeNode
{
	private static final long serialVersionUID = 1L;

	/** The node's icon; null gives the tree's default icon. */
	protected Icon m_icon;

	private final String m_type;
	private transient AbstractDataTreeModel m_model;
	private boolean m_bChildrenLoaded;

	/**
	 * @param data				a SimpleObject, or the label of a root or category node.
	 * @param type				the node type; null takes the object's public type.
	 * @param allowsChildren	whether the node may have children.
	 */
	public DataTreeNode(Object data, String type, boolean allowsChildren)
	{
		super(data, allowsChildren);
		if (type == null && data instanceof SimpleObject)
		{
			type = ((SimpleObject) data).getPublicType();
		}
		m_type = type;
	}

	public Object getData()
	{
		return getUserObject();
	}

	public String getType()
	{
		return m_type;
	}

	public Icon getIcon()
	{
		return m_icon;
	}

	public void setIcon(Icon icon)
	{
		m_icon = icon;
	}

	public void expand()
	{
		if (!m_bChildrenLoaded && m_model != null && getAllowsChildren())
		{
			m_bChildrenLoaded = true;
			m_model.loadChildren(this);
		}
	}

	public boolean isChildrenLoaded()
	{
		return m_bChildrenLoaded;
	}

	void setTreeModel(AbstractDataTreeModel model)
	{
		m_model = model;
	}

	AbstractDataTreeModel getTreeModel()
	{
		return m_model;
	}

	public int getChildCount()
	{
		expand();
		return super.getChildCount();
	}

	public TreeNode getChildAt(int index)
	{
		expand();
		return super.getChildAt(index);
	}

	public Enumeration<TreeNode> children()
	{
		expand();
		return super.children();
	}

	public String toString()
	{
		Object data = getData();
		if (data instanceof SimpleObject)
		{
			return ((SimpleObject) data).getName();
		}
		return data == null ? "" : data.toString();
	}
}
