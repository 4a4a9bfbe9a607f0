package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.models.tree.TreeNodeComparator;
import com.ralnoro.workspace.visuals.dualselector.SelectorPanel;
import com.ralnoro.workspace.visuals.objectselector.TabbedTreePanel;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.IBaseTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wrapper panel for hosting multiple trees.  Selection and filtering operations are applied to 
 * all trees.
 *
 */
public class CITabbedTreePanel extends JPanel implements SelectorPanel
{
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = WAdminResource.getBundle(TabbedTreePanel.class);
	// constructor states

	private UserContextInterface m_userContext;
	private boolean m_bShowColumnSortOption;
	private boolean m_bAllowMultiSelection;

	// initialized states

	private cMultiTreeTabbedPanel m_tabbedPanel;
	private IBaseTree[] m_aTrees;
	private List m_lSelectableParentTypes;
	private cSpecialColumnComparator m_columnComparator;

	private CIFoldersTreeModel m_foldersTreeModel;
	private FoldersTree m_foldersTree;
	private InventoryTree m_inventoryTree;

	
	/**
	 * This is the only constructor.
	 * A folders tree is created and shown; an inventory tree is created but not shown.
	 * Trees are created with selection mode set to allow one selection or multiple selections, per
	 * bAllowMultiSelection.
	 * 
	 * @param userContext				user context
	 * @param bShowColumnSortOption		true to show sort content option.
	 * @param bAllowMultiSelection		true to allow multiple selection.
	 */
	public CITabbedTreePanel (UserContextInterface userContext, boolean bShowColumnSortOption, boolean bAllowMultiSelection)
	{
		m_userContext = userContext;
		m_bShowColumnSortOption = bShowColumnSortOption;
		m_bAllowMultiSelection = bAllowMultiSelection;

		initialize();
	}

	/**
	 * Initializes panel.
	 */
	protected void initialize ()
	{
		// The icon factory is a static instance shared by the workspace. One is installed only if
		// none exists yet, and it is bound to this user's authentication server.
		if (WsAbstractIconFactory.getInstance() == null)
		{
			try
			{
				WsAbstractIconFactory iconFactory = new WsAbstractIconFactory(){};
				iconFactory.setServer(m_userContext.getAuthServer());
				WsAbstractIconFactory.setInstance(iconFactory);
			}
			catch (ServiceException e)
			{
			} catch (RemoteException e)
			{
			}  
		}
		
		// Both trees get the same selection mode, so single or multiple selection behaves the same
		// whichever tree is used.
		int iSelectionMode;
		if (m_bAllowMultiSelection)
		{
			// allow multiple selection (non-contiguous)
			iSelectionMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
		}
		else
		{
			// allow one selection only
			iSelectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
		}

		// Create a default filter to make sure no items are shown
		cDefaultFilter defaultFilter = new cDefaultFilter(); 

		// Create folders tree
		m_foldersTreeModel = new CIFoldersTreeModel(m_userContext);
		// This filter rejects every object, so the trees start empty until setNodeFilter or
		// setInventoryTypesFilter installs a real filter.
		m_foldersTreeModel.setNodeFilter(defaultFilter);
		m_foldersTree = new FoldersTree(m_foldersTreeModel);
		m_foldersTree.setContextMenusEnabled(false);
		m_foldersTree.setDraggingEnabled(false);
		m_foldersTree.getSelectionModel().setSelectionMode(iSelectionMode);

		// Create the inventory tree
		InventoryTreeModel inventoryTreeModel = new InventoryTreeModel(m_userContext);
		inventoryTreeModel.setCategoryFilter(defaultFilter);
		m_inventoryTree = new InventoryTree(inventoryTreeModel);
		m_inventoryTree.setContextMenusEnabled(false);
		m_inventoryTree.setDraggingEnabled(false);
		m_inventoryTree.getSelectionModel().setSelectionMode(iSelectionMode);
		
		// Only the folders tree goes into this list, so m_aTrees, the tabs and every all-trees
		// method cover it alone. The inventory tree is reached only through
		// setInventoryTypesFilter and setAdditionalHierarchyModel.
		List<IBaseTree> trees = new ArrayList<IBaseTree> ();
		trees.add(m_foldersTree);

		// create internal trees array & customized tabbed pane
		m_aTrees = trees.toArray(new IBaseTree[trees.size()]);
		// The tabbed panel builds one tab per array entry at construction, so the list must be
		// complete before this call.
		m_tabbedPanel = new cMultiTreeTabbedPanel(m_aTrees);

		// init size
		setPreferredSize(new Dimension(450, 300));

		// lay out components
		setLayout(new BorderLayout());
		add(m_tabbedPanel, BorderLayout.CENTER);

		// add sort columns checkbox option, if needed
		if (m_bShowColumnSortOption)
		{
			JCheckBox ckbSortColumns = WsUIUtilities.createCheckBox(bundle,"TabbedTreePanel.SortColumns",5);
			ckbSortColumns.addActionListener(new cSortColumnsListener());

			// replace node comparator with a specialized one that
			// is aware of the current "sort content" selection state.
			m_columnComparator = new cSpecialColumnComparator();
			// This must run after m_aTrees is built, since it loops over that array. The checkbox
			// listener relies on m_columnComparator being set whenever the checkbox exists.
			setTreeModelComparator(m_columnComparator);

			add(ckbSortColumns, BorderLayout.SOUTH);
		}
	}

	// ----- public methods ----- //

	/**
	 * The selectable parent types control which parents can have their children selected.
	 * When a parent is selected to generate child entries, it will not itself appear
	 * in the SAM's list of objects.
	 *
	 * @param aSelectableParentTypes
	 */
	public void setSelectableParentTypes (String[] aSelectableParentTypes)
	{
		// Arrays.asList gives a fixed-size view backed by the caller's array, and a null argument
		// throws NullPointerException. An empty array turns off the child lookup in
		// getSelectedObjects.
		m_lSelectableParentTypes = Arrays.asList(aSelectableParentTypes);
	}

	/**
	 * Sets the node filter on the models of all trees.
	 *
	 * @param filter	the node filter.
	 */
	public void setNodeFilter (ISimpleObjectFilter filter)
	{
		for (int i = 0; i < m_aTrees.length; i++)
		{
			ITreeModel model = (ITreeModel)m_aTrees[i].getModel();
			model.setNodeFilter(filter);
		}
	}

	/**
	 * Sets the types of inventory to display in the inventory tree.
	 *
	 * @param filter	the public types filter.
	 */
	public void setInventoryTypesFilter (IPublicTypeFilter filter)
	{
		InventoryTreeModel treeModel = (InventoryTreeModel)m_inventoryTree.getModel();
		treeModel.setCategoryFilter(filter);
	}

	/**
	 * This can provide a model to use to walk objects by getting their parents.
	 * 
	 * @param model
	 */
	public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel model) {
		((FoldersTreeModel)m_foldersTree.getModel()).setAdditionalHierarchyModel(model);
		((InventoryTreeModel)m_inventoryTree.getModel()).setHierarchyModel(model);
	}

	/**
	 * Selects the specified objects in the folders tree.
	 *
	 * @param aSelectedObjects
	 */
	public void setSelectedObjects (SimpleObject[] aSelectedObjects)
	{
		// select objects in the folders tree
		m_foldersTree.selectObjects(aSelectedObjects);
		
		// Expand the paths so they selections are visible.
		for (SimpleObject so: aSelectedObjects){
			
			TreePath path = m_foldersTree.getSelectionPath();
			
			m_foldersTree.expandPath(path);
			m_foldersTree.scrollPathToVisible(path);
			
			// Now apply the same logic that JFC does to scroll the whole path visible
	        // In this situation... keep in mind we already have the last path component
			// showing, so we just need to work backwards to the root adding lines until
			// we would move past the pane visibly.
			int availableRowCount = m_foldersTree.getRowCount();
			int[] selRows = m_foldersTree.getSelectionRows();
			if (null != selRows && selRows.length > 0) {

				// Scroll the bottom of the tree to whatever the selected line will be.
				int selRow = selRows[0];
				// This estimates the visible rows as panel height over row height plus 3 pixels.
				// For example, height 300 and row height 17 give 300 / 20 = 15 rows, so selected
				// row 4 targets row 4 + 15 - 1 = 18, capped at the row count.
				int numRowsVisible = getHeight() / (m_foldersTree.getRowHeight() + 3);
				int rowToScrollTo = selRow + numRowsVisible - 1;
				if (rowToScrollTo > availableRowCount) {
					rowToScrollTo = availableRowCount;
				}

				// Scrolling to a row below the selection pushes the view down, so the selected row
				// sits near the top with its ancestors above it.
				m_foldersTree.scrollRowToVisible(rowToScrollTo);
			}
		}
	}

	/**
	 * Retrieves the selected objects from the currently selected tree.
	 * If a selected node is of one of the selectable parent types, its children are
	 * returned instead of the node itself.
	 *
	 * @return array of selected objects
	 */
	public Object[] getSelectedObjects ()
	{
		// if we need to look-up child tables, do so
		if (m_lSelectableParentTypes != null && !m_lSelectableParentTypes.isEmpty())
		{
			List lSelectedObjects = new ArrayList();

			// Only the tree in the current tab is read; selections in other trees are ignored.
			IDataTreeNode[] nodes = m_tabbedPanel.getSelectedTree().getSelectedDataNodes();
			for (int iNode=0; iNode<nodes.length; iNode++)
			{
				IDataTreeNode node = nodes[iNode];
				// A node of a selectable parent type that does not allow children is returned as
				// itself.
				if (node.getAllowsChildren() && m_lSelectableParentTypes.contains(node.getType()))
				{
					// Expanding loads the node's children so that children() can list them. The
					// parent itself is left out of the result.
					node.expand();
					Enumeration childNodes = node.children();
					while (childNodes.hasMoreElements())
					{
						IDataTreeNode childNode = (IDataTreeNode)childNodes.nextElement();
						lSelectedObjects.add(childNode.getData());
					}
				}
				else
				{
					lSelectedObjects.add(node.getData());
				}
			}
			// Order follows the tree's selected nodes, with each selectable parent replaced in
			// place by its children.
			return lSelectedObjects.toArray();
		}

		// defer to the current tree
		return m_tabbedPanel.getSelectedTree().getSelectedObjects();
	}

	/**
	 * Sets comparator for all trees.
	 *
	 * @param cmp		the comparator
	 */
	public void setTreeModelComparator (Comparator cmp)
	{
		for (int i = 0; i < m_aTrees.length; i++)
			((ITreeModel)m_aTrees[i].getModel()).setNodeComparator(cmp);
	}

	/**
	 * Enables or disables all trees.
	 *
	 * @param bEditable		true to enable
	 */
	public void setEditable (boolean bEditable)
	{
		for (int i = 0; i < m_aTrees.length; i++)
			((JTree)m_aTrees[i]).setEnabled(bEditable);
	}

	/**
	 * Sets the default action for all trees.
	 *
	 * @param actDefault	The default action.
	 */
	public void setDefaultAction (Action actDefault)
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].setUserDefaultAction(actDefault);
	}

	/**
	 * @return		The currently selected tree.
	 */
	public IBaseTree getSelectedTree ()
	{
		return m_tabbedPanel.getSelectedTree();
	}

	/**
	 * Refreshes all trees.
	 */
	public void refreshTrees ()
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].refresh();

	}

	/**
	 * Clears selections for all trees.
	 */
	public void clearSelection ()
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].clearSelection();
	}

	public int getItemCount ()
	{
		// JTree counts displayed rows only, so descendants of collapsed nodes are not included.
		return ((JTree)getSelectedTree()).getRowCount();
	}

	public int getSelectedItemsCount ()
	{
		// This counts the tree's own selection, so selectable parents are not replaced by their
		// children as in getSelectedObjects.
		return getSelectedTree().getSelectedObjects().length;
	}

	/**
	 * @return		the last selected row of the current tree, or -1 if none is selected.
	 */
	public int getLastSelectedIndex ()
	{
		int[] aRows = ((JTree)getSelectedTree()).getSelectionRows();
		return (aRows == null || aRows.length == 0) ? -1 : aRows[aRows.length - 1];
	}

	public void setSelectedIndex (int index)
	{
		((JTree)getSelectedTree()).setSelectionRow(index);
	}

	public List getSelectedItems ()
	{
		// The result is copied into a new ArrayList so the caller may resize it.
		return new ArrayList(Arrays.asList(getSelectedObjects()));
	}

	/**
	 * @return		all nodes of the current tree, in breadth-first order.
	 */
	public List getAllItems ()
	{
		TreeModel model = getSelectedTree().getModel();
		// The root is cast to DefaultMutableTreeNode, and the returned list includes the root
		// itself.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		return Collections.list(root.breadthFirstEnumeration());
	}

	public List getAllMoveableItems ()
	{
		return getAllItems();
	}

	public void addItems (List newItems)
	{
		throw new UnsupportedOperationException("Adding items is not supported.");
	}

	public void removeItems (List removeItems)
	{
		throw new UnsupportedOperationException("Removing items is not supported.");
	}

	/**
	 * Checks whether the current tree contains a node for the given object's ID.
	 */
	public boolean containsItem (Object item)
	{
		if (item instanceof SimpleObject)
		{
			String sID = ((SimpleObject)item).getID();
			if (sID != null)
			{
				ITreeModel model = (ITreeModel)getSelectedTree().getModel();
				List lNodes = model.findNodes(sID);
				// A match is by ID only, and only within the current tab's model.
				return lNodes.size() > 0;
			}
		}
		return false;
	}

	public void addSelectionChangedListener (WsSelectionChangedListener lsnr)
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].addSelectionChangedListener(lsnr);
	}

	public void removeSelectionChangedListener (WsSelectionChangedListener lsnr)
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].removeSelectionChangedListener(lsnr);
	}

	public void dispose ()
	{
		for (int i = 0; i < m_aTrees.length; i++)
			m_aTrees[i].dispose();
	}

	// sort columns listener
	private class cSortColumnsListener implements ActionListener
	{
		// on selection changed, apply sort state in comparator, then refresh all trees
		public void actionPerformed (ActionEvent e)
		{
			// The flag is set before the refresh so the rebuilt trees are sorted with the new
			// state.
			m_columnComparator.setSortColumns(((JCheckBox)e.getSource()).isSelected());
			refreshTrees();
		}
	}

	/**
	 * Private inner class which extends the TreeNodeComparator. It adds a flag in order to enable
	 * or disable the column sorting.	
	 */
	private class cSpecialColumnComparator extends TreeNodeComparator
	{
		private boolean m_bSortColumns = false;

		public void setSortColumns (boolean bSortColumns)
		{
			m_bSortColumns = bSortColumns;
		}

		public int compare (Object first, Object second)
		{
			// With sorting off, two column nodes compare as equal, so this comparator never
			// reorders columns among themselves. All other pairs, or any pair with sorting on, use
			// the base comparison.
			if (!m_bSortColumns && (first instanceof IDataTreeNode && "Column".equals(((IDataTreeNode)first).getType())) &&
			(second instanceof IDataTreeNode && "Column".equals(((IDataTreeNode)second).getType())))
				return 0;

			return super.compare(first, second);
		}
	}

	/**
	 * Private inner class which extends WATabbedPanel.
	 */
	private class cMultiTreeTabbedPanel extends WATabbedPanel
	{
		private IBaseTree[] m_aTheTrees;

		public cMultiTreeTabbedPanel (IBaseTree[] aTrees)
		{ 
			m_aTheTrees = aTrees;	
			initialize();	
		}

		protected void initialize ()
		{
			// init tree tabs
			for (int i = 0; i < m_aTheTrees.length; i++)
			{
				cTreeTab tab = new cTreeTab(m_aTheTrees[i]);
				addTab(tab);
			}
		}

		public IBaseTree getSelectedTree ()
		{
			// This cast holds because initialize adds only cTreeTab instances.
			return ((cTreeTab)getSelectedTab()).m_tree;
		}

		/**
		 * Private inner class which extends WAPropertyTab. 
		 * Adds a tree to a tab.	
		 */
		private class cTreeTab extends WAPropertyTab
		{
			IBaseTree m_tree;
			public cTreeTab (IBaseTree tree)
			{
				m_tree = tree;
				// The tab title is the tree component's name.
				setName(m_tree.getName());
				setLayout(new BorderLayout());
				add(new JScrollPane((Component)m_tree), BorderLayout.CENTER);
			}
		}
	}

	/**
	 * The class can be used as a filter for any tree model, making it show no items.
	 */
	private class cDefaultFilter implements IPublicTypeFilter, ISimpleObjectFilter
	{

		public boolean accept(String publicType) {
			return false;
		}

		/**
		 * Both accept methods reject everything, so a model given this filter shows no items.
		 */
		public boolean accept(SimpleObject simpleObject) {
			return false;
		}
	}

	/**
	 * Prunes the folders tree model.
	 */
	public void pruneTree() {
		m_foldersTreeModel.pruneTree();
	}
	
}
