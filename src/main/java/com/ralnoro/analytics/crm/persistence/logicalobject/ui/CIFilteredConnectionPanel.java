/*
 * Shows a mapping table that pairs each source connection of an import connection type with a
 * target object. The user picks each target from a sorted combo-box list or from a browse button
 * that opens an object selector dialog. getMappingsForTarget builds the source-to-target map once
 * and caches it in _targetMapping. updateMap fills empty targets by searching through the
 * connection manager or by matching names against the target value list. validateData then writes
 * the chosen targets into the connection points and the connection type and asks the connection
 * manager to validate each source. BCAndPublicTypeFilter limits the selector to one root path's
 * branch, and the parent folder of the last pick is kept in the workspace defaults.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MANodeIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIO;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.metadata.promotion.AbstractConnectionType;
import com.ralnoro.metadata.promotion.ConnectionManagerInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionSearchInterface;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.DefaultConnectionPropertiesInterface;
import com.ralnoro.metadata.promotion.DependentConnectionInterface;
import com.ralnoro.metadata.promotion.DependentConnectionTypeInterface;
import com.ralnoro.metadata.promotion.DependentObjectsProviderInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.promotion.SearchCriteria;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnectionInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;
import com.ralnoro.metadata.promotion.visuals.VisualsUtil;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractPromptingPanel;
import com.ralnoro.metadata.promotion.visuals.connections.ConnectionPanelInterface;
import com.ralnoro.metadata.promotion.visuals.connections.ConnectionPropertiesComponent;
import com.ralnoro.metadata.promotion.visuals.connections.ConnectionPropertiesTableModel;
import com.ralnoro.metadata.promotion.visuals.connections.RB;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.swing.models.MapToTableModelAdapter;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.text.Message;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Declared abstract, so only subclasses are created. The mapping table, table model, cell editor,
 * renderer and dependent-label widgets used below are inherited, not declared here.
 */
public abstract class CIFilteredConnectionPanel
extends AbstractPromptingPanel
implements ConnectionPanelInterface, CILogicalObjectResources.ResourceConstInterface
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null when built through the BC-filtered constructor. Otherwise it is the fixed root whose
	 * branch limits the selector, and no path is derived from a source's BC.
	 */
	private final String _restrictToRootPath;
	/**
	 * Metadata type derived from the public type; DummyTargetConnection reports it as its own
	 * metadata type.
	 */
	private final String _metaType;
	/**
	 * Public type of the objects this panel maps. The object filter and setTargetValues compare it
	 * with CICellNode, CIDiagram and CICampaign_Decision to choose their special handling.
	 */
	private final String _publicType;

	/**
	 * Values returned by getSelectionType and tested in setTableSelectionType: a drop-down list of
	 * target values, or a label with a browse button that opens the object selector.
	 */
	public final static int SELECTION_TYPE_COMBOBOX = 0;
	public final static int SELECTION_TYPE_OBJECTSELECTOR = 1;
	/**
	 * Key under which a non-dependent panel caches its single sorted target list in
	 * _targetValueMap; dependent panels key their lists by the parent target instead.
	 */
	private static final String VALUES_KEY = "#VALUES#"; //$NON-NLS-1$

	protected ConnectionTypeInterface _connectionType;
	/**
	 * The source connections of the connection type. When the panel is not dependent, these become
	 * the rows of the target mapping.
	 */
	protected List _connectionPoints;
	/**
	 * Read only while _dependentConnectionPanel is true. It supplies the child connections used as
	 * rows and the parent source whose target drives the dependent labels and value lists.
	 */
	protected DependentConnectionInterface _dependentConnection;
	private boolean _dependentConnectionPanel = false;
	/**
	 * Filled from getSourceTargetComparator in populatePanel. While it is null, updateMapOrig
	 * matches sources to targets by trimmed string comparison.
	 */
	protected Comparator _tableComparator;
	protected ConnectionPropertiesComponent _propertiesComponent = null;
	/**
	 * Used as the suffix of a dependent panel's name and, plus one, as the position shown in the
	 * border label.
	 */
	private int _panelCounter = 0;
	/**
	 * Source connection to chosen target. Values are a TargetConnectionInterface, a String such as
	 * NONE_SELECTION, or null. It is built lazily and rebuilt after populatePanel sets it back to
	 * null.
	 */
	private Map _targetMapping;
	/**
	 * Copy of the parent type's connection mapping taken at the last populate.
	 * shouldResetTargetSelections compares against it to notice parent changes.
	 */
	protected Map _originalParentMapping;
	/**
	 * Cache of sorted target value lists. setTargetSelectionValue clears it so the next request
	 * fetches fresh lists.
	 */
	private Map _targetValueMap;
	/**
	 * Public types the object selector may show and select. configureObjectSelector replaces it
	 * with the union of these and the source points' types.
	 */
	protected String[] _publicTypes;
	//
	// Constructor for connection types whose selectable target values are
	// filtered by the BC associated with the source object of the connection.
	//
	public CIFilteredConnectionPanel(ImportOperationInterface operation, ConnectionTypeInterface type, String publicType)
	{
		// commonInit runs initialize and layoutWidgets before _metaType, _publicType and
		// _restrictToRootPath are assigned, so nothing reached from those calls can rely on these
		// fields.
		super(operation, type);
		commonInit(type);
		// The public type, for example CICellNode, is turned into its metadata type once, here,
		// for later use by placeholder targets.
		_metaType = LOHelper.getMetaTypeFromPublicType(publicType);
		_publicType = publicType;
		// A null restriction tells openObjectSelector to derive the filter path from the BC of the
		// row's source.
		_restrictToRootPath = null;
	}
    //
    // Constructor for connection types restricted to selecting values that
    // reside on the branch of the given root path.
    //
    public CIFilteredConnectionPanel(ImportOperationInterface operation, ConnectionTypeInterface type, String publicType, String restrictedPath)
    {
        super(operation, type);
        commonInit(type);
        _metaType = LOHelper.getMetaTypeFromPublicType(publicType);
        _publicType = publicType;
        _restrictToRootPath = restrictedPath;
        // This constructor requires a real path; a null would silently switch to BC-derived
        // filtering, so it is rejected here.
        if (null == _restrictToRootPath)
        	throw new IllegalStateException("null restriction path");
    }
    /**
     * Records the connection type and its source connections, then sets up the interface.
     * 
     * @param type the connection type shown by this panel
     */
    protected void commonInit(ConnectionTypeInterface type)
    {
        // The type must be stored first, because the next line reads its source connections and
        // initialize works from this state.
        _connectionType = type;
        _connectionPoints = _connectionType.getSourceConnections();
        // initialize creates _targetValueMap before the inherited initialization runs, and the
        // widgets are laid out only after that.
        initialize();
        layoutWidgets();
    }
	@Override
	protected void updateMap(Map map) {
		// Delegates to updateMapOrig, which either searches for targets or matches them by name.
		updateMapOrig(map);
	}
	/**
	 * Returns the same cached map on every call until populatePanel clears it. The first call
	 * creates one entry per source connection, each with a null target, in connection order.
	 */
	public Map getMappingsForTarget()
	{
		if(_targetMapping == null)
		{
			_targetMapping = new LinkedHashMap();

			List connections = null;
			// A dependent panel takes its rows from the dependent connection's child connections
			// instead of the type's source connections.
			if(_dependentConnectionPanel)
				connections = _dependentConnection.getChildConnections();
			else connections = _connectionPoints;

			if(connections != null)
			{
				Iterator iter = connections.iterator();
				while(iter.hasNext())
				{
					Object obj = iter.next();
					// Entries that are not source connections are skipped and never get a row.
					if(obj instanceof SourceConnectionInterface)
					{
						SourceConnectionInterface source = (SourceConnectionInterface)obj;
						ConnectionPointInterface cpoint = source.getConnectionPoint();

						// Cell-node sources are wrapped so the row shows the node name stored on
						// the connection point. When that property is missing, the fixed
						// unknown-link text is shown.
						if( null != cpoint && "CICellNode".equals(cpoint.getPublicType()) )
						{
							String displayName = (null == cpoint.getUserDefinedProperty("CIConnectionPoint.NodeName")) ? "CICONPANEL.DiagramLink.Unknown.txt" : cpoint.getUserDefinedProperty("CIConnectionPoint.NodeName");
							source = new MAMetaSourceConnection(source, displayName);
						}
						else if( null != cpoint && "CIDiagram".equals(cpoint.getPublicType()) )
						{
							// Diagram sources and, below, decision sources show the flow name
							// property in the same way.
							String displayName = (null == cpoint.getUserDefinedProperty("CIConnectionPoint.FlowName")) ? "CICONPANEL.DiagramLink.Unknown.txt" : cpoint.getUserDefinedProperty("CIConnectionPoint.FlowName");
							source = new MAMetaSourceConnection(source, displayName);
						}
						else if ( null != cpoint && "CICampaign_Decision".equals(cpoint.getPublicType()) ) 
						{
							String displayName = (null == cpoint.getUserDefinedProperty("CIConnectionPoint.FlowName")) ? "CICONPANEL.DiagramLink.Unknown.txt" : cpoint.getUserDefinedProperty("CIConnectionPoint.FlowName");
							source = new MAMetaSourceConnection(source, displayName);
						}

						// When a wrapper was made, the wrapper is the key. It does not override
						// equals, so later lookups in this map only match that same wrapper
						// object.
						_targetMapping.put(source, null);
					}
				}
			}
		}

		return _targetMapping;
	}

	/**
	 * Returns a new target built from the user's pick, a DummyTargetConnection placeholder,
	 * NONE_SELECTION, or null when the dialog is not accepted. Every call builds and disposes its
	 * own selector panel and dialog.
	 */
	protected Object openObjectSelector(Object value)
	{
		// Workspace-defaults property that remembers the parent folder of the last picked object,
		// so the next browse can preselect it.
		final String  sPreferenceName = "com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel.LastUsedFolder"; //$NON-NLS-1$

		UserContextInterface user = Workspace.getWorkspace().getUserContext();
		try
		{
			// The panel is stored in a field so the finally block can detach its hierarchy model
			// and clear it, whatever path the method leaves by.
			_selectorPanel = new CIObjectSelectorPanel(user, -1, null, true, _publicTypes);
			_selectorPanel.setSelectionOptional(true);
			_selectorPanel.setSelectableTypes(_publicTypes);
			_selectorPanel.setInventoryTypes(_publicTypes);

    		try
    		{
    			// If the extra cell hierarchy cannot be built, the failure is only logged and the
    			// selector opens without it.
    			_selectorPanel.setAdditionalHierarchyModel(new CICellHierarchyModel(_importOperation.getServer()));
    		}
    		catch (ServiceException e1)
    		{
    			_importOperation.getLogger().error(e1.getLocalizedMessage(),e1);
    		}
    		catch (RemoteException e1)
    		{
    			_importOperation.getLogger().error(e1.getLocalizedMessage(),e1);
    		}
    		
    		// Initialize a default view to apply filtering...
    		String filterPath = _restrictToRootPath;
    		ArrayList<String> valuePaths = new ArrayList<String>();

    		// A placeholder keeps its source path, so the BC of that source can still narrow the
    		// view when no restriction path was given.
    		if (value instanceof DummyTargetConnection && null == _restrictToRootPath)
          	{
          		try {
        			final DummyTargetConnection dummy = (DummyTargetConnection) value;
        			// When no BC is found, filterPath stays null and the filter then accepts
        			// objects at any path.
        			LOHelper.BCData bcd = LOHelper.getBCForPath(dummy.getAbsoluteSourcePath(), _importOperation.getLogger(), null);
        			if (null != bcd)
        				filterPath = bcd.absolutePath;

        			// Preselect the last used folder, if one was recorded.
                    WorkspaceFile appDefs = Workspace.getWorkspace().getAppDefaultsFile();
                    // The remembered folder is only preselected for placeholder rows; a row that
                    // already holds a real target preselects that target instead.
                    String lastUsedFolder = appDefs.getPropertyString(sPreferenceName);
                    
                    if (null != lastUsedFolder && !lastUsedFolder.isEmpty())
                    {
                        String path = LOHelper.makeAbsolutePath(lastUsedFolder);
                        RepositoryInterface repository = LOHelper.getRepositoryForPath(path);
                        // The stored path is made absolute first, then resolved to a repository
                        // and to that repository's folder.
                        FolderInterface folder = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), path);

                        MdFactory factory = _importOperation.getMetadataFactory();

                        String targetID = folder.getReposId();
                        String metadataType = "Tree"; //$NON-NLS-1$
                        // Tree metadata is read without the cache, so a folder that was deleted or
                        // retyped since the last pick is detected.
                        Map objectMap = factory.getOMIUtil().getMetadataNoCache(metadataType,targetID,null,8);
                        if (objectMap != null)
                        {
							String name = folder.getName();
							String publicType = (String) objectMap.get("PublicType"); //$NON-NLS-1$
							
							// The folder is preselected only when its metadata reports a public
							// type. The selected object itself is built with a null public type.
							if (publicType != null)
							{
								SimpleObjectImpl selected = new SimpleObjectImpl(name,targetID,metadataType,null);
								_selectorPanel.setSelectedObject(selected);
							}
                        }
                    }
        		}
        		catch (ApplicationException e) {
        			_importOperation.getLogger().error(e.getMessage(), e);
        		}
        		catch (ServiceException e) {
        			_importOperation.getLogger().error(e.getMessage(), e);
        		}
        		catch (RemoteException e) {
        			_importOperation.getLogger().error(e.getMessage(), e);
        		}
        		catch (MdException e) {
        			_importOperation.getLogger().error(e.getMessage(), e);
        		}
           	}
    		else if (value instanceof TargetConnectionInterface)
           	{
    			TargetConnectionInterface targetValue = (TargetConnectionInterface) value;
    			String targetID = targetValue.getTargetID();
    			String metadataType = targetValue.getMetadataType();

    			//
    			// Derive the filter path from the BC of the source mapped to this target
    			//
    			if (null == _restrictToRootPath)
    			{
    				// Finds the row whose current value is this very object, compared by
    				// reference. The first such row with a BC sets the filter path.
    				for ( Map.Entry<SourceConnectionInterface, TargetConnectionInterface> entry: (Set<Map.Entry<SourceConnectionInterface, TargetConnectionInterface>>) getMappingsForTarget().entrySet() )
    				{
    					if ( entry.getValue() == value )
    					{
    						try {
								LOHelper.BCData bcd = LOHelper.getBCForPath(entry.getKey().getSourcePath(), _importOperation.getLogger(), null);
								if (null != bcd)
								{
									filterPath = bcd.absolutePath;
									break;
								}
							}
    						catch (ApplicationException e) {
    							_importOperation.getLogger().error(e.getMessage(), e);
    						}
    					}
    				}
    			}

    			// Preselection needs both an ID and a metadata type. Placeholders and plain
    			// strings do not reach this branch.
    			if (targetID != null && metadataType != null)
    			{
    				MdFactory factory = _importOperation.getMetadataFactory();               	
    				try
    				{
    					Map objectMap = factory.getOMIUtil().getMetadataNoCache(metadataType,targetID,null,8);
    					if (objectMap != null)
    					{
    						String name = targetValue.getDisplayName();
    						String publicType = (String) objectMap.get("PublicType"); //$NON-NLS-1$

    						if (publicType != null)
    						{
    							SimpleObjectImpl selected = new SimpleObjectImpl(name,targetID,metadataType,publicType);
    							_selectorPanel.setSelectedObject(selected);
    						}
    					}
    				}
    				catch (Exception e)
    				{    					
    					// The current value is simply not preselected.
    				}
    			}
           	}
    		
            //
            // Install the view filter for the BC / public type before the selector is shown.
            //
            _selectorPanel .setVisibleObjectsFilter(new BCAndPublicTypeFilter(filterPath));
            
            String sImportDialogTitle = Message.format(RB.getResources(), "AbstractConnectionPanel.ObjectSelectorTitle.fmt.txt", _connectionType.getLocalizedTypeName() ); //$NON-NLS-1$
            _selectorDialog = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, _selectorPanel);
        	_selectorDialog.setResizable( true );
        	_selectorDialog.setHelpProduct("promotion"); //$NON-NLS-1$
        	_selectorDialog.setHelpTopic( "selecttargetobjectwin" ); //$NON-NLS-1$
            _selectorDialog.show();
            // Only a return value of 1 is treated as acceptance. Any other value falls through to
            // return null, and the editor then leaves the cell unchanged.
            if (_selectorDialog.getReturnValue() == 1)
            {
            	Object o = _selectorPanel.getSelectedObject();

            	// The instanceof test also rejects a null selection.
            	if (o != null && o instanceof SimpleObject)
            	{
            		SimpleObject targetObject = (SimpleObject)o;

            		// Only an AbstractConnectionType can turn metadata into a target. With any
            		// other type, the method falls through to the placeholder logic below.
            		if (_connectionType instanceof AbstractConnectionType)
            		{
            			TargetConnectionInterface target = null;

            			try
            			{
            				MdFactory factory = _importOperation.getMetadataFactory();
            				// Full-depth metadata of the picked object is read from the import
            				// operation's store before the target connection is built.
            				CMetadata meta = factory.getOMIUtil().getMetadataAllDepths(_importOperation.getStore(),targetObject.getMetadataType(),targetObject.getID(),null,null,"",8);
            				String name = targetObject.getName();
            				target = ((AbstractConnectionType)_connectionType).createTargetConnection(meta,name);

            				//
            				// Remember the parent folder of the selection as the default for the next selection.
            				//
                			String sKey = targetObject.getID() + "/" + targetObject.getMetadataType(); //$NON-NLS-1$
                			MetadataInterface mi = _importOperation.getServer().fetch(sKey);
                			String parentPath = null;
            				if (null != mi) {
            					parentPath = mi.getParentPath(null);
            					//
            					// Without a parent path, fall back to the folder held in the concise info.
            					//
            					if ( null == parentPath && mi instanceof MASmartObjectIO ) {
            						MASmartObjectIO smartIO = (MASmartObjectIO) mi;
									BaseDO conciseDO = smartIO.getConcise();
									if ( (Object) conciseDO instanceof NodeConciseInfoDO ) {
										NodeConciseInfoDO nciDO = (NodeConciseInfoDO) (Object) conciseDO;
										FolderDO folderDO = nciDO.getFolderDO();
										parentPath = LOHelper.makeAbsolutePath(folderDO.getFullPathName());
									}
            					}
            				}

            				// The preference is only written when a parent folder is known. It
            				// feeds the preselection on the next browse for a placeholder row.
            				if (null != parentPath) {
            					WorkspaceFile appDefs = Workspace.getWorkspace().getAppDefaultsFile();
            					appDefs.setPropertyString(sPreferenceName, parentPath);
            				}
            			}
            			catch (Exception e)
            			{
            				String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.RetrieveTargetValue.Error.fmt.txt", targetObject.getName(), e.getLocalizedMessage()); //$NON-NLS-1$
            				VisualsUtil.displayMessageDialog(RB.getStringResource("Common.ImportError.txt"), msg, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            			}
            			return target;
            		}
            	}

            	// No usable selection: fall back to a placeholder for the mapped source.
            	Iterator entryIterator = getMappingsForTarget().entrySet().iterator();
            	while (entryIterator.hasNext())
            	{
            		Map.Entry entry = (Map.Entry) entryIterator.next();
            		if (value == entry.getValue())
            		{
            			if (entry.getKey() instanceof SourceConnectionInterface)
            			{
            				SourceConnectionInterface source = (SourceConnectionInterface) entry.getKey();
            				return new DummyTargetConnection(source.getSourcePath());
            			}
            		}
            	}
            	// Returned when no row holds the value. The editor then shows and stores the
            	// none-selection text.
            	return NONE_SELECTION;
            }
            return null;
		}
		finally
		{
			// Runs after every call, including cancel and errors, so no selector panel or dialog
			// outlives a single browse.
			if (null != _selectorPanel)
			{
				_selectorPanel.setAdditionalHierarchyModel(null);
				_selectorPanel = null;
			}
			if (null != _selectorDialog)
			{
				_selectorDialog.dispose();
				_selectorDialog = null;
			}
		}
	}
	
    /**
     * Decides which tree objects the selector shows. An object must have an allowed public type
     * and lie on the root path's branch; for cell panels it must contain a cell step, and diagrams
     * and flows must be inbound.
     */
    private class BCAndPublicTypeFilter implements ISimpleObjectFilter
    {
    	/**
    	 * Holds a boolean in an object, so a cached rejection is told apart from a missing cache
    	 * entry.
    	 */
    	private class ObjValue
    	{
    		final boolean rv;
    		
    		public ObjValue(boolean b) {
				rv= b;
			}
    	};
    	/**
    	 * Verdicts cached by object ID for the life of this filter, which is one browse session,
    	 * so repeated tree repaints do not repeat server lookups.
    	 */
    	private Map<String, ObjValue> _cachedViewMap = new HashMap<String, ObjValue>();
    	/**
    	 * Reused for every folder path and reset to length zero before each use.
    	 */
    	StringBuilder _builder = new StringBuilder(128);
    	private final String _rootPath;
    	
    	/**
    	 * A null root path means the filter does no path check.
    	 */
    	public BCAndPublicTypeFilter(String rootPath) {
    		if (null == rootPath)
    			_rootPath = null;
    		else
    			_rootPath = rootPath;
    	}
    	/**
    	 * Builds a slash-separated path from the top child down, leaving out the topmost ancestor
    	 * that has no parent. Example: C under B under A under root R gives "A/B/C" with no
    	 * leading slash.
    	 */
    	private void buildAPath(MetadataInterface mi, StringBuilder builder) throws ServiceException, RemoteException
    	{
    		if (null == mi)
    			return;

    		MetadataInterface pmi = mi.getParent();
    		if (null != pmi && null != pmi.getParent())
    		{
    			buildAPath(pmi, builder);
    			builder.append('/');
    		}

    		// Leading / suppressed...
    		builder.append(mi.getName());
    	}

    	/**
    	 * Returns false for types outside the allowed set. Otherwise it returns the cached or
    	 * newly computed verdict; any failure while computing it also gives false.
    	 */
    	public boolean accept(SimpleObject so)
    	{
    		boolean isAFolder;
    		// Folders always pass the type gate, so the user can browse down to matching objects.
    		if ( so instanceof SimpleBrowseObject )
    			isAFolder = ((SimpleBrowseObject) so).isAFolder();
    		else
    			isAFolder = false;

    		// A cell panel also lets diagrams, campaigns and their selection, decision and
    		// treatment objects through, since those hold the cells. Other panels allow only their
    		// own public type and folders.
    		if (	("CICellNode".equals(_publicType) &&	//$NON-NLS-1$
    				("CIDiagram".equals(so.getPublicType()) || "CICampaign".equals(so.getPublicType()) ||		//$NON-NLS-1$
						"CICampaign_Selection".equals(so.getPublicType()) || "CICampaign_Decision".equals(so.getPublicType()) ||  //$NON-NLS-1$
						"CICampaign_DecisionTreatment".equals(so.getPublicType()) ) ) ||	//$NON-NLS-1$
   					isAFolder ||
   					so.getPublicType().equals(_publicType) 	)
    		{
    			//
    			// A CICellNode is only accepted as a cell object
    			//
    			if ("CICellNode".equals(so.getPublicType()) &&	//$NON-NLS-1$
    					!(so instanceof SimpleCellObjectImpl))
    				return false;

    			// A cache hit skips the server lookups below entirely.
    			ObjValue rv = _cachedViewMap.get(so.getID());
    			try
    			{
    				if (null == rv)
    				{
    					String miID = null;
    					String metadataType = null;
    					//
    					// A SimpleCellObjectImpl is evaluated through its "parent" object...
    					//
    					if ( so instanceof SimpleCellObjectImpl )
    					{
    						SimpleCellObjectImpl cell = (SimpleCellObjectImpl) so;

    						// A cell with a parent is judged by its parent's ID and type. When the
    						// parent was already evaluated, its cached verdict is reused here.
    						if (null != cell.getParent()) {
    							miID = cell.getParent().getID();
    							metadataType = cell.getParent().getMetadataType();
    							rv = _cachedViewMap.get(miID);
    						}
    					}

    					if (null == rv)	
    					{
    						// Objects without a usable parent are looked up under their own ID and
    						// metadata type.
    						if ( null == miID  || null == metadataType ) {
    							miID = so.getID();
    							metadataType = so.getMetadataType();
    						}

    						MetadataInterface mi = PromotionUtil.getSmartObject(_importOperation, miID, metadataType);

    						String path = null;
    						// The path is only computed when there is a root to test against. A
    						// folder's path includes the folder itself; any other object uses its
    						// parent's path.
    						if ( null != mi && null != _rootPath ) {
    							if ( isAFolder ) {
    								_builder.setLength(0);
    								buildAPath(mi, _builder);
    								path  = _builder.toString();
    							}
    							else
    								path = mi.getParentPath(null);
    						}
    						
    						// Accept anything without a root path, otherwise only paths on the root path's branch
    						rv = new ObjValue(  null == _rootPath || null != path && ( LOHelper.pathIsInTree(path, _rootPath) || LOHelper.pathIsInTree(_rootPath, path) )	);
    						// On a cell panel, a transformation activity stays visible only if at
    						// least one of its steps has the panel's public type. Other repository
    						// entities keep the path verdict.
    						if (rv.rv && null != mi && "CICellNode".equals(_publicType)) //$NON-NLS-1$
    						{
    		                    if (mi.getRepositoryEntity() instanceof TransformationActivity)
    		                    {
    		                        TransformationActivity ta = (TransformationActivity)mi.getRepositoryEntity();
    		                        AssociationList associations = ta.getSteps();
    		                        boolean hasCell = false;
    		                        if (null != associations && !associations.isEmpty()) {
    		                        	Iterator<TransformationStep> iter = associations.iterator();
    		                        	// The loop stops at the first step that matches.
    		                        	while (!hasCell && iter.hasNext())
    		                            {
    		                            	TransformationStep step = iter.next();
    		                                if (_publicType.equals(step.getPublicType()))
    		                                {
    		                                	hasCell=true;
    		                                }
    		                            }
    		                        }
    		                        //
    		                        // Hide activities without a cell step
    		                        //
    		                        if (!hasCell)
    		                        	rv = new ObjValue(hasCell);
    		                    }
    						}
    						else if ( rv.rv && null != mi &&  (	"CIDiagram".equals(so.getPublicType()) ||	//$NON-NLS-1$ 
    								"CICampaign".equals(so.getPublicType()) ||	//$NON-NLS-1$
									"CICampaign_Decision".equals(so.getPublicType()) ) )  //$NON-NLS-1$
    						{
    							// Only diagrams whose transform role is CIInboundDiagram remain
    							// visible.
    							if ("CIDiagram".equals(so.getPublicType())) {
									// Only inbound diagrams are accepted
									TransformationActivity ta = (TransformationActivity)mi.getRepositoryEntity();
									String transformRole = ta.getTransformRole();
									if (!transformRole.equals("CIInboundDiagram")) //$NON-NLS-1$
										rv = new ObjValue(false);
								}
    							else if ("CICampaign".equals(so.getPublicType())) { //$NON-NLS-1$
    						    	// Campaigns and, below, decision objects remain visible only
    						    	// when their _flowType attribute equals ibFlow.
    						    	MAFlowIOInterface maFlow = (MAFlowIOInterface) mi;
    								String flowType = (String) maFlow.getCampaignOrFlowAttribute("_flowType"); //$NON-NLS-1$
    								if (!flowType.equals("ibFlow")) //$NON-NLS-1$
    									rv = new ObjValue(false);
    							}
    							else if ("CICampaign_Decision".equals(so.getPublicType())) { //$NON-NLS-1$
    						    	MAFlowIOInterface maFlow = (MAFlowIOInterface) mi;
    								String flowType = (String) maFlow.getCampaignOrFlowAttribute("_flowType"); //$NON-NLS-1$
    								if (!flowType.equals("ibFlow")) //$NON-NLS-1$
    									rv = new ObjValue(false);
    							}
    							else
    								rv = new ObjValue(false);
    						}
    					}
    					// The verdict is stored under the object's own ID. A cell's parent lookup
    					// above only hits when the parent was itself passed to this filter
    					// earlier.
    					_cachedViewMap.put(so.getID(), rv);
    				}
    			}
    			catch (ServiceException e)
    			{
    				// These failures are printed and not cached. rv may then be null, the object
    				// is hidden, and it is evaluated again on the next call.
    				e.printStackTrace();
    			}
    			catch (RemoteException e)
    			{
    				e.printStackTrace();
    			}
    			catch (SecurityException e)
    			{
    				e.printStackTrace();
    			}
    			catch (IllegalArgumentException e)
    			{
    				e.printStackTrace();
    			}
    			catch (MdException e)
    			{
    				e.printStackTrace();
    			}
    			catch (ApplicationException e)
    			{
    				// Application errors are shown to the user instead of printed.
    				MessageUtil.displayMessage(e.getMessage());
    			}

    			// A null verdict, left by a failure before caching, counts as rejection.
    			return (null == rv) ? false : rv.rv;
    		}
    		else
    			return false;
    	}
    }
	/**
	 * Placeholder target for a row without a real target. It has no ID or metadata object,
	 * displays as NONE_SELECTION, and keeps the source path so openObjectSelector can look up that
	 * source's BC.
	 */
	public class DummyTargetConnection
	implements TargetConnectionInterface
	{
		private final String _absoluteSourcePath;
		public DummyTargetConnection(String absoluteSourcePath)
		{
			_absoluteSourcePath = absoluteSourcePath;
		}
		public String getAbsoluteSourcePath() { return _absoluteSourcePath; }
		/**
		 * As an inner class, it reports the enclosing panel's connection type and metadata type.
		 */
		public ConnectionTypeInterface getConnectionType( ) { return _connectionType; }
		public String getDisplayName() { return NONE_SELECTION; }
		public CMetadata getMetadataObject() { return null; }
		public String getMetadataType() { return _metaType; }
		public String getTargetID() { return null; }
	}
	/**
	 * Wraps a source connection to replace only its display name and toString; every other call
	 * goes to the wrapped source.
	 */
	public class MAMetaSourceConnection implements SourceConnectionInterface, DependentObjectsProviderInterface
	{
		private final String _displayName;
		final SourceConnectionInterface _wrappedSource;

		MAMetaSourceConnection(SourceConnectionInterface source, String displayName) {
			_displayName = displayName;
			_wrappedSource = source;
		}
		@Override
		public void addConnectionPoint(ConnectionPointInterface pt) { _wrappedSource.addConnectionPoint(pt); }
		@Override
		public boolean containsMultipleConnectionPoints() { return _wrappedSource.containsMultipleConnectionPoints(); }
		@Override
		public ConnectionPointInterface getConnectionPoint() { return _wrappedSource.getConnectionPoint(); }
		@Override
		public List getConnectionPoints() { return _wrappedSource.getConnectionPoints(); }
		@Override
		public ConnectionTypeInterface getConnectionType() { return _wrappedSource.getConnectionType(); }
		@Override
		public String getDisplayName() { return _displayName; }
		@Override
		public String getSourcePath() { return _wrappedSource.getSourcePath(); }
		@Override
		public List getDependentObjects() {
            // Dependent objects are forwarded only when the wrapped source provides them;
            // otherwise null is returned.
            if (_wrappedSource instanceof DependentObjectsProviderInterface)
            	return ((DependentObjectsProviderInterface) _wrappedSource).getDependentObjects();
            else
            	return null;
		}
		/**
		 * Returning the display name matters, because updateMapOrig matches rows to targets
		 * through toString.
		 */
		@Override
		public String toString() { return _displayName; }
	}
	/**
	 * Wraps a search result so it displays the node or flow name read from the server object; all
	 * identity and metadata calls go to the wrapped target.
	 */
	public class MAMetaTargetConnection implements TargetConnectionInterface
	{
		private final String _displayName;
		final TargetConnectionInterface _wrappedTarget;

		MAMetaTargetConnection(TargetConnectionInterface source, String displayName) {
			_displayName = displayName;
			_wrappedTarget = source;
		}
		@Override
		public ConnectionTypeInterface getConnectionType() { return _wrappedTarget.getConnectionType(); }
		@Override
		public String getDisplayName() { return _displayName; }
		@Override
		public CMetadata getMetadataObject() { return _wrappedTarget.getMetadataObject(); }
		@Override
		public String getMetadataType() { return _wrappedTarget.getMetadataType(); }
		@Override
		public String getTargetID() { return _wrappedTarget.getTargetID(); }
		@Override
		public String toString() { return _displayName; }
	}

	/**
	 * Final, so subclasses cannot override it. A dependent panel with type panel name X and
	 * counter 0 is named "X_0"; other panels keep the inherited name.
	 */
	@Override
	public final String getPanelName() {
		if(_dependentConnectionPanel)
			return _connectionType.getPanelName() + "_" + _panelCounter; //$NON-NLS-1$
		else return super.getPanelName();
	}

	/**
	 * Consulted only when the connection type is not a ConnectionSearchInterface; subclasses can
	 * return SELECTION_TYPE_OBJECTSELECTOR to get the browse button.
	 */
	public int getSelectionType() {
		return SELECTION_TYPE_COMBOBOX;
	}
	/**
	 * Should be called before the object selector is first configured, because
	 * configureObjectSelector merges and replaces this array.
	 */
	public void setSupportedPublicTypes(String[] types) {
		_publicTypes = types;
	}
	/**
	 * Gets a <code>Comparator</code> used to compare source and target
	 *  display names/IDs for automatic mapping.
	 * @return The <code>Comparator</code> object used for automatic mapping, or <code>null</code>
	 *  if not used; <code>null</code> here.
	 */
	public Comparator getSourceTargetComparator()
	{
		return null;
	}
	/**
	 * Update the target selection for the specified source connection.
	 * @param source The source connection selecting a new target value.
	 * @param target The selected target value.
	 * @param override <code>true</code> to allow overwriting of an existing (appropriate type) value.
	 * <code>false</code> to maintain the existing value.
	 */
	public void setTargetSelectionValue(SourceConnectionInterface source, TargetConnectionInterface target, boolean override)
	{
		// _targetMapping must already exist, normally through getMappingsForTarget, and source
		// must be the same key object that is stored in it.
		Map mapping = _targetMapping;
		if(mapping.containsKey(source))
		{
			Object value = _targetMapping.get(source);
			// Without override, an existing target is kept and only an empty row is filled.
			if(override || value == null)
			{
				mapping.put(source, target);
				if(_tableModel != null)
				{
					// A fresh copy is handed to the table adapter so the table refreshes with the
					// new value.
					_targetMapping = new LinkedHashMap(mapping);
					((MapToTableModelAdapter) (Object) _tableModel).setModel(_targetMapping);
				}

				// Stop editing the table when the value is set.
				if(_mappingTable.isEditing())
				{
					// Editing is cancelled rather than stopped, so the editor's older value is not
					// written back over the target just set.
					_mappingTable.getCellEditor().cancelCellEditing();
				}
			}

			// Now the target values have to be retrieved next time...
			if(_targetValueMap != null)
			{
				// Runs whenever the source is a row, even if its value was kept, so the next
				// request fetches the target lists again.
				_targetValueMap.clear();
			}
		}
	}
	public final ConnectionTypeInterface getConnectionType() {
		return _connectionType;
	}
	public final List getConnectionPoints() {
		return _connectionPoints;
	}
	/**
	 * Types contained by folders get the browse-button selector and others get the combo box.
	 * Renderer and editor are configured once and then reused.
	 */
	public void setTableSelectionType()
	{
		int selectionType = SELECTION_TYPE_COMBOBOX;
		if (_connectionType instanceof ConnectionSearchInterface)
		{
			ConnectionSearchInterface search = (ConnectionSearchInterface) _connectionType;
			if (search.isContainedByFolder())
				selectionType = SELECTION_TYPE_OBJECTSELECTOR;
			else
				selectionType = SELECTION_TYPE_COMBOBOX;
		}
		else
		{
			selectionType = getSelectionType();
		}
		if (selectionType == SELECTION_TYPE_COMBOBOX) {
			if(_tableRenderer == null) {
				configureComboBox();
			}
			// The combo renderer is installed for every column, while the editor goes only on the
			// target column, index 2.
			_mappingTable.setCellRenderer(-1, -1, _tableRenderer);
			_mappingTable.setCellEditor(-1, 2, _cellEditor);
		}
		else if (selectionType == SELECTION_TYPE_OBJECTSELECTOR)
		{
			if(_selectorRenderer == null) {
				configureObjectSelector();
			}
			_mappingTable.setCellRenderer(-1, 2, _selectorRenderer);
			_mappingTable.setCellEditor(-1, 2, _selectorEditor);
		}
		else {
			// Reached only when a subclass's getSelectionType returns a value other than the two
			// constants.
			throw new IllegalArgumentException("Invalid target selection type"); //$NON-NLS-1$
		}
	}
	@Override
	public void initialize()
	{
		// Created before the inherited initialization, since commonInit calls this from the
		// constructor and later steps use the cache.
		_targetValueMap = new HashMap();
		super.initialize();
	}

	protected ButtonCellRenderer _selectorRenderer;
	protected ButtonCellEditor _selectorEditor;
	/**
	 * Non-null only while openObjectSelector runs; its finally block sets both back to null.
	 */
	protected CIObjectSelectorPanel _selectorPanel;
    protected WAStandardDialog _selectorDialog;
    
    /**
     * Builds the browse renderer and editor and widens _publicTypes to the union of the source
     * points' public types and the supported types. The HashSet removes duplicates and does not
     * keep their order.
     */
    private void configureObjectSelector()
	{
		//
		// Collect the public types of the source connections and the supported types
		//
		List connections = _connectionType.getSourceConnections();
		Set publicTypeSet = new HashSet(2);
		Iterator iter = connections.iterator();
		while(iter.hasNext())
		{
			SourceConnectionInterface source = (SourceConnectionInterface) iter.next();
			ConnectionPointInterface pt = source.getConnectionPoint();
			String publicType = pt.getPublicType();
			if(publicType != null)
			{
				publicTypeSet.add(publicType);
			}
		}

		if(_publicTypes != null && _publicTypes.length > 0)
		{
			for(int i = 0; i < _publicTypes.length; i++)
			{
				if(!publicTypeSet.contains(_publicTypes[i]))
				{
					publicTypeSet.add(_publicTypes[i]);
				}
			}
		}
		_publicTypes = (String[]) publicTypeSet.toArray(new String[publicTypeSet.size()]);
        //
    	// Table renderer and editor that open the object selector
    	//
        _selectorRenderer = new ButtonCellRenderer();
        _selectorEditor = new ButtonCellEditor();
        // A single click starts editing, so the browse button reacts to the first click on a cell.
        _selectorEditor.setClickCountToStart(1);
	}
	/**
	 * Processes rows in map order and stops at the first row that needs a target but has none, or
	 * that the connection manager rejects. Any exception shows its message and returns false.
	 */
	public boolean validateData()
	{
		try
		{
			if (null != _targetMapping)
			{
				Iterator iter = _targetMapping.keySet().iterator();
				while(iter.hasNext())
				{
					SourceConnectionInterface sourceValue = (SourceConnectionInterface) iter.next();
					List connections = sourceValue.getConnectionPoints();
					// Every point first loses its target ID and path, so a row left unmapped does
					// not keep IDs from an earlier validation.
					int len = connections.size();
					for(int i = 0; i < len; i++)
					{
						ConnectionPointInterface pt = (ConnectionPointInterface) connections.get(i);
						pt.setTargetID(null);
						pt.setTargetPath(null);
					}

					Object targetValue = _targetMapping.get(sourceValue);
					if(targetValue == null)
					{
						// A required connection without a target stops validation with an error;
						// an optional one is recorded as mapped to null.
						if(_connectionType.isConnectionRequired(sourceValue))
						{
							String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.SelectTarget.fmt.txt", _connectionType.getLocalizedTypeName()); //$NON-NLS-1$
							displayErrorMessage(msg);
							return false;
						}
						else
						{
							_connectionType.addConnectionMapping(sourceValue, null);
						}
					}
					else if(targetValue instanceof TargetConnectionInterface)
					{
						TargetConnectionInterface target = (TargetConnectionInterface) targetValue;
						boolean mapped = false;

						int len1 = connections.size();
						for(int i = 0; i < len1; i++)
						{
							ConnectionPointInterface pt = (ConnectionPointInterface) connections.get(i);
							String targetID = _connectionType.getTargetConnectionID(pt, target);
							if(targetID != null)
							{
								mapped = true;
								pt.setTargetID(targetID);

								CMetadata meta = target.getMetadataObject();
								if((meta instanceof PrimaryType) && PromotionUtil.isTypeContainedByFolder(((PrimaryType) meta).getPublicType()))
								{
									MdFactory factory = _importOperation.getMetadataFactory();
									MdObjectStore store = _importOperation.getStore();
									String path = factory.getOMIUtil().getObjectPath(store,(PrimaryType)meta,true);
									if ( path != null && path.length() > 0 )
										pt.setTargetPath(path);
								}
							}
						}
						// The mapping is recorded only if at least one point got an ID; otherwise
						// the type gets no mapping for this source.
						if(mapped)
						{
							_connectionType.addConnectionMapping(sourceValue, target);
						}
					}
					else if(targetValue instanceof String)
					{
						if(targetValue.equals(NONE_SELECTION))
						{
							// No selection maps to a null target...
							_connectionType.addConnectionMapping(sourceValue, null);
						}
					}

					ConnectionManagerInterface manager = _importOperation.getConnectionManager();
					// Validation runs per row, right after that row's mapping is recorded.
					ValidationResponse response = manager.validateConnection(_importOperation, sourceValue);

					boolean result = true;
					// Code 1 shows a warning the user may accept to continue with the next row.
					// Code 2 shows an error and returns its result. Any other code continues.
					switch(response.getReturnCode())
					{
					case 1:
						String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.WarningWithContinue.fmt.txt", response.getMessage()); //$NON-NLS-1$
						result = displayValidationWarningMessage(msg);
						if(!result)
						{
							return result;
						}
						break;

					case 2:
						result = displayErrorMessage(response.getMessage());
						return result;

					default:
						break;
					}
				}
			}

			return true;
		}
		catch(Exception e)
		{
			displayErrorMessage(e.getLocalizedMessage());
			return false;
		}
	}
	/**
	 * Null for a non-dependent panel; populatePanel uses that null to hide the dependent labels.
	 */
	public String getDependentSourceValue()
	{
		if(_dependentConnectionPanel)
		{
			SourceConnectionInterface dependentConnection = _dependentConnection.getDependentConnection();
			return dependentConnection.getDisplayName();
		}
		else return null;
	}
	/**
	 * Returns an empty string when the parent source has no target or the type has no dependent
	 * type.
	 */
	public String getDependentTargetValue()
	{
		if(_dependentConnectionPanel)
		{
			SourceConnectionInterface dependentConnection = _dependentConnection.getDependentConnection();
			ConnectionTypeInterface dependentType = ((DependentConnectionTypeInterface) _connectionType).getDependentType();
			if(dependentType != null)
			{
				TargetConnectionInterface target = (TargetConnectionInterface) dependentType.getTargetConnection(dependentConnection);
				if(target != null)
				{
					return target.getDisplayName();
				}
			}
			return ""; //$NON-NLS-1$
		}
		else return null;
	}
	/**
	 * Names the dependent type in the label when there is one; otherwise a plain generic label is
	 * used.
	 */
	public String getDependentSourceLabel()
	{
		if(_connectionType instanceof DependentConnectionTypeInterface)
		{
			String typeName = ((DependentConnectionTypeInterface) _connectionType).getDependentType().getLocalizedTypeName();
			return Message.format(RB.getResources(), "AbstractConnectionPanel.OriginalLabelWithType.txt", typeName); //$NON-NLS-1$
		}
		return RB.getStringResource("AbstractConnectionPanel.original.txt"); //$NON-NLS-1$
	}
	public String getDependentTargetLabel()
	{
		if(_connectionType instanceof DependentConnectionTypeInterface)
		{
			String typeName = ((DependentConnectionTypeInterface) _connectionType).getDependentType().getLocalizedTypeName();
			return Message.format(RB.getResources(), "AbstractConnectionPanel.TargetLabelWithType.txt", typeName); //$NON-NLS-1$
		}
		return RB.getStringResource("AbstractConnectionPanel.target.txt"); //$NON-NLS-1$
	}
	/**
	 * Returns the cached sorted list when one exists, otherwise fetches, sorts and caches it. A
	 * dependent panel keeps one list per parent target. On failure an empty list is returned
	 * uncached, so the next call tries again.
	 */
	protected List getTargetValuesList(Object sourceKey)
	{
		if(!_dependentConnectionPanel && _targetValueMap.containsKey(VALUES_KEY))
		{
			return (List) _targetValueMap.get(VALUES_KEY);
		}
		else if(_dependentConnectionPanel)
		{
			SourceConnectionInterface parentSource = _dependentConnection.getDependentConnection();
			ConnectionTypeInterface dependentType = ((DependentConnectionTypeInterface) _connectionType).getDependentType();
			if(dependentType != null)
			{
				TargetConnectionInterface parentTarget = (TargetConnectionInterface) dependentType.getTargetConnection(parentSource);
				if(_targetValueMap.containsKey(parentTarget))
				{
					return (List) _targetValueMap.get(parentTarget);
				}
			}
		}

		try
		{
			if(_dependentConnectionPanel)
			{
				SourceConnectionInterface parentSource = _dependentConnection.getDependentConnection();
				List values = ((DependentConnectionTypeInterface) _connectionType).getTargetValues(parentSource);
				// Sorted before caching, so cached lists are already in display order.
				sortTargetValues(values);

				ConnectionTypeInterface dependentType = ((DependentConnectionTypeInterface) _connectionType).getDependentType();
				if(dependentType != null)
				{
					TargetConnectionInterface parentTarget = (TargetConnectionInterface) dependentType.getTargetConnection(parentSource);
					_targetValueMap.put(parentTarget, values);
				}

				return values;
			}
			else
			{
				List values = _connectionType.getTargetConnections();
				sortTargetValues(values);

				_targetValueMap.put(VALUES_KEY, values);
				return values;
			}
		}
		catch(Exception e)
		{
			String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.RetrieveTargetValues.Error.txt", e.getLocalizedMessage()); //$NON-NLS-1$
			displayErrorMessage(msg);
			_importOperation.getLogger().error(msg);
		}
		// Reached only after a failure, which has already been shown and logged.
		return new ArrayList();
	}
	/**
	 * Sorts the given list in place by display name, ignoring case, so "alpha" sorts before
	 * "Beta". An item without a display name makes the comparator return -1 when it is first and 1
	 * when it is second, which moves it toward the front.
	 */
	private void sortTargetValues(List values)
	{
		if(values != null && values.size() > 1)
		{
			Comparator comp = new Comparator()
			{
				public int compare(Object obj1, Object obj2)
				{
					String name1 = null;
					if(obj1 instanceof TargetConnectionInterface)
					{
						name1 = ((TargetConnectionInterface) obj1).getDisplayName();
					}
					if(name1 == null)
					{
						return -1;
					}

					String name2 = null;
					if(obj2 instanceof TargetConnectionInterface)
					{
						name2 = ((TargetConnectionInterface) obj2).getDisplayName();
					}
					if(name2 == null)
					{
						return 1;
					}

					return name1.compareToIgnoreCase(name2);
				}
			};
			Collections.sort(values, comp);
		}
	}
	/**
	 * Clears the row mapping when the parent's targets changed, then sets up the properties
	 * component, dependent labels and comparator. Only after that does the inherited populate run,
	 * followed by the border-label update.
	 */
	@Override
	public void populatePanel()
	{
		// A null mapping makes getMappingsForTarget rebuild the rows with empty targets.
		if (shouldResetTargetSelections()) {
			_targetMapping = null;
		}
		if (_connectionType instanceof DefaultConnectionPropertiesInterface) {
			ConnectionPropertiesTableModel model = new ConnectionPropertiesTableModel((DefaultConnectionPropertiesInterface) _connectionType);
			_propertiesComponent = new ConnectionPropertiesComponent(model);
			addInformativeComponent(_propertiesComponent);
		}

		//
		// Setup dependent components
		//
		String sourceValue = getDependentSourceValue();
		setDependentSourceLabel(getDependentSourceLabel());
		setDependentSourceValue(sourceValue);
		setDependentTargetLabel(getDependentTargetLabel());
		setDependentTargetValue(getDependentTargetValue());
		// The labels appear only for dependent panels, the only case where getDependentSourceValue
		// returns non-null.
		if(sourceValue == null)
		{
			setDependentLabelsVisible(false);
		}
		else {
			setDependentLabelsVisible(true);
		}

		// updateMapOrig reads this comparator, so it is set before the inherited populate runs.
		_tableComparator = getSourceTargetComparator();

		//
		// The target cell values may have been reset, if this is a dependent panel
		//
		super.populatePanel();
		//
		// Update the display panel label if this is a dependent panel
		//
		if (_connectionType instanceof DependentConnectionTypeInterface)
		{
			String borderLabel = getPanelBorderLabel();
			// With more than one dependent mapping, the border shows a position: counter 0 with 3
			// mappings gives position 1 of 3.
			int size = ((DependentConnectionTypeInterface) _connectionType).getDependentConnectionMapping().size();
			if (size > 1)
			{
				String type = ((DependentConnectionTypeInterface) _connectionType).getDependentType().getLocalizedTypeName();
				String formattedName = Message.format(RB.getStringResource("AbstractConnectionPanel.PanelDisplayCount.fmt.txt"), //$NON-NLS-1$
						borderLabel, type, _panelCounter + 1, size);
				borderLabel = formattedName;
			}
			setBorderLabel(borderLabel);
		}
	}
	/**
	 * Determines if the target values need to be re-selected.
	 * @return <code>true</code> if the target values should be changed.
	 * <code>false</code> if the target values should be left as they previously were.
	 */
	protected boolean shouldResetTargetSelections()
	{
		// Also records a copy of the parent mapping on each call, so a second call without parent
		// changes returns false.
		boolean reset = false;
		if (_connectionType instanceof DependentConnectionTypeInterface)
		{
			ConnectionTypeInterface parentType = ((DependentConnectionTypeInterface) _connectionType).getDependentType();
			Map parentTargetMapping = parentType.getConnectionMapping();

			// The first call for a dependent panel always resets, since no earlier parent mapping
			// exists to compare.
			if(_originalParentMapping == null)
			{
				// This is a new panel which has not yet been shown.
				reset = true;
			}
			else
			{
				// Iterate through the target mapping and compare with the previous mapping.
				boolean changesMade = compareTargetMappings(_originalParentMapping, parentTargetMapping);
				if(changesMade)
				{
					reset = true;
				}
			}

			// Record the new parent mapping.
			if(parentTargetMapping != null)
			{
				// A copy is kept, so later edits to the parent's mapping show up as differences on
				// the next call.
				_originalParentMapping = new LinkedHashMap(parentTargetMapping);
			}
		}

		return reset;
	}

	/**
	 * Compares two target mappings for changes in source to target values.
	 * @param originalMapping A mapping of source connection to target connection values.
	 * @param newMapping A mapping of source connection to target connection values.
	 * @return <code>true</code> if the new mapping differs from the original.
	 */
	protected boolean compareTargetMappings(Map originalMapping, Map newMapping)
	{
		// A missing mapping counts as changed.
		if (null == originalMapping || null == newMapping ||  null == _originalParentMapping)
		{
			return true;
		}
		Iterator iter = newMapping.keySet().iterator();
		while(iter.hasNext())
		{
			SourceConnectionInterface sourceValue = (SourceConnectionInterface) iter.next();
			Object targetValue = newMapping.get(sourceValue);
			if(!_originalParentMapping.containsKey(sourceValue))
			{
				return true; // A new value was created (the sourceValue for the type).
			}
			Object originalTarget = originalMapping.get(sourceValue);
			if(originalTarget == null && targetValue == null)
			{
				// Do nothing since no value was changed.
			}
			else if(originalTarget != null)
			{
				// Compare the old target value with the new target value.
				// If the values are different, a change has been made.
				if(!originalTarget.equals(targetValue))
				{
					return true;
				}
			}
		}
		return false;
	}

	//
	// Setters for the dependent labels
	//
	private void setDependentSourceLabel(String sourceLabel)
	{
		// The label fields are inherited widgets; these setters only push text into them.
		_sourceLabel.setText(sourceLabel);
	}
	private void setDependentSourceValue(String sourceLabelValue)
	{
		_sourceLabelValue.setText(sourceLabelValue);
	}
	private void setDependentTargetLabel(String targetLabel)
	{
		// The text goes through the mnemonic helper so the target label can carry a keyboard
		// mnemonic.
		Util.configureMnemonicForLabel(_targetLabel, targetLabel);
	}
	private void setDependentTargetValue(String targetLabelValue)
	{
		_targetLabelValue.setText(targetLabelValue);
	}
	/**
	 * Sets the visibility of the dependent label panel, which holds -
	 *  the source and target panels for dependent connections. 
	 * @param visible <code>true</code> to display the labels.
	 * <code>false</code> to hide the labels.
	 */
	private void setDependentLabelsVisible(boolean visible) {
		// Hides or shows the whole panel holding both source and target label pairs.
		_mappingLabelPanel.setVisible(visible);
	}
	/**
	 * This method can be overridden by descendants to retrieve the target value.
	 * 
	 * @param criteria The <code>SearchCriteria</code> to be used for retrieving the target value.
	 * @return The selected target value, or <code>null</code> if a value does not exist.
	 */
	protected TargetConnectionInterface getTargetValue(SearchCriteria criteria)
	{
		// Returns null both when nothing is found and when the search fails; failures are shown
		// and logged.
		TargetConnectionInterface target = null;
		try
		{
			ConnectionManagerInterface manager = _importOperation.getConnectionManager();
			target = manager.searchForTargetConnection(_importOperation, criteria);
		}
		catch(Exception e)
		{
			String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.RetrieveTargetValues.Error.txt", e.getLocalizedMessage()); //$NON-NLS-1$
			displayErrorMessage(msg);
			_importOperation.getLogger().error(msg);
		}

		return target;
	}
	/**
	 * Fills each empty row by searching for a target named like the source. Results for cell,
	 * diagram and decision panels are checked against the server object and renamed; anything not
	 * found becomes a placeholder. Replacing values of existing keys does not change the map's
	 * structure, so the key iteration continues safely.
	 */
	private void setTargetValues(ConnectionSearchInterface search, Map sourceTargetMap)
	{
		ConnectionManagerInterface manager = _importOperation.getConnectionManager();
		boolean error = false;

		Iterator iter = sourceTargetMap.keySet().iterator();
		while(iter.hasNext())
		{
			Object sourceValue = iter.next();
			Object targetValue = sourceTargetMap.get(sourceValue);
			// Rows that already have a value, and keys that are not source connections, are left
			// alone.
			if(targetValue == null && sourceValue instanceof SourceConnectionInterface)
			{
				// Search for a target value based on the source's display name.
				SourceConnectionInterface source = (SourceConnectionInterface) sourceValue;
				try
				{
					SearchCriteria criteria = search.generateSearchCriteria(source, source.getDisplayName());
					TargetConnectionInterface target = null;
					if(criteria != null)
					{
						target = manager.searchForTargetConnection(_importOperation, criteria);
						// For cell panels, a hit must resolve to a node object. Otherwise it is
						// dropped; when it does resolve, it is shown under the node's _name
						// concise attribute.
						if(null!=target && "CICellNode".equals(_publicType)) { //$NON-NLS-1$
							String sKey = target.getTargetID() + "/" + target.getMetadataType(); //$NON-NLS-1$
							MetadataInterface mi  =_importOperation.getServer().fetch(sKey, true);
							if (!(mi instanceof MANodeIOInterface))
								target = null;
							else {
								MANodeIOInterface nodeIO = (MANodeIOInterface) mi;
								target = new MAMetaTargetConnection(target, (String) nodeIO.getConciseAttribute("_name")); //$NON-NLS-1$
							}
						}
						else if (null!=target && "CIDiagram".equals(_publicType)) { //$NON-NLS-1$
							String sKey = target.getTargetID() + "/" + target.getMetadataType(); //$NON-NLS-1$
							MetadataInterface mi  =_importOperation.getServer().fetch(sKey, true);
							if (!(mi instanceof MAFlowIOInterface))
								target = null;
							else {
								MAFlowIOInterface flowIO = (MAFlowIOInterface) mi;
								target = new MAMetaTargetConnection(target, (String) flowIO.getConciseAttribute("_name")); //$NON-NLS-1$
							}
						}
						else if (null!=target && "CICampaign_Decision".equals(_publicType)) { //$NON-NLS-1$
							String sKey = target.getTargetID() + "/" + target.getMetadataType(); //$NON-NLS-1$
							MetadataInterface mi  =_importOperation.getServer().fetch(sKey, true);
							if (!(mi instanceof MAFlowIOInterface))
								target = null;
							else {
								MAFlowIOInterface flowIO = (MAFlowIOInterface) mi;
								target = new MAMetaTargetConnection(target, (String) flowIO.getConciseAttribute("_name")); //$NON-NLS-1$
							}
						}
					}

					// Without a usable hit, the row gets a placeholder so the browse can later
					// filter by this source's BC.
					if (null == target)
						target = new DummyTargetConnection(source.getSourcePath());

					sourceTargetMap.put(source, target);
				}
				catch(Exception e)
				{
					// Only one error message is displayed, after all searches.
					error = true;
					String msg = Message.format(RB.getResources(), "AbstractConnectionPanel.RetrieveTargetValues.Error.txt", e.getLocalizedMessage()); //$NON-NLS-1$
					_importOperation.getLogger().error(msg);
				}
			}
		}
		// Failed rows keep their null target, and a single mapping-failure dialog follows the
		// loop.
		if(error)
		{
			String msg = RB.getStringResource("AbstractConnectionPanel.MappingFailure.txt"); //$NON-NLS-1$
			VisualsUtil.displayMessageDialog(RB.getStringResource("Common.ImportError.txt"), msg, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	/**
	 * A null map is ignored. Search-capable types fill targets through setTargetValues; other
	 * types match each empty row against the target value list.
	 */
	protected void updateMapOrig(Map map)
	{
		if(null == map)
			return;

		// Evaluate the target mapping to determine if any source connections have default values.
		if(_connectionType instanceof ConnectionSearchInterface)
		{
			ConnectionSearchInterface search = (ConnectionSearchInterface) _connectionType;
			setTargetValues(search, map);
		}
		else
		{
			Set keys = map.keySet();
			Iterator iter = keys.iterator();
			while(iter.hasNext())
			{
				Object sourceValue = iter.next();
				Object targetValue = map.get(sourceValue);

				if(targetValue == null)
				{
					List availableItems = getTargetValuesList(sourceValue);
					if(availableItems != null)
					{
						// An exact member of the list is used directly as the row's target.
						if(availableItems.contains(sourceValue))
						{
							map.put(sourceValue, sourceValue);
						}
						else
						{
							// Otherwise names are compared after trimming, so a source " Sales "
							// matches a target whose toString is "Sales".
							String sourceValueString = sourceValue.toString().trim();
							boolean foundMatch = false;

							Iterator iterator = availableItems.iterator();
							while(iterator.hasNext())
							{
								Object availItem = iterator.next();

								// When a comparator exists it is the only test in this pass; a
								// result of 0 picks the item.
								if(_tableComparator != null)
								{
									if(_tableComparator.compare(sourceValue, availItem) == 0)
									{
										foundMatch = true;
										map.put(sourceValue, availItem);
										break;
									}
								}
								else
								{
									if(availItem != null && availItem.toString().trim().equals(sourceValueString))
									{
										foundMatch = true;
										map.put(sourceValue, availItem);
										break;
									}
									else if(getTargetTableTransform() != null)
									{
										try
										{
											Object transformedValue = getTargetTableTransform().transform(availItem);
											if(transformedValue != null && transformedValue.toString().trim().equals(sourceValueString))
											{
												foundMatch = true;
												map.put(sourceValue, availItem);
												break;
											}
										}
										catch(TransformException e)
										{
											// A transform failure only skips that item.
											continue; // Match value not found.
										}
									}
								}
							}

							// When a comparator found nothing, a second pass falls back to plain
							// trimmed string equality.
							if(_tableComparator != null && !foundMatch)
							{
								// If a comparator was defined but a match was not found, try straight string comparison again.
								Iterator iterator2 = availableItems.iterator();
								while(iterator2.hasNext())
								{
									Object availItem = iterator2.next();
									if(availItem != null && availItem.toString().trim().equals(sourceValueString))
									{
										map.put(sourceValue, availItem);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * One panel with a label and browse button is reused for every cell. The text comes from the
	 * table's own value at the row and column, not from the value argument.
	 */
	class ButtonCellRenderer implements TableCellRenderer
	{
		JPanel m_pnlRenderer = new JPanel();
		JLabel m_lblRenderer = new JLabel();
		JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
		ButtonCellRenderer()
		{
			m_lblRenderer.setOpaque(true);
			m_lblRenderer.setBackground(SystemColor.window);
			m_lblRenderer.setForeground(SystemColor.windowText);
			m_pnlRenderer.setLayout(new BorderLayout());
			m_pnlRenderer.add(m_lblRenderer, BorderLayout.CENTER);
			m_pnlRenderer.add(m_btnBrowse, BorderLayout.EAST);
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
            // Null or unrecognized values display as the none-selection text.
            String sLabel = NONE_SELECTION;
            Object myValue = table.getValueAt(row, column);
            if (null != myValue)
            {
	            if (myValue instanceof String)
	            	sLabel = (String) myValue;
	            else if (myValue instanceof TargetConnectionInterface)
	            {
	            	TargetConnectionInterface target = (TargetConnectionInterface) myValue;
	                sLabel = target.getDisplayName();
	            }
            }
            m_lblRenderer.setText(sLabel);
			return m_pnlRenderer;
		}
	}
	/**
	 * Keeps the value, row and column of the cell being edited, so the browse button's result is
	 * written back to that same cell.
	 */
	class ButtonCellEditor extends DefaultTableCellEditor
	{
		private static final long serialVersionUID = 1L;

		Object m_Value;
		int m_iRow, m_iCol;
		JLabel m_lblEditor = new JLabel();
		JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
		JPanel m_pnlEditor = new JPanel();
		ButtonCellEditor()
		{
			m_lblEditor.setOpaque(true);
			m_lblEditor.setBackground(SystemColor.window);
			m_lblEditor.setForeground(SystemColor.windowText);
			m_btnBrowse.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Opens the selector seeded with the cell's current value, which decides the
					// preselection and the filter path.
					Object value = openObjectSelector(m_Value);

					// A null result, from cancel or a failed lookup, leaves the cell and its label
					// untouched.
					if(value != null)
					{
						m_Value = value;

						if(m_Value instanceof TargetConnectionInterface)
						{
							TargetConnectionInterface target = (TargetConnectionInterface) m_Value;
							m_lblEditor.setText(target.getDisplayName());
						}
						else
						{
							// Any non-target result is the none-selection String returned by
							// openObjectSelector.
							m_lblEditor.setText((String) m_Value);
						}

						// Writes into the table directly, then refreshes the tab state through
						// updateTab.
						_mappingTable.setValueAt(m_Value, m_iRow, m_iCol);
						updateTab();
					}
				}
			});
			m_pnlEditor.setLayout(new BorderLayout());
			m_pnlEditor.add(m_lblEditor, BorderLayout.CENTER);
			m_pnlEditor.add(m_btnBrowse, BorderLayout.EAST);
		}
		/**
		 * Records where editing started and shows the value's display text: a String, a target's
		 * display name, or a repository root's name.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean flag, int row, int column)
		{
			m_Value = value;
			m_iRow = row;
			m_iCol = column;
			String sText = NONE_SELECTION;
			if(value != null)
			{
				if(value instanceof String)
				{
					sText = (String) value;
				}
				else if(value instanceof TargetConnectionInterface)
				{
					TargetConnectionInterface target = (TargetConnectionInterface) value;
					sText = target.getDisplayName();
				}
				else if(value instanceof Root)
				{
					Root root = (Root) value;
					try
					{
						// If the root's name cannot be read remotely, the label keeps the
						// none-selection text.
						sText = root.getName();
					}
					catch(RemoteException re)
					{
						// If the server isn't connected, will display as NONE_SELECTION
					}
				}
			}
			m_lblEditor.setText(sText);
			return m_pnlEditor;
		}
		public Object getCellEditorValue()
		{
			// Returns the value last set by the browse action, or the value the edit started with.
			return m_Value;
		}
	}
}
