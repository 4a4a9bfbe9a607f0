/*
 * Imports definition objects during a metadata promotion by extending the shared import listener
 * with checks, UUID handling and content writing. analyzeObjectsToImport drops items whose target
 * folder does not match folderLocation. updateObjects checks write access and assigns or maps each
 * item's UUID. importContent reads each item's package content, resets its shared state, sets
 * business contexts, applies substitutions and saves it through writeImportedContent; when a
 * migration handler is set, items are counted only after the handler migrates them. Helper methods
 * create missing identifiers and field info tags under a temporary logon, and the status codes 0,
 * 4 and 8 are combined by keeping the largest.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.ImageDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagFactory;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagInterface;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.cm.client.SharedDefinition;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.DataGridStructureDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.HasImage;
import com.ralnoro.analytics.crm.persistence.logicalobject.AttachmentsAndCommentsHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOTemplateMethodReplaceSeedLists;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.MigrationHandler;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionprocess.CIDecisionProcessLibSubstitutionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PropertiesManager;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.storage.editableproperties.PropertyMap;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class CIDefinitionImportListener extends CIImportListener
{
    static final String SOURCE_CODE_DIRECTORY = "SOURCE_CODE_DIRECTORY";
    static final String template = "<Template><ClassifierMap><SourceCode><File FileName=\"\"><Directories><Directory/></Directories></File></SourceCode><ClassifierTargets><Report ReportType=\"\"><ReportLocation><ArchiveFile><Directories><Directory/></Directories></ArchiveFile><Directory IsRelative=\"\" DirectoryName=\"\"><Parent><Directory /></Parent><Properties><Property PropertyName=\"\" DefaultValue=\"\"/></Properties></Directory></ReportLocation></Report></ClassifierTargets></ClassifierMap></Template>";
    /**
     * Returned unchanged by getSubstitutionTypes; it holds one substitution type, for decision
     * process libraries.
     */
    protected static final Class[] SUBSTITUTION_TYPES =
    {
        CIDecisionProcessLibSubstitutionType.class
    };

    /**
     * When non-null, analyzeObjectsToImport rejects any item whose target path does not match this
     * folder path. Null turns the check off, which is the default until setFolderLocation is
     * called.
     */
    protected String[] folderLocation = null;
    protected HashSet _itemesWithMissingContent = new HashSet();
    protected boolean _importingPre92Package;
    protected HashMap _davServerConnectionPtsMap = new HashMap();
    /**
     * Passed as the third argument to LOHelper.compareStringArrays with folderLocation and the
     * item's target path, so it only has an effect while folderLocation is set.
     */
    protected boolean _subfolderAllowed = false;
    /**
     * Only saveSettings reads this field, and neither getOptionsPanel overload here assigns it, so
     * it stays null unless a subclass sets it.
     */
    protected CIDefinitionPromotionOptionsPanel _optionsPanel;
    /**
     * When set, importContent counts an item as imported only after migrateObject succeeds for it,
     * and writeImportedContent passes each definition through updateContentBeforeSave before
     * saving.
     */
    protected MigrationHandler _migrationHandler = null;
  
    public CIDefinitionImportListener(TransportableTypeInterface type)
    {
        super(type);
    }
    /**
     * When imports are restricted to a valid business context path, the item is marked as not
     * needing business context content. importContent then skips the BCMembership text lookup, and
     * writeImportedContent works out the business context from the target path.
     */
    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type)
    {
        CIDefinitionImportItem item = LOHelper.newExImItem(CIDefinitionImportItem.class, name, id, type);
        if (isRestrictToValidBCPath()) item.setBCContentRequired(false);
        return item;
    }
     
    public void setMigrationHandler(MigrationHandler handler) 
    {
    	_migrationHandler = handler;
    }
    public MigrationHandler getMigrationHandler() 
    {
    	return _migrationHandler;
    }
    
    /**
     * Has to be called before analyzeObjectsToImport for the folder check to apply. Passing null
     * turns the check off again.
     */
    public void setFolderLocation(String[] path)
    {
        folderLocation = path;
    }
    public void setSubfolderAllowed(boolean subfolderAllowed)
    {
        _subfolderAllowed = subfolderAllowed;
    }
    public Class[] getSubstitutionTypes()
    {
        return SUBSTITUTION_TYPES;
    }

    @Override
    public int analyzeObjectsToImport(ImportOperationInterface operation, List importItems)
    throws MetadataPromotionException 
{
        // The superclass result is the starting status. In restricted-path mode it is returned as
        // is and the folder check below is skipped.
        int retVal = 0;  
        retVal = super.analyzeObjectsToImport(operation, importItems);
        if (isRestrictToValidBCPath()) return retVal;
        Log importLogger = operation.getLogger();
        int promotionType = operation.getPromotionType();
        int objsToImport = 0;
        CIDefinitionImportItem ciDefImpItem;
        String[] targetPath;
        String errorMsg;

        for (Iterator it = importItems.iterator(); it.hasNext();)
        {
            // Every element has to be a CIDefinitionImportItem, otherwise the cast throws
            // ClassCastException. Items already in import state 0 are skipped and are not counted.
            ciDefImpItem = (CIDefinitionImportItem)it.next();
            if (ciDefImpItem.getImportState() != 0)
            {
                // first, if applicable, check that the item is being imported to a valid location
                targetPath = ciDefImpItem.getTargetPath();
                errorMsg = "";
                // Example: folderLocation {"A","B"} and a target of {"A","C"} do not match, so the
                // item is set to state 0 and an error is logged. Whether a target below {"A","B"}
                // passes depends on _subfolderAllowed.
                if (null != folderLocation && !LOHelper.compareStringArrays(folderLocation, targetPath, _subfolderAllowed))
                {
                    // this item is not valid to be imported here
                    ciDefImpItem.setImportState(0);
                    // promotion types 1 and 4 are imports, 2 and 3 are pastes
                    if (promotionType == 1 || promotionType == 4)
                    {
                        errorMsg = CILogicalObjectResources.getResource(
                            "CIDEFIL.InvalidImportTargetPath.fmt.txt",
                            new String[] {ciDefImpItem.getName(), FolderDO.makePath(ciDefImpItem.getTargetPath()), FolderDO.makePath(folderLocation)});
                        importLogger.error(errorMsg);
                    }
                    else if (promotionType == 2 || promotionType == 3)
                    {
                        errorMsg = CILogicalObjectResources.getResource(
                            "CIDEFIL.InvalidPasteTargetPath.fmt.txt",
                            new String[] {ciDefImpItem.getName(), FolderDO.makePath(ciDefImpItem.getTargetPath()), FolderDO.makePath(folderLocation)});
                        importLogger.error(errorMsg);
                    }                    
                    
                    // Status 8 replaces any lower value, including the superclass result. It is
                    // also set for promotion types outside 1 to 4, where no message is logged.
                    retVal = 8;
                }
                else
                {
                    objsToImport++;
                }
            } // end if to import
        } // end for
        // This also applies when the list is empty or when every item was already in state 0
        // before the loop ran.
        if (objsToImport == 0)
        {
            retVal = 8;
            String itemDesc = "";
            if (importItems != null && importItems.size() > 0)
            {
                // The display type comes from the first item in the list, even if that item was
                // skipped. It stays empty when there are no items.
                itemDesc = ((CIImportItem)importItems.get(0)).getTypeInterface().getDisplayType();
            }
            if (promotionType == 1 || promotionType == 4)
            {              
                errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoImportItems.txt");
                importLogger.error(errorMsg);
            }
            else if (promotionType == 2 || promotionType == 3)
            {
                errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoPasteItems.txt");
                importLogger.error(errorMsg);
                
            }
        } // end if none to import
        return retVal;
    } // end analyze object method

    /**
     * Writes package content for each item still to be imported that has its content included, and
     * returns the largest status seen. Example: one item missing BCMembership (status 4) and the
     * rest written with 0 gives 4. It throws TransportException when nothing is counted as
     * imported for promotion types 1 to 4. With a migration handler, all items are written first
     * and then migrated in the same order.
     */
    public int importContent(ImportOperationInterface operation, List objects)
    throws TransportException, IOException
    {
        Log importLogger = operation.getLogger();
        int objsImported = 0;
        CIDefinitionImportItem ciDefImpItem;
        CIDefinitionLogicalObject defLO = null;
        String objID;
        Map contentMap;
        byte[] davContent;
        int promotionType = operation.getPromotionType();
        operation.getPropertiesFile();
        ContentHandlerInterface contentHandler = operation.getContentHandler();
        int retVal = 0;
        int rv;
        // This list stays null without a migration handler, and importContent checks that null to
        // choose between counting items now or after migration.
        List<CIDefinitionImportItem> toMigrate = null == getMigrationHandler() 
				? null 
				: new ArrayList<CIDefinitionImportItem>(objects.size())
				;
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            ciDefImpItem = (CIDefinitionImportItem)it.next();
            if (ciDefImpItem.getImportState() != 0 &&
                ciDefImpItem.getIncludeContent())
            {
                objID = ciDefImpItem.getID();
                try {
                    // If the logical object cannot be obtained, the whole import stops, not just
                    // this item.
                    defLO = ciDefImpItem.getLogicalObject();
                } catch (ApplicationException e) {
                    importLogger.error(e.getMessage(), e);
                    throw new TransportException(e, e.getMessage());
                }

                logCIObjectVersionFromContent(objID, operation, defLO);
                
                contentMap = contentHandler.getBinaryContent(objID);
                LockableDO definition;
                // The binary content has to be stored under "DAVContent" or under the object's own
                // id. Without either, the item is skipped and not counted, and the status rises to
                // 4 only if it is still 0.
                if (!contentMap.containsKey("DAVContent") && !contentMap.containsKey(objID))
                {
                    if (retVal == 0)
                    {
                        retVal = 4;
                    }
                    importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"));
                }
                else
                {
                    // this else is everything else in the foreach loop
                    
                    davContent = inputStreamToByteArray((InputStream)contentMap.get("DAVContent"));
                    // When the "DAVContent" conversion gives null, the entry stored under the
                    // object's id is used instead.
                    if (null == davContent)
                    {
                        davContent = inputStreamToByteArray((InputStream)contentMap.get(objID));
                    }
                    
                    if (ciDefImpItem.isBCContentRequired())
                    {
                        // From here on, contentMap holds the text content and not the binary
                        // content, and that text map is what updateAttachmentsAndDeleteComments
                        // receives. A missing BCMembership entry only causes a warning, and the
                        // item is still written.
                        contentMap = contentHandler.getTextContent(objID);
                        if (!contentMap.containsKey("BCMembership"))
                        {
                            if (retVal == 0)
                            {
                                retVal = 4;
                            }
                            importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoTextContentInPkg.txt"));
                        }
                    }       
                    
                    try {
                        // The content has to be stored before getDefinitionDO is called, so the
                        // definition read below reflects the package content and any seed-list
                        // replacement done in updateTemporaryContent.
                        defLO.storeTemporaryContent(davContent);
                    
                        ImportContext importContext = getImportContext(operation, ciDefImpItem);
                        if(updateTemporaryContentRequired())
                        {
                            updateTemporaryContent(importContext, defLO);
                        }
                    
                        definition = (LockableDO) defLO.getDefinitionDO();

                        // This has to run before setId, because it records the definition's
                        // incoming id against the UUID that replaces it.
                        if (addDefinitionIdToMap(importContext)) {
                            importContext.getUUIDMap().put(definition.getId(), defLO.getUUID());
                        }
                        // The UUID comes from updateObjects, either a new one for state 1 or the
                        // source UUID kept.
                        definition.setId(defLO.getUUID());
                        
                        // The id is read before the shared fields are cleared, so attachments and
                        // comments can still be matched to the incoming object.
                        String oldSharedIdOrId = AttachmentsAndCommentsHelper.getSharedIdOrId(definition);
                        
                        
                        MALWDefinitionIOInterface malwDefinitionIO = (MALWDefinitionIOInterface)defLO.getSmartObject();
                        
                        //check to see if we need to do a delete
                        boolean doit = false;
                        if (doit)
                        {
                            malwDefinitionIO.delete();
                        }
                        
                        //clear the shared state of the imported definition
                        ((DefinitionDO) definition).setSharedId(null);
                        //remember whether the incoming object was shared
                        boolean saveIsShared = ((DefinitionDO) definition).isShared();
                        ((DefinitionDO) definition).setShared(false);
                        ((DefinitionDO) definition).getSharedIn().clear();
                        definition.setHidden(false);
                        if( definition instanceof DefinitionDO )
                        {
                            List<String> bcList = ciDefImpItem.getTargetBCMembership();
                            // The target business context GUIDs are looked up as Group objects in
                            // the logical object's repository. Concise info that is null is
                            // dropped, and the result replaces the definition's business context
                            // list.
                            List<MASmartObjectIOInterface> bcMIList = MAOMRQueries.getMIsFromGUIDs(bcList, 
                                    "Group", 
                                    "<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation></Templates>", 
                                    defLO.getMASmartObjectIO().getRepository());
                            List<BusinessContextConciseInfoDO> bcConciseList = new ArrayList<BusinessContextConciseInfoDO>();
                            for (MASmartObjectIOInterface bcMI : bcMIList)
                            {
                                BusinessContextConciseInfoDO conciseDO = (BusinessContextConciseInfoDO)bcMI.getConcise();
                                if (conciseDO != null)
                                {
                                    bcConciseList.add(conciseDO);
                                }
                            }
                            ((DefinitionDO)definition).setBusinessContexts(bcConciseList);
                        }
                        
                        PropertiesManager propertiesManager = operation.getPropertiesManager();
                        // The substitution map is looked up per item, and null means no
                        // substitutions are applied to this definition.
                        PropertyMap pMap = propertiesManager.getSubstitutionPropertyMap(ciDefImpItem);
                        if (pMap != null)
                        {
                            LOHelper.applySubstitutions(definition, pMap, null);
                        }
                    
                        rv = writeImportedContent(operation, ciDefImpItem, definition);
                        // Keeps the larger status, so a warning status of 4 set earlier survives a
                        // write that returns 0.
                        retVal = rv > retVal ? rv : retVal;
                        // Without a migration handler the item is counted now. With one, it is
                        // queued and counted only after migrateObject succeeds in the loop below.
                        if (null == toMigrate)
                        {
	                        objsImported++;
                        }
                        else
                        {
	                        toMigrate.add(ciDefImpItem);
                        }
                        
                        // The smart object is fetched again after the write, and its shared
                        // definition id is copied onto the definition when it implements
                        // SharedDefinition.
                        malwDefinitionIO = (MALWDefinitionIOInterface)defLO.getSmartObject();
                        String sharedDefinitionId = malwDefinitionIO.getSharedDefinitionId();
                        if (definition instanceof SharedDefinition)
                        {
                            ((SharedDefinition)definition).setSharedId(sharedDefinitionId);
                        }
            

                        
                        // The incoming id and shared flag captured before the reset let
                        // attachments be linked and comments removed for the newly written object.
                        updateAttachmentsAndDeleteComments(defLO, definition, oldSharedIdOrId, saveIsShared, contentMap, ciDefImpItem.getImportState(), defLO);
                        
                    } catch (ApplicationException e) {
                        importLogger.error(e.getMessage());
                        throw new TransportException(e, e.getMessage());
                    } catch (ServiceException e) {
                        importLogger.error(e.getMessage());
                        throw new TransportException(e, e.getMessage());
                    } catch (Exception e) {
                        ciDefImpItem.setImportState(0);
                        logAndRethrow(operation, e);
                    }
                }
            }
        }
        // if any need to be migrated, call the migration handler for each and increment objsImported
		if (null != toMigrate)
		{
			// Migration runs only after every item has been written. A failure stops the remaining
			// migrations and counts none of them.
			for (CIDefinitionImportItem importItem : toMigrate) 
			{
				try
				{
					getMigrationHandler().migrateObject(this, operation, importItem);
					objsImported++;
				}
				catch (ApplicationException e)
				{
					importLogger.error(e.getMessage());
					throw new TransportException(e, e.getMessage());
				}
			}
		}
        // Example: if every item lacked binary content, each was skipped with a warning, and for
        // promotion types 1 to 4 this still throws. For other promotion types the method returns 8
        // without throwing.
        if (objsImported == 0)
        {
            retVal = 8;
            String itemDesc = "";
            if (objects != null && objects.size() > 0)
            {
                itemDesc = ((CIImportItem)objects.get(0)).getTypeInterface().getDisplayType();
            }
            if (promotionType == 1 || promotionType == 4)
            {              
                String errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoImportItems.txt");
                importLogger.error(errorMsg);
                throw new TransportException(errorMsg);
            }
            else if (promotionType == 2 || promotionType == 3)
            {
                String errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoPasteItems.txt");
                importLogger.error(errorMsg);
                throw new TransportException(errorMsg);
                
            }
        }
        return retVal;
    }

	/**
	 * Hook that returns false by default. A subclass returns true so that importContent records
	 * each definition's incoming id against its new UUID in the import context's UUID map.
	 */
	protected boolean addDefinitionIdToMap(ImportContext importContext) 
	{
		return false;
	}

	/**
	 * Unlocks the logical object and stamps the definition with import details for the current
	 * time. In restricted-path mode it also sets the folder and business context from the target
	 * path. It then runs the migration transform when a handler is set, saves the definition and
	 * marks the object fully imported. This version always returns 0, and importContent merges the
	 * result into its status.
	 */
	protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem item, LockableDO definition) 
		throws ApplicationException, ServiceException, RemoteException 
	{
        CIDefinitionLogicalObject lo = item.getLogicalObject();
        // The object is unlocked before any change is saved through the logical object.
        lo.forceUnlock();
        definition.setImportDetails(new ImportDetailsDO(new Date(), 9));

        if (isRestrictToValidBCPath())
        {
            DefinitionDO ddo = (DefinitionDO)definition;
            String[] targetPath = item.getTargetPath();
            FolderDO folder = LOHelper.folderDOFromPath(targetPath);
            ddo.setFolder(folder); 
            // The business context is found from the absolute form of the target path. When no
            // business context object is found there, the id is cleared below rather than left as
            // it came in the package.
            LOHelper.BCData bcd = getBCDataFromAbsolutePath(
                operation, LOHelper.getAbsolutePathFor(targetPath)); 
            if (null != bcd && null != bcd.loadableDO)
            {            
                ddo.setBusinessContexts(new ArrayList(0)); // empty bc membership list ensures correct assignment
                ddo.setBusinessContextId(bcd.loadableDO.getId());
            }
            else
            {
                ddo.setBusinessContextId(null);
            }
        }

        if (getMigrationHandler() != null)
        {
        	// transform content as needed
        	ImportContext importContext = getImportContext(operation, item);
        	// The handler may return a different definition object, and whatever it returns is
        	// what gets saved.
        	definition = getMigrationHandler().updateContentBeforeSave(lo, definition, importContext);
        }

		lo.saveDefinitionDO(definition);
        // The description is copied from the definition that was just saved, so any migration
        // changes are included.
        lo.setDescription(definition.getDescription());
        lo.markFullyImported();
		return 0;
	}

    public JPanel getOptionsPanel(ExportItemInterface[] objects, ExportOperationInterface operation)
    {
        return null;
    }

    /**
     * Both overloads return null, so no options panel is created and saveSettings does nothing
     * unless a subclass sets _optionsPanel.
     */
    public JPanel getOptionsPanel(ImportItemInterface[] objects, ImportOperationInterface operation)
    {
        return null;
    }

    public void saveSettings()
    {
        if (_optionsPanel != null)
        {
            _optionsPanel.saveSettings();
        }
    } 
    
    /**
     * For each item not in state 0, this checks write access, rejects new imports that clash with
     * a type from older packages, and assigns the target UUID. It registers new-object info for
     * decision events and processes. It returns 8 if any item had a problem and 0 otherwise. An
     * exception on one item is logged and the loop moves on to the next item.
     */
    public int updateObjects(ImportOperationInterface operation,
                             List objects)
        throws MetadataPromotionException 
    {   
        CIDefinitionImportItem ciDefImpItem = null;
        CIDefinitionLogicalObject defLO = null;
        Log importLogger = operation.getLogger();
        // Every problem is reported through this logger, so the method refuses to run without one.
        if (importLogger == null)
        {
            throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIGEN.NoLog.txt"));
        }
        boolean hadProblem = false;

        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            ciDefImpItem = (CIDefinitionImportItem)it.next();
            try {
                if (ciDefImpItem.getImportState() == 0)
                {
                    continue;
                }
                defLO = ciDefImpItem.getLogicalObject();
                // An item with no logical object, or without write access, is set to state 0 and
                // skipped at the next state check.
                if (null == defLO || !defLO.isWriteAuthorized())
                {
	                String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt", 
	                    new String[]{ciDefImpItem.getName()});
	                importLogger.error(message);
	                ciDefImpItem.setImportState(0);
	                hadProblem  = true;
                }
                
                // This check applies only to packages whose properties file reports a version
                // older than 6.1, and only to items imported as new objects.
                if (LOHelper.isVersionLessThan61(operation.getPropertiesFile()))
                {
                    if (ciDefImpItem.getImportState() == 1 &&
                        defLO.definitionExistsWithNewPublicType(ciDefImpItem.getTargetPath(), ciDefImpItem.getName(), operation))
                    {
                        ciDefImpItem.setImportState(0);
                        hadProblem = true;
                    }
                }
                
                if (ciDefImpItem.getImportState() == 0)
                {
                    continue;
                }
                
                String sourceUUID = defLO.getUUID();
                String targetUUID = sourceUUID;
           
                // import state 1 means the item is imported as a new object
                if (ciDefImpItem.getImportState() == 1)
                {
                    // A new object gets a UUID from getNewUUID, and it is set on the logical
                    // object that importContent later copies into the definition. Other states
                    // keep the source UUID and map it to itself.
                    targetUUID = getNewUUID(operation, sourceUUID);
                    defLO.setUUID(targetUUID);
                }
                else
                {
                    setMappedUUID(operation, sourceUUID, sourceUUID);
                }
                // The public type is updated after the UUID is settled.
                defLO.updatePublicType();
            
                if (ciDefImpItem.getTypeInterface().getMetadataType().equals("CIDecisionEvent"))
                {
                   setMappedNewObjectInfoFor(operation, defLO.getUUID(), "CIDecisionEvent", defLO.getName()); 
                }
                else if (ciDefImpItem.getTypeInterface().getMetadataType().equals("CIDecisionProcess"))
                {
                    // Decision processes are registered under the folder's full path name, a
                    // backslash and the object name. For example, folder path "X" and name "Y"
                    // give "X\Y". Decision events are registered by name only.
                    setMappedNewObjectInfoFor(operation, defLO.getUUID(), "CIDecisionProcess", defLO.getFolder().getFullPathName() + "\\" + defLO.getName());
                }
            } catch(Exception e) {
                hadProblem  = true;
                importLogger.error(e.getLocalizedMessage(), e);
                continue;
            }
        } // end foreach
        return hadProblem ? 8 : 0;
    }

    /**
     * Throws ClassCastException if the listener was built with a type that is not a
     * CIDefinitionType.
     */
    CIDefinitionType getCastTypeInterface() 
    {
        return (CIDefinitionType)getTypeInterface();
	}

    /**
     * Hook that returns false by default. A subclass returns true so that importContent runs
     * updateTemporaryContent right after storing the package content.
     */
    protected boolean updateTemporaryContentRequired()
    {
        return false;
    };

	/**
	 * Loads the MAPO from the stored temporary content and replaces its seed lists using the
	 * import context. It saves the result back as temporary content, so the definition read next
	 * includes the replacements.
	 */
	protected void updateTemporaryContent(
		ImportContext importContext, CIDefinitionLogicalObject defLO) throws RemoteException, ApplicationException 
	{
		MAPO myMAPO = defLO.loadMAPO();
		CIMAPOTemplateMethodReplaceSeedLists myTemplateMethod;
		myTemplateMethod = new CIMAPOTemplateMethodReplaceSeedLists(importContext);
		myTemplateMethod.visitMAPO(myMAPO);
		defLO.saveTemporaryMAPO(myMAPO);
	}
    
    public Class[] getConnectionTypes() 
    {
        return LOConstants.CONN_TYPES_DEFAULT;
    }  
    
    /**
     * The first existing identifier whose name matches, ignoring case, decides the outcome: a
     * mismatch in type or columns only logs a warning, and the existing identifier is kept. When
     * no name matches, the identifier is saved and added to the list.
     */
    protected void createIdentifierIfNeeded(InboundAssetsInterface inboundAssets, List<IdentifierDO> existingIdentifiers, IdentifierDO identifier, SID sid, CIPromotionLog importLogger, String objectNameImportingIdentifier) throws ApplicationException, RemoteException 
    {
        for (IdentifierDO existingIdentifier : existingIdentifiers)
        {
            if (existingIdentifier.getName().equalsIgnoreCase(identifier.getName()))
            {
                // we found an identifier of this name.  check for differences
                boolean identifierMismatch = false;                
                
                // Columns are compared in order: type with ==, and physical name with a null-safe
                // equals. Example: existing columns [A,B] against incoming [A] run the incoming
                // iterator out at B, which is a mismatch.
                if (existingIdentifier.getType() == identifier.getType()) {
                    if (existingIdentifier.getDataGridColumns() != null) {
                        if (identifier.getDataGridColumns() == null) {
                            identifierMismatch = true;
                        } else {
                            Iterator<DataGridStructureDO> columnIter = identifier.getDataGridColumns().iterator();
                            for (DataGridStructureDO existingIdentifierColumn : existingIdentifier.getDataGridColumns()) {
                                if (!columnIter.hasNext()) {
                                     identifierMismatch = true;
                                     break;
                                }
                                DataGridStructureDO column = (DataGridStructureDO)columnIter.next();
                                if (column.getColumnType() != existingIdentifierColumn.getColumnType()) {
                                    identifierMismatch = true;
                                }
                                if (column.getColumnPhysicalName() != null) {
                                    if (!column.getColumnPhysicalName().equals(existingIdentifierColumn.getColumnPhysicalName())) {
                                        identifierMismatch = true;
                                    }
                                } else {
                                    if (existingIdentifierColumn.getColumnPhysicalName() != null) {
                                       identifierMismatch = true;
                                    }                                     
                                }
                            }
                            // Incoming columns left over after the existing ones also count as a
                            // mismatch, for example three incoming columns against two existing
                            // ones.
                            if (columnIter.hasNext()) { 
                                identifierMismatch = true;
                            }
                        }
                     } else {
                         if( identifier.getDataGridColumns() != null) {
                             identifierMismatch = true;
                         }                             
                     }
                } else {
                    identifierMismatch = true;
                }               

                if (identifierMismatch)
                {
                    String[] args = {identifier.getName(), objectNameImportingIdentifier};
                    importLogger.warn(CILogicalObjectResources.getResource("CIGEN.IdentifierMismatch.fmt.txt", args));
                }

                return; // we found an identifier already created with the same name, we shouldn't bother checking others
            }
        }
        
        inboundAssets.saveIdentifier(sid, identifier);
        // The caller's list is extended, so later items in the same run find this identifier by
        // name instead of saving it again.
        existingIdentifiers.add(identifier); // in case another object needs an equivalent name
        
        String[] args = {identifier.getName()};
        importLogger.info(CILogicalObjectResources.getResource("CIGEN.IdentifierCreated.fmt.txt", args));
    }
    
    /**
     * Does nothing for an empty list. Otherwise it switches the thread context class loader to
     * this class's loader, logs on with a generated password and delegates to the overload that
     * takes a user.
     */
    protected void createIdentifiersIfNeeded(CIDefinitionImportItem ciDefImpItem, List<IdentifierDO> newIdentifiers, CIPromotionLog importLogger, String objectNameImportingIdentifier) throws ApplicationException, RemoteException 
    {
        if (newIdentifiers.size() > 0)
        {
        	ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        	MAUser user = null;
        	try
        	{
	            // get this class's class loader and set the current thread to the same
	            ClassLoader pluginCL = this.getClass().getClassLoader();
	            Thread.currentThread().setContextClassLoader(pluginCL);
	            CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
	            user = defLO.logonWithGeneratedPassword();	            
	            createIdentifiersIfNeeded(ciDefImpItem, newIdentifiers, importLogger, objectNameImportingIdentifier, user);
        	}
        	finally
        	{
	            // The nested finally restores the original class loader even if cleanup throws. If
	            // the logon failed, user is still null when cleanupSharedUser is called.
	            try
	            {
		            LOHelper.cleanupSharedUser(user);
	            }
	            finally
	            {
		            Thread.currentThread().setContextClassLoader(originalCL);
	            }
			}
        }
    }

    /**
     * Reads the existing identifiers once, then checks each new identifier against that list as it
     * grows. Warnings name the import item through ciDefImpItem.getName().
     */
    protected void createIdentifiersIfNeeded(CIDefinitionImportItem ciDefImpItem, List<IdentifierDO> newIdentifiers, CIPromotionLog importLogger, String objectNameImportingIdentifier,MAUser user) throws ApplicationException, RemoteException 
    {
        if (newIdentifiers.size() > 0)
        {
			SID sid = user.getSessionId();
            InboundAssetsInterface inboundAssets = (InboundAssetsInterface)InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);
            List<IdentifierDO> existingIdentifiers = inboundAssets.getIdentifiers(sid);
            for (IdentifierDO identifierInProcess : newIdentifiers)
            {
                createIdentifierIfNeeded(inboundAssets, existingIdentifiers, identifierInProcess, sid, importLogger, ciDefImpItem.getName());
            }
        }
    }   

    /**
     * A name match, ignoring case, keeps the existing tag and warns only when the data types
     * differ. Otherwise a tag is created just to get a new id, and that id is copied onto the
     * incoming tag. The tag is then marked available for all, saved and added to the list.
     */
    private void createUDFTagIfNeeded(FieldInfoTagInterface fieldInfoTagIntf, List<FieldInfoTagDO> existingUDFTags, FieldInfoTagDO udfTag, SID sid, CIPromotionLog importLogger, String objectNameImportingUDFTag) throws ApplicationException, RemoteException 
    {
        for (FieldInfoTagDO existingUDFTag : existingUDFTags)
        {
            if (existingUDFTag.getName().equalsIgnoreCase(udfTag.getName()))
            {
                // we found a Custom Detail Tag of this name.  check for differences
                boolean udfTagMismatch = false;            
                
                if (existingUDFTag.getDataType() != udfTag.getDataType()) {
                    udfTagMismatch = true;
                } 
                
                if (udfTagMismatch)
                {
                    String[] args = {udfTag.getName(), objectNameImportingUDFTag};
                    importLogger.warn(CILogicalObjectResources.getResource("CIGEN.CustomDetailTagMismatch.fmt.txt", args));
                }

                return; // we found a Custom Detail Tag already created with the same name, we shouldn't bother checking others
            }
        }
        
        FieldInfoTagDO tmpTag = fieldInfoTagIntf.createFieldInfoTag(sid);
        udfTag.setId(tmpTag.getId());
        udfTag.setAvailable(FieldInfoTagDO.ALL_AVAILABLE_CONSTANTS);
        fieldInfoTagIntf.saveFieldInfoTag(sid, udfTag);
        existingUDFTags.add(udfTag); // in case another object needs an equivalent name
        
        String[] args = {udfTag.getName()};
        importLogger.info(CILogicalObjectResources.getResource("CIGEN.CustomDetailTagCreated.fmt.txt", args));
    }
    
    /**
     * Follows the same class-loader and temporary-logon pattern as createIdentifiersIfNeeded. It
     * reads all existing tags once, and the list grows as tags are created.
     */
    protected void createUDFTagsIfNeeded(CIDefinitionImportItem ciDefImpItem, List<FieldInfoTagDO> newUDFTags, CIPromotionLog importLogger, String objectNameImportingUDFTag) throws ApplicationException, RemoteException 
    {
        if (newUDFTags.size() > 0)
        {
        	ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        	MAUser user = null;
        	try
            {
	            // get this class's class loader and set the current thread to the same
	            ClassLoader pluginCL = this.getClass().getClassLoader();
	            Thread.currentThread().setContextClassLoader(pluginCL);
	            CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();		    
			    user = defLO.logonWithGeneratedPassword();        
	            
	            SID sid = user.getSessionId();
	            FieldInfoTagInterface fieldInfoTagIntf = (FieldInfoTagInterface)FieldInfoTagFactory.getInstance().getBusinessInterfaceImpl(user);
	            List<FieldInfoTagDO> existingUDFTags = fieldInfoTagIntf.getAllFieldInfoTags(sid);
	            for (FieldInfoTagDO udfTagInTreatment : newUDFTags)
	            {
	                createUDFTagIfNeeded(fieldInfoTagIntf, existingUDFTags, udfTagInTreatment, sid, importLogger, objectNameImportingUDFTag);
	            }
            }
        	finally
            {
	            try
	            {
		            LOHelper.cleanupSharedUser(user);
	            }
	            finally
	            {
		            Thread.currentThread().setContextClassLoader(originalCL);
	            }
            }
        }
    }   
    
    @Override
    protected void writeAttachmentDataWithImage(LogicalObject LO, String attachmentKey, ImageDO imageDO) throws ApplicationException {
        if (LO != null && imageDO != null)
        {
            CIDefinitionLogicalObject dlo = (CIDefinitionLogicalObject)LO;           
            
            BaseDO definition = dlo.getDefinitionDO();            
            if(definition instanceof LockableDO) {                
                if (definition instanceof HasImage) {
                    HasImage hasImage = (HasImage)definition;
                    hasImage.setImage(imageDO);                    
                    // save the change                

                    try {
                        dlo.saveDefinitionDO((LockableDO)definition);
                    } catch (Exception e) {
                        throw new ApplicationException(e);
                    }
                } else {
                    throw new ApplicationException("Attempt to insert attachment image data into object that does not support it.");
                }
            }
        }         
    }
    
    @Override
    protected void persistImageDOUpdate(
              MAUser user, LogicalObject lo, BaseDO baseDO )
                throws ApplicationException {
          // Saves only when both the data object and the logical object are of the definition
          // types, and does nothing otherwise.
          if( baseDO instanceof LockableDO && lo instanceof CIDefinitionLogicalObject ) {          
            CIDefinitionLogicalObject dlo = (CIDefinitionLogicalObject)lo;
            try {
              dlo.saveDefinitionDO((LockableDO)baseDO);
            }
            catch( RemoteException e ) {
              throw new ApplicationException(e);
            }
          }
        }  
    
    /**
     * Maps each key to the qualified id of its calculated item, and returns an empty map when the
     * input map is null.
     */
    protected Map<String,String> getMappedCalculatedItemIDs(Map<String,CalculatedItemDO> aMap)
    {
        Map<String,String> rv = new HashMap<String,String>();
        if (aMap == null) {return rv;}
        
        for (Map.Entry<String,CalculatedItemDO> entry : aMap.entrySet())
        {
            rv.put(entry.getKey(), entry.getValue().getQualifiedId());
        }
        return rv;
    }
    
    /**
     * For each entry, the qualifier is stripped from its key and the incoming item with that id is
     * found. If the two full names differ, the incoming name is mapped to the existing one.
     * Example: existing "Score - F", incoming "Rating - F" and appendix "_x" give "Rating - F_x"
     * to "Score - F_x". Entries with no matching incoming item are skipped.
     */
    protected Map<String,String> getDifferentCalculatedItemNames(List<CalculatedItemDO> newCalcItems, 
                                                                 Map<String,CalculatedItemDO> aMap, 
                                                                 String appendix)
    {
        Map<String,String> rv = new HashMap<String,String>();
        if (aMap == null) {return rv;}
        
        for (Map.Entry<String,CalculatedItemDO> entry : aMap.entrySet())
        {
            String newCalcItemId = entry.getKey();
            String entryName = getFullFieldName(entry.getValue());
            newCalcItemId = LOHelper.removeQualifierFromID(newCalcItemId);

            String comingCalcItemName = null;
            for (CalculatedItemDO calcItem : newCalcItems)
            {                
                if (newCalcItemId.equals(calcItem.getId()))
                {
                    comingCalcItemName = getFullFieldName(calcItem);
                    break;
                }
            }
                        
            // A null incoming name means no item matched, and that entry adds nothing to the map.
            if (!entryName.equals(comingCalcItemName) && comingCalcItemName != null)
            {
                if (appendix != null)
                {
                    // if entry's name is different from calcItem's name, find coming calcItem's name and append something 
                    // to both names, and add it to the map
                    rv.put(comingCalcItemName + appendix, entryName + appendix);
                }
                else
                {
                    rv.put(comingCalcItemName, entryName);
                }
            }
        }
        return rv;
    }
    
    /**
     * Builds the calculated item's name, followed by " - " and its category path when there is a
     * category. Example: name "Score" and category path "A - B" give "Score - A - B".
     */
    private String getFullFieldName(CalculatedItemDO calcItem)
    {
        StringBuffer sb = new StringBuffer(calcItem.getName());
        FolderDO category = calcItem.getCategory();
        if (category != null)
        {
            sb.append(" - ");
            sb.append(category.getPath(" - "));
        }
        return sb.toString();
    }
  
}
