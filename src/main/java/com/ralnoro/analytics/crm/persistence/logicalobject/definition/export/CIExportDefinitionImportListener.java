/*
 * Imports export definitions during metadata promotion through an ordered import manager rather
 * than directly. The constructor registers this listener with OrderedContentImportManager, and
 * importContent only hands the operation to that manager's run method. importOrderedContent runs
 * the inherited import once per operation, then, for each item imported with content, unpacks its
 * calculated items, creates or deduplicates them, rewrites references to them in the stored MAPO,
 * and resaves the definition DO under the new logical object's id and name. writeImportedContent
 * clears the information map URL and drops InformationMap connection points before the inherited
 * write.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist.CISeedListConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPoint;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class CIExportDefinitionImportListener extends CIDefinitionImportListener implements
        OrderedContentImporter
{
    /**
     * Seed list connections are the only connection type declared for this definition type.
     */
    protected static final Class[] CONNECTION_TYPES = { CISeedListConnectionType.class };

    /**
     * Path and library substitutions are handled by the export-definition-specific substitution
     * type.
     */
    protected static final Class[] SUBSTITUTION_TYPES = { CIExportDefinitionPathLibSubstitutionType.class };

    public CIExportDefinitionImportListener(TransportableTypeInterface type)
    {
        super(type);
        setRestrictToValidBCPath( true );
        // Every constructed instance registers itself under the key "CIExportDefinition" at the
        // export definition priority, so the manager can order this import relative to other
        // registered importers.
        OrderedContentImportManager.getInstance().registerImporter( "CIExportDefinition", OrderedContentImportManager.PRIORITY_EXPORTDEFINITION, this );
    }

    /** return the list of different types of connections supported by this type. */
    public Class[] getConnectionTypes()
    {
        return CONNECTION_TYPES;
    }

    /**
     * List - the list of different types of substitutions supported by this type.
     */
    public Class[] getSubstitutionTypes()
    {
        return SUBSTITUTION_TYPES;
    }

    /**
     * Return true since relative filepath export will require connector processing.
     */
    protected boolean analyzeConnectionPointsRequired()
    {
        return true;
    }
    
    public ImportItemInterface createImportItem( String name, String id, 
    		TransportableTypeInterface type ){
    	// Items are built through LOHelper as CIExportDefinitionImportItem, and
    	// importOrderedContent later casts them to CIDefinitionImportItem.
    	CIExportDefinitionImportItem item = LOHelper.newExImItem(CIExportDefinitionImportItem.class, name, id, type);            
    	return item;
    }

    public int importContent( ImportOperationInterface operation, List importItems )
            throws TransportException, IOException {
        // The importItems argument is not used here; the result is whatever the manager's run
        // returns for the whole operation.
        int retVal = OrderedContentImportManager.getInstance().run( operation );
        return retVal;
    }
    
    public int importOrderedContent( ImportOperationInterface operation, List importItems, int orderIndex ) 
            throws TransportException, IOException {
        // Guards against importing twice in one operation: once content for "CIExportDefinition"
        // has been imported, the stored return value is replayed instead.
        if (hasCalledImportContent( operation, "CIExportDefinition" ))
            return getImportContentReturnValue( operation, "CIExportDefinition" );
        
        int retVal = 0;
        // The inherited import runs first, so each item's logical object exists before its
        // calculated items and definition DO are reworked below.
        retVal = super.importContent( operation, importItems );
        CIPromotionLog importLogger = CIPromotionLog.getLogger( operation.getLogger() );
        //Rename any calculated items in the item map
        CIDefinitionLogicalObject defLO = null;
        Iterator it = importItems.iterator();
        while ( it.hasNext() ){
            CIDefinitionImportItem ciDefImpItem = (CIDefinitionImportItem)it.next();
            // Only items whose import state is 1 and that include content are processed; the
            // catch-all branch below resets the state to 0 on failure.
            if( ciDefImpItem.getImportState() == 1
                    && ciDefImpItem.getIncludeContent() ){
            			
                try {
                    defLO = ciDefImpItem.getLogicalObject();
                    try {
                        List<CalculatedItemDO> calcItemList = defLO.unpackCalculatedItems( 
                                ciDefImpItem.getID(), operation );
                        if ( null != calcItemList && !calcItemList.isEmpty() ) {
                            // Calculated items are deduplicated and created against the import
                            // context of this item, giving a map from string keys to the created
                            // item objects.
                            Map<String, CalculatedItemDO> createdCalcItemObjRefs = 
                                defLO.deduplicateAndCreateCalculatedItemObjRefs( 
                                    calcItemList, getImportContext( operation, ciDefImpItem ) );
                            Map<String, String> createdCalcItemRefs = 
                                    getMappedCalculatedItemIDs( createdCalcItemObjRefs );
                            // Items whose names differ from the created ones get a name mapping; "
                            // - Calculated Items" is passed as the suffix for those names.
                            Map<String, String> diffCalcItemNamesRefs = getDifferentCalculatedItemNames( 
                                    calcItemList, createdCalcItemObjRefs, 
                                    " - Calculated Items" );
                                        
                            // The MAPO is rewritten only when the ID map is non-empty; a non-empty
                            // name map alone causes no change.
                            if ( null != createdCalcItemRefs  && !createdCalcItemRefs.isEmpty() ) {
                                                                
                                // retrieve CI from CIDefObj
                                MAPO mapo = defLO.loadMAPO();
                                    
                                // update references within CI to CIDefObj id
                                LOHelper.replaceInMAPO( mapo, createdCalcItemRefs, importLogger );
                                    
                                // recreate and add references without qualifiers; use existing context 
                                // to map names to use the newly created items
                                Map<String, String> unqualifiedCreatedCalcItemRefs = 
                                    LOHelper.removeQualifiersFromIDs( createdCalcItemRefs);
                                // A second pass uses the same mappings with qualifiers removed, so
                                // references written without qualifiers also point at the newly
                                // created items.
                                LOHelper.replaceInMAPO( mapo, unqualifiedCreatedCalcItemRefs, 
                                        importLogger, null, true );
                                    
                                // create unique new names
                                if ( null != diffCalcItemNamesRefs && ! diffCalcItemNamesRefs.isEmpty() ) {
                                    // Name replacement runs last, after both ID passes have
                                    // updated the MAPO.
                                    LOHelper.replaceInMAPO( mapo, diffCalcItemNamesRefs, 
                                            importLogger, null, true );
                                }
                                    
                                // Saved as temporary content, which fits
                                // updateTemporaryContentRequired returning true.
                                defLO.saveTemporaryMAPO( mapo );
                            }
                        }
                    } catch (ApplicationException e) {                        
                        // Failures while handling calculated items are only logged; the definition
                        // DO is still reloaded and resaved below.
                        importLogger.error( e.getLocalizedMessage() , e);
                    }
                    
                    // The definition is reloaded by the logical object's UUID, and its id and name
                    // are forced to those of the logical object before saving.
                    ExportDefinitionDO exportDefDO  = (ExportDefinitionDO) defLO.loadDefinitionDO(
                        defLO.getUUID() );
                    // update the ID to match that of the object being created.
                    exportDefDO.setId( defLO.getUUID() );
                    exportDefDO.setName( defLO.getName() );
                    defLO.saveDefinitionDO( exportDefDO );
                } catch (ApplicationException e) {
                    importLogger.error( e.getMessage() );
                    // An ApplicationException here ends the loop as a TransportException; unlike
                    // the branch below, the item's import state is left unchanged.
                    throw new TransportException( e, e.getMessage() );
                } catch (Exception e) {
                    // Any other failure marks the item with state 0 before logAndRethrow handles
                    // the exception.
                    ciDefImpItem.setImportState(0);
                    logAndRethrow( operation, e );
                }
            }
        }
        // The result is the inherited import's value; the calculated-item processing does not
        // change it.
        return retVal;
    }
    
    protected boolean updateTemporaryContentRequired() {
        // Returning true tells the inherited import flow that temporary content has to be updated
        // for this type.
        return true;
    }

    /**
     * Provide any custom checking for those items not explicitly selected to include their content.
     * 
     * @param importItem - the item in question
     * @param operation - the current ImportOperation
     * @return boolean - always true
     */
    private boolean includeContentForItem( ImportItemInterface importItem,
    		ImportOperationInterface operation )
    {
    	return true;
    }
    /**
     * No extra options panel is shown for an export definition.
     */
    public JPanel getOptionsPanel( ImportItemInterface[] selected, ImportOperationInterface parentOp )
    {
        /*
         * no options for an export definition.
         */
        return null;
    }

    /** Save the settings for later. */
    public void saveSettings()
    {
        // getOptionsPanel returns null here, so the check covers the case where no options panel
        // exists.
        if(_optionsPanel != null)
            _optionsPanel.saveSettings();
    }

    /**
     * Delegates to the superclass.
     * 
     * @param operation - the import operation
     * @param objectsToImport - the list of objects
     * 
     * @return int - the result of the superclass update
     * 
     * @throws MetadataPromotionException
     * @see com.ralnoro.metadata.promotion.SimpleImportListenerAdapter#updateObjects(com.ralnoro.metadata.promotion.ImportOperationInterface,
     *      java.util.List)
     */
    public int updateObjects( ImportOperationInterface operation, List objectsToImport )
            throws MetadataPromotionException
    {
        // Overridden without changes; the inherited update logic decides the result.
        return super.updateObjects( operation, objectsToImport );
    }
    
    protected int writeImportedContent( ImportOperationInterface operation, 
            CIDefinitionImportItem item, LockableDO definition)
            throws ApplicationException, ServiceException, RemoteException {
        int retVal = 0;
        List<ConnectionPointInterface> cpoints = item.getConnectionPoints();
        // Connection point cleanup happens only when the item has connection points; otherwise the
        // definition goes straight to the inherited write.
        if ( null != cpoints && ! cpoints.isEmpty() ) {                
            operation.getServer();
            // clear the information map reference
            ExportDefinitionDO metaDO = (ExportDefinitionDO) definition;
            // Clearing the URL drops the definition's reference to an information map before it is
            // written.
            metaDO.setInfoMapUrl( "" );
                
            // Matching points are collected first and removed in a separate loop, so removal does
            // not happen while cpoints is still being scanned.
            List<ConnectionPointInterface> cpointsToDelete = new ArrayList<ConnectionPointInterface>();
            for(ConnectionPointInterface cpoint: cpoints) {
                if ( "InformationMap".equals( cpoint.getPublicType() ) ) {
                    cpointsToDelete.add(cpoint);
                }
            }
            for(ConnectionPointInterface cpoint: cpointsToDelete) {
                ((ConnectionPoint)cpoint).setActive( false );
                // Each InformationMap point is marked inactive before the connection manager
                // removes it.
                operation.getConnectionManager().removeConnection( cpoint );
            }
            cpointsToDelete.clear();
        }
        int rv = super.writeImportedContent(operation, item, definition);
        // The result is the larger of 0 and the inherited value: an inherited -1 yields 0, while 3
        // yields 3.
        retVal = rv > retVal? rv : retVal;
        return retVal;
    }
}
