package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.tree.inventory.ColumnElement;
import com.ralnoro.workspace.models.tree.inventory.LibraryElement;
import com.ralnoro.workspace.models.tree.inventory.TableElement;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorFilterFactory;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;
import com.ralnoro.workspace.visuals.tree.IBaseTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Comparator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Variant of ObjectSelectorPanel built on a CITabbedTreePanel.
 */
public class CIObjectSelectorPanel extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;

	/**
	 * Labels, tooltips and error messages are looked up in ObjectSelectorPanel's bundle, so every
	 * key built below must exist there.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(ObjectSelectorPanel.class);


	/**
	 * Represents a custom selectable object filter.
	 */
	public static final int CUSTOM = -1;
	/**
	 * Represents a folder selectable object filter.
	 */
	public static final int FOLDER = 0;
	/**
	 * Represents a job selectable object filter.
	 */
	public static final int JOB = 1;
	/**
	 * Represents a library selectable object filter.
	 */
	public static final int LIBRARY = 2;
	/**
	 * Represents a table selectable object filter.
	 */
	public static final int TABLE = 3;
	/**
	 * Represents a column selectable object filter.
	 */
	public static final int COLUMN = 4;
	/**
	 * Represents a note selectable object filter.
	 */
	public static final int NOTE = 5;
	/**
	 * Represents a document selectable object filter.
	 */
	public static final int DOCUMENT = 6;
	/**
	 * Represents a special case column selectable object filter that only shows "physical" tables/libraries.
	 */
	public static final int COLUMN_PHYSICAL_TABLES_ONLY = 7;


	private UserContextInterface m_userContext;

	private CITabbedTreePanel m_treePanel;
	private WATextField m_txtSelection;

	private int m_iSelectionType;
	private String m_sDescription;
	private String m_sSelectionType;
	private SimpleObject m_selectedObject;
	private boolean m_bShowClear;
	private boolean m_bOptional;
	private boolean m_bUpdateDataChanged;

	private ISimpleObjectFilter m_selectableObjectsFilter;
	private final String[] m_publicTypes;

	private boolean m_bDoDataExchanged;


	/**
	 * Initializes a panel for selecting a public object from the repository using logical sub-filtering.
	 * <p/>
	 * @param userContext the user context of the session.
	 * @param iSelectionType one of the supported filter defaults.
	 * @param sDescription a description of the purpose of the panel. If null, no description is shown.
	 * @param bShowClear true if a clear button should be shown next to the selected textfield.
	 */
	public CIObjectSelectorPanel(UserContextInterface userContext, int iSelectionType, String sDescription, boolean bShowClear, String[] publicTypes)
	{
		super();

		m_userContext = userContext;
		m_iSelectionType = iSelectionType;
		m_sDescription = sDescription;
		m_bShowClear = bShowClear;
		m_publicTypes = publicTypes;

		// initialize runs inside the constructor, so it may rely only on the fields assigned
		// above. Every other field still holds its default value at that point.
		initialize();
	}


	/**
	 * Initializes the panels components and layout.
	 */
	protected void initialize()
	{
		JPanel pnlDescription = null;
		if (m_sDescription != null)
		{
			WATextArea txtDescription = new WATextArea(m_sDescription);
			txtDescription.setColumns(30);
			txtDescription.setBehavior(1);
			txtDescription.setAutosize(true);
			txtDescription.setBorder(new EmptyBorder(0, 0, 5, 0));

			pnlDescription = new JPanel(new BorderLayout());
			pnlDescription.setBorder(new EmptyBorder(0, 0, 10, 0));

			pnlDescription.add(txtDescription, BorderLayout.CENTER);
			pnlDescription.add(new JSeparator(), BorderLayout.SOUTH);
		}

		// The tree panel must exist before configureSelectionType runs, because the filter and
		// model setters below forward to m_treePanel.
		m_treePanel = new CITabbedTreePanel(m_userContext, (m_iSelectionType == CIObjectSelectorPanel.COLUMN || m_iSelectionType == CIObjectSelectorPanel.COLUMN_PHYSICAL_TABLES_ONLY),
											false);
		m_treePanel.addSelectionChangedListener(new cTreeSelectionListener());
		m_treePanel.setDefaultAction(getDefaultAction());

		// This must run before the label is built: it sets m_sSelectionType, which becomes the
		// label key suffix.
		configureSelectionType();

		m_txtSelection = new WATextField();
		m_txtSelection.setBehavior(2);
		m_txtSelection.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 5), m_txtSelection.getBorder()));

		// For TABLE this gives "ObjectSelectorPanel.Label.SelectedTable". CUSTOM and unknown types
		// give "...SelectedCustom", so the bundle needs one key per type name.
		String sLabelKey = "ObjectSelectorPanel.Label.Selected" + m_sSelectionType;
		JLabel lblSelection = WsUIUtilities.createLabelAndToolTipForComponent(m_txtSelection, bundle, sLabelKey);

		JPanel pnlSelection = new JPanel(new BorderLayout());
		pnlSelection.setBorder(new EmptyBorder(10, 0, 0, 0));
		pnlSelection.add(lblSelection, BorderLayout.WEST);
		pnlSelection.add(m_txtSelection, BorderLayout.CENTER);

		if (m_bShowClear)
		{
			JButton btnClear = new JButton(new cClearAction());
			pnlSelection.add(btnClear, BorderLayout.EAST);
		}

		setPreferredSize(new Dimension(450, 300));
		setLayout(new BorderLayout());

		if (pnlDescription != null)
		{
			add(pnlDescription, BorderLayout.NORTH);
		}
		add(m_treePanel, BorderLayout.CENTER);
		add(pnlSelection, BorderLayout.SOUTH);
	}


	/**
	 * Maps m_iSelectionType to three filters and, for some types, an extra hierarchy model.
	 * Selectable types can be picked, visible types are shown as nodes, and inventory types are
	 * loaded under the tree roots. For example, TABLE shows libraries so tables can be reached,
	 * but only tables pass the selectable filter.
	 */
	private void configureSelectionType()
	{
		switch (m_iSelectionType)
		{
			case FOLDER:
			{
				m_sSelectionType = "Folder";

				String[] aSelectableTypes =
				{ "Folder" };
				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aSelectableTypes);
				setInventoryTypes(aSelectableTypes);
				break;
			}

			case JOB:
			{
				m_sSelectionType = "Job";

				String[] aSelectableTypes =
				{ "Job" };
				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aSelectableTypes);
				setInventoryTypes(aSelectableTypes);
				break;
			}

			case LIBRARY:
			{
				m_sSelectionType = "Library";

				String[] aSelectableTypes =
				{ "Library" };
				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aSelectableTypes);
				setInventoryTypes(aSelectableTypes);
				setAdditionalHierarchyModel(null);
				break;
			}

			case TABLE:
			{
				m_sSelectionType = "Table";

				String[] aSelectableTypes =
				{ "Table" };
				String[] aVisibleTypes =
				{ "Table", "Library" };

				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aVisibleTypes);
				setInventoryTypes(aVisibleTypes);

				try
				{
					// If building the model throws, the error is reported and
					// setAdditionalHierarchyModel is skipped, so the trees keep whatever model
					// they already had.
					SimpleObjectHierarchyModel hierarchyModel = new SimpleObjectHierarchyModel(m_userContext.getAuthServer());
					hierarchyModel.addElement(new LibraryElement(), "Library");
					hierarchyModel.addElement(new TableElement(false), "Table");
					setAdditionalHierarchyModel(hierarchyModel);

				}
				catch (RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
				catch (ServiceException ex)
				{
					MessageUtil.displayServiceExceptionMessage(ex);
				}
				break;
			}

			case COLUMN:
			{
				m_sSelectionType = "Column";

				String[] aSelectableTypes =
				{ "Column" };
				// We want libraries, tables, external files, and columns
				String[] aVisibleTypes =
				{ "Column", "Table", "ExternalFile", "Library" };

				// We want tables/files and libraries
				String[] aInventoryTypes =
				{ "Table", "ExternalFile", "Library" };

				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aVisibleTypes);
				setInventoryTypes(aInventoryTypes);

				try
				{
					SimpleObjectHierarchyModel hierarchyModel = new SimpleObjectHierarchyModel(m_userContext.getAuthServer());

					// Add the Library folder
					hierarchyModel.addElement(new LibraryElement(), "Library");

					TableElement tableElement = new TableElement(true);

					// Add the Table display under the folder
					hierarchyModel.addElement(tableElement, "Table");

					// Introduce the external files in the hierarchy, sharing the table element instance.
					hierarchyModel.addElement(tableElement, "ExternalFile");

					// Add the column folder
					hierarchyModel.addElement(new ColumnElement(), "Column");
					setAdditionalHierarchyModel(hierarchyModel);
				}

				catch (RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
				catch (ServiceException ex)
				{
					MessageUtil.displayServiceExceptionMessage(ex);
				}

				break;
			}

			case NOTE:
			{
				m_sSelectionType = "Note";

				String[] aSelectableTypes =
				{ "Note" };
				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aSelectableTypes);
				setInventoryTypes(aSelectableTypes);
				break;
			}

			case DOCUMENT:
			{
				m_sSelectionType = "Document";

				String[] aSelectableTypes =
				{ "Document" };
				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aSelectableTypes);
				setInventoryTypes(aSelectableTypes);
				break;
			}

			case COLUMN_PHYSICAL_TABLES_ONLY:
			{
				m_sSelectionType = "Column";

				String[] aSelectableTypes =
				{ "Column" };
				// We want libraries, tables, and columns (N.B. no external files)
				String[] aVisibleTypes =
				{ "Column", "Table", "Library" };

				// We want tables and libraries
				String[] aInventoryTypes =
				{ "Table", "Library" };

				setSelectableTypes(aSelectableTypes);
				setVisibleTypes(aVisibleTypes);
				setInventoryTypes(aInventoryTypes);

				try
				{
					SimpleObjectHierarchyModel hierarchyModel = new SimpleObjectHierarchyModel(m_userContext.getAuthServer());

					// Add the Library folder
					hierarchyModel.addElement(new LibraryElement(), "Library");

					// The table element is built as in COLUMN, but it is not registered for
					// "ExternalFile", so files get no node in this hierarchy.
					TableElement tableElement = new TableElement(true);

					// Add the Table display under the folder
					hierarchyModel.addElement(tableElement, "Table");

					// Add the column folder
					hierarchyModel.addElement(new ColumnElement(), "Column");
					setAdditionalHierarchyModel(hierarchyModel);
				}
				catch (RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
				catch (ServiceException ex)
				{
					MessageUtil.displayServiceExceptionMessage(ex);
				}

				break;
			}

			default:
			{
				// No selectable filter is set here. With CUSTOM or an unknown value, the caller
				// must call setSelectableTypes or setSelectableObjectsFilter before validation or
				// tree selection, since both call accept on it.
				m_sSelectionType = "Custom";
				setAdditionalHierarchyModel(null);
				break;
			}
		}
	}


	/**
	 * Sets the public object types that can be selected in the panel.
	 * <p/>
	 * @param aSelectableTypes the selectable public object types.
	 */
	public void setSelectableTypes(String[] aSelectableTypes)
	{
		m_selectableObjectsFilter = ObjectSelectorFilterFactory.createObjectFilter(aSelectableTypes);
	}


	/**
	 * Sets the object filter that determines which objects can be selected in the panel.
	 * <p/>
	 * @param filter the object filter implementation.
	 */
	public void setSelectableObjectsFilter(ISimpleObjectFilter filter)
	{
		m_selectableObjectsFilter = filter;
	}


	/**
	 * Sets the public object types that can be visible in the panel.
	 * <p/>
	 * @param aPublicTypes the visible public object types.
	 */
	public void setVisibleTypes(String[] aPublicTypes)
	{
		setVisibleObjectsFilter(ObjectSelectorFilterFactory.createObjectFilter(aPublicTypes));
	}


	/**
	 * Sets the object filter that determines which objects are shown in the panel.
	 * <p/>
	 * @param filter the object filter implementation.
	 */
	public void setVisibleObjectsFilter(ISimpleObjectFilter filter)
	{
		m_treePanel.setNodeFilter(filter);
		// Before the panel has been shown, no refresh is needed: the first moveDataToView
		// refreshes the trees with the filter already in place.
		if (m_bHasBeenShown)
		{
			m_treePanel.refreshTrees();
		}
	}


	/**
	 * Sets the public inventory object types for each of the panel's trees.
	 * <p/>
	 * @param aVisibleTypes the public object types for the inventory trees.
	 */
	public void setInventoryTypes(String[] aVisibleTypes)
	{
		setInventoryTypesFilter(ObjectSelectorFilterFactory.createTypeFilter(aVisibleTypes));
	}


	/**
	 * Sets the object filter that determines the public objects that each tree will lazy load on it's root objects.
	 * <p/>
	 * @param filter the object filter implementation.
	 */
	public void setInventoryTypesFilter(IPublicTypeFilter filter)
	{
		m_treePanel.setInventoryTypesFilter(filter);
		if (m_bHasBeenShown)
		{
			m_treePanel.refreshTrees();
		}
	}


	/**
	 * Sets a secondary model that is shown in the visual trees in addition to the inventory model.
	 * <p/>
	 * @param model the secondary hierarchy model.
	 */
	public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel model)
	{
		m_treePanel.setAdditionalHierarchyModel(model);
		if (m_bHasBeenShown)
		{
			m_treePanel.refreshTrees();
		}
	}


	/**
	 * Sets the selected object prior to renderering of the visual tree.
	 * <p/>
	 * @param selectedObject the selected object to store in the property panel.
	 */
	public void setSelectedObject(SimpleObject selectedObject)
	{
		m_selectedObject = selectedObject;
	}


	/**
	 * Gets the selected object.
	 * <p/>
	 * @return Returns the selected object. If no object is selected then null is returned.
	 */
	public SimpleObject getSelectedObject()
	{
		// Reads the live tree selection, not m_selectedObject. A value given to setSelectedObject
		// is only returned once it has been selected in the trees. Only the first selected entry
		// counts, and a first entry that is not a SimpleObject yields null.
		SimpleObject result = null;

		Object[] aSelectedObjects = m_treePanel.getSelectedObjects();

		if (aSelectedObjects.length > 0)
		{
			if (aSelectedObjects[0] instanceof SimpleObject)
			{
				result = (SimpleObject) aSelectedObjects[0];
			}
		}
		return result;
	}


	/**
	 * Sets the comparator used to sort the tree nodes.
	 * <p/>
	 * @param cmp comparator to use.
	 */
	public void setTreeModelComparator(Comparator cmp)
	{
		m_treePanel.setTreeModelComparator(cmp);
		if (m_bHasBeenShown)
		{
			m_treePanel.refreshTrees();
		}
	}


	/**
	 * Sets whether the panel must have a selected object for the panel to be valid.
	 * <p/>
	 * @param bOptional true if the selection is optional.
	 */
	public void setSelectionOptional(boolean bOptional)
	{
		m_bOptional = bOptional;
	}


	/**
	 * Returns whether the panel must have a selected object for the panel to be valid.
	 * <p/>
	 * @return Returns true if the selection is optional.
	 */
	public boolean isSelectionOptional()
	{
		return m_bOptional;
	}


	/**
	 * Sets whether the data changed flag is to be set if the object selection change.
	 * <p/>
	 * @param bUpdateDataChanged true if the data changed flag should be updated.
	 */
	public void setUpdateDataChanged(boolean bUpdateDataChanged)
	{
		m_bUpdateDataChanged = bUpdateDataChanged;
	}


	/**
	 * Returns true if the selection changed listener should update the data changed flag.
	 * <p/>
	 * @return Returns true if the data changed flag is being set.
	 */
	public boolean isUpdatingDataChanged()
	{
		return m_bUpdateDataChanged;
	}


	/**
	 * Override to ensure that the trees are enabled/disabled with the panel.
	 */
	@Override
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_treePanel.setEditable(bEditable);
	}


	/**
	 * Sets the default action for the panel. This default action is set on the tree panel.
	 * <p/>
	 * @param actDefault default action for the panel.
	 */
	@Override
	public void setDefaultAction(Action actDefault)
	{
		super.setDefaultAction(actDefault);
		m_treePanel.setDefaultAction(actDefault);
	}


	/**
	 * Validates that there is a selected object. If there is no object selected, and the
	 * panel is set to allow optional selections then the panel is considered to be valid.
	 * <p/>
	 * @return Returns true if the property panel is valid.
	 */
	public boolean validateData()
	{
		Object[] aSelectedObjects = m_treePanel.getSelectedObjects();

		// Validate there is a selected object
		if (aSelectedObjects.length == 0)
		{
			// An empty selection is valid only when the selection is optional.
			if (m_bOptional == true)
			{
				return true;
			}

			// For a Column type this gives
			// "ObjectSelectorPanel.Error.ColumnSelectionRequired.txt". Both column modes share
			// this key.
			String sMessageKey = "ObjectSelectorPanel.Error." + m_sSelectionType + "SelectionRequired.txt";
			MessageUtil.displayMessage(bundle.getString(sMessageKey), 0);

			return false;
		}

		// Validate the selected object is selectable
		if (aSelectedObjects[0] instanceof SimpleObject)
		{
			SimpleObject simpleObj = (SimpleObject) aSelectedObjects[0];
			if (m_selectableObjectsFilter.accept(simpleObj) == true)
			{
				return true;
			}
		}

		// Selection is not valid
		String sMessageKey = "ObjectSelectorPanel.Error." + m_sSelectionType + "SelectionRequired.txt";
		MessageUtil.displayMessage(bundle.getString(sMessageKey), 0);

		return false;
	}


	/**
	 * Marks the panel's store as populated.
	 * <p/>
	 * @throws com.ralnoro.metadata.remote.MdException
	 * @exception java.rmi.RemoteException
	 */
	public void populateStore() throws MdException, RemoteException
	{
		if (isStorePopulated() == true)
		{
			return;
		}
		setStorePopulated(true);
	}


	/**
	 * Refreshes the trees and shows the stored selected object in the panel.
	 * <p/>
	 * @throws com.ralnoro.metadata.remote.MdException
	 * @exception java.rmi.RemoteException
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// The refresh runs outside the try, so a failure there leaves the listening state
		// unchanged.
		m_treePanel.refreshTrees();
		try
		{
			// Listening is switched off so the programmatic selection below does not mark the data
			// changed or clear the text field. The finally block restores listening even when
			// selecting fails.
			setListeningForChanges(false);
			if (m_selectedObject != null)
			{
				selectObjectInTrees(m_selectedObject);
				m_txtSelection.setText(m_selectedObject.getName());
			}
		}
		finally
		{
			setListeningForChanges(true);
		}
	}


	/**
	 * Stores the first object selected in the trees, or null if nothing is selected,
	 * and clears the data changed flag.
	 * <p/>
	 * @throws com.ralnoro.metadata.remote.MdException
	 * @exception java.rmi.RemoteException
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		Object[] aSelectedObjects = m_treePanel.getSelectedObjects();

		if (aSelectedObjects.length == 0)
		{
			m_selectedObject = null;
		}
		else
		{
			// The first selected object is stored as-is, without the selectable filter;
			// validateData applies that filter.
			m_selectedObject = (SimpleObject) aSelectedObjects[0];
		}

		// After storing, the panel reports no pending changes.
		setDataChanged(false);
	}


	/**
	 * Override doDataExchange for the tabbed panel to populate the panels on display of the tab.
	 * <p/>
	 * @param bSaveToModel true saves the selection to the store. False displays the contents of the store.
	 * <p/>
	 * @return Always returns <code>true</code>.
	 * <p/>
	 * @throws com.ralnoro.metadata.remote.MdException
	 * @exception java.rmi.RemoteException
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		if (bSaveToModel == false)
		{
			// The view is loaded only on the first non-save call. Later calls do not show an
			// object passed to setSelectedObject afterwards.
			if (m_bDoDataExchanged == false)
			{
				m_bDoDataExchanged = true;
				//Show the stored selection in the UI
				moveDataToView();
				populateStore();
			}
		}
		else
		{
			//At this point the selected object needs to be stored
			moveDataToStore();
		}
		return true;
	}


	/**
	 * Does nothing.
	 * <p/>
	 * @param bActive true if the tab active and false if the tab is inactive.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
	}


	/**
	 * Moves the selection to the store, reporting any errors to the user.
	 */
	public void onNext()
	{
		try
		{
			moveDataToStore();
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}


	/**
	 * Releases the tree panel's resources when the object is closed.
	 */
	public void saveSettingsAndCleanUp()
	{
		m_treePanel.dispose();
	}


	private void selectObjectInTrees(SimpleObject selectedObject)
	{
		SimpleObject[] aSelectedObjects;
		if (selectedObject != null)
		{
			aSelectedObjects = new SimpleObject[1];
			aSelectedObjects[0] = selectedObject;
		}
		else
		{
			aSelectedObjects = new SimpleObject[0];
		}
		m_treePanel.setSelectedObjects(aSelectedObjects);
	}

	/*---------------------------/
	/-  Inner Class Definitions -/
	/--------------------------*/

	/**
	 * The action handler for the 'Clear' button.
	 */
	protected class cClearAction extends WsAbstractAction
	{
		public cClearAction()
		{
			super(bundle, "ObjectSelectorPanel.Action.Clear", 0);
		}


		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Resets the stored object, the text field and the tree selection together, so all
			// three show nothing selected.
			m_selectedObject = null;
			m_txtSelection.setText("");
			selectObjectInTrees(null);
		}
	}

	/**
	 * Selection changed listener for the trees. Shows and stores a selectable selected object.
	 */
	class cTreeSelectionListener implements WsSelectionChangedListener
	{
		public void selectionChanged(WsSelectionChangedEvent ev)
		{
			if (isListeningForChanges() == false)
			{
				return;
			}

			// The data is marked changed before the new selection is checked, so even a rejected
			// selection counts as a change.
			if (m_bUpdateDataChanged == true)
			{
				setDataChanged(true);
			}

			// The field is emptied first, so multiple, non-SimpleObject or non-selectable
			// selections leave it blank. m_selectedObject keeps its previous value in those cases.
			m_txtSelection.setText("");

			IBaseTree sourceTree = (IBaseTree) ev.getSource();
			Object[] aObjects = sourceTree.getSelectedObjects();
			if (aObjects.length == 1 && aObjects[0] instanceof SimpleObject)
			{
				SimpleObject selectedObject = (SimpleObject) aObjects[0];
				if (m_selectableObjectsFilter.accept(selectedObject) == true)
				{
					m_txtSelection.setText(selectedObject.getName());
					m_selectedObject = selectedObject;
				}
			}
		}
	}
}
