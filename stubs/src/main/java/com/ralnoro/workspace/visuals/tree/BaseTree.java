/*
 * Stand-in for the management console's workspace (stubs/): the console's Swing tree over one of its
 * tree models (hidden root, node icons, selection-changed events, default action on double click or
 * Enter, selecting objects by id).
 */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractDataTreeModel;
import com.ralnoro.workspace.models.tree.DataTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Wraps a Swing JTree around an ITreeModel, with the root hidden and root handles shown; a
 * renderer uses a DataTreeNode's own icon when it has one. Each Swing selection change is passed
 * on to the WsSelectionChangedListeners, which are kept without duplicates and called from a copy
 * of the list. A double click on a node, or Enter, runs the user default action only when that
 * action is set and enabled and a node is selected. selectObjects maps objects to DataTreeNode
 * paths through the model, clears the selection when none are found, and otherwise scrolls to the
 * first path.
 */
public abstract class BaseTree extends JTree implements IBaseTree
{
	private static final long serialVersionUID = 1L;

	private final List<WsSelectionChangedListener> m_listeners = new ArrayList<WsSelectionChangedListener>();
	private Action m_defaultAction;
	private boolean m_bContextMenusEnabled = true;
	private boolean m_bDraggingEnabled;

	protected BaseTree(ITreeModel model, String name)
	{
		super(model);
		setName(name);
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new cRenderer());
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				fireSelectionChanged();
			}
		});
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && getPathForLocation(e.getX(), e.getY()) != null)
				{
					runDefaultAction();
				}
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					runDefaultAction();
				}
			}
		});
	}

	public void setContextMenusEnabled(boolean bEnabled)
	{
		m_bContextMenusEnabled = bEnabled;
	}

	public boolean isContextMenusEnabled()
	{
		return m_bContextMenusEnabled;
	}

	public void setDraggingEnabled(boolean bEnabled)
	{
		m_bDraggingEnabled = bEnabled;
		if (!GraphicsEnvironment.isHeadless())
		{
			setDragEnabled(bEnabled);
		}
	}

	public boolean isDraggingEnabled()
	{
		return m_bDraggingEnabled;
	}

	public void setUserDefaultAction(Action action)
	{
		m_defaultAction = action;
	}

	public Action getUserDefaultAction()
	{
		return m_defaultAction;
	}

	private void runDefaultAction()
	{
		if (m_defaultAction != null && m_defaultAction.isEnabled() && getSelectionCount() > 0)
		{
			m_defaultAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "default"));
		}
	}

	public void refresh()
	{
		((ITreeModel) getModel()).refresh();
	}

	public Object[] getSelectedObjects()
	{
		IDataTreeNode[] nodes = getSelectedDataNodes();
		List<Object> objects = new ArrayList<Object>();
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].getData() instanceof SimpleObject)
			{
				objects.add(nodes[i].getData());
			}
		}
		return objects.toArray();
	}

	public IDataTreeNode[] getSelectedDataNodes()
	{
		List<IDataTreeNode> nodes = new ArrayList<IDataTreeNode>();
		TreePath[] paths = getSelectionPaths();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				Object node = paths[i].getLastPathComponent();
				if (node instanceof IDataTreeNode)
				{
					nodes.add((IDataTreeNode) node);
				}
			}
		}
		return nodes.toArray(new IDataTreeNode[nodes.size()]);
	}

	/**
	 * Selects the nodes of the objects (revealing objects below their hierarchy parents) and scrolls
	 * the first one into view.
	 */
	public void selectObjects(SimpleObject[] objects)
	{
		List<TreePath> paths = new ArrayList<TreePath>();
		for (int i = 0; objects != null && i < objects.length; i++)
		{
			if (objects[i] == null)
			{
				continue;
			}
			List nodes = getModel() instanceof AbstractDataTreeModel
				? ((AbstractDataTreeModel) getModel()).findOrRevealNodes(objects[i])
				: ((ITreeModel) getModel()).findNodes(objects[i].getID());
			for (Object node : nodes)
			{
				if (node instanceof DataTreeNode)
				{
					paths.add(new TreePath(((DataTreeNode) node).getPath()));
				}
			}
		}
		if (paths.isEmpty())
		{
			clearSelection();
			return;
		}
		setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		scrollPathToVisible(paths.get(0));
	}

	public void addSelectionChangedListener(WsSelectionChangedListener listener)
	{
		if (listener != null && !m_listeners.contains(listener))
		{
			m_listeners.add(listener);
		}
	}

	public void removeSelectionChangedListener(WsSelectionChangedListener listener)
	{
		m_listeners.remove(listener);
	}

	protected void fireSelectionChanged()
	{
		WsSelectionChangedEvent event = new WsSelectionChangedEvent(this);
		for (WsSelectionChangedListener listener : new ArrayList<WsSelectionChangedListener>(m_listeners))
		{
			listener.selectionChanged(event);
		}
	}

	public void dispose()
	{
		m_listeners.clear();
		m_defaultAction = null;
	}

	/** Shows the node's own icon when it has one. */
	private static class cRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof DataTreeNode && ((DataTreeNode) value).getIcon() != null)
			{
				setIcon(((DataTreeNode) value).getIcon());
			}
			return this;
		}
	}
}
