/*
 * Imports campaign groups from a promotion package into the target repository, driven by the
 * ordered content import manager so that groups are handled at their own priority. During
 * updateObjects, before content is imported, each accepted item gets its target UUID, and the
 * package MAPO is run through the sequence counter so surrogate-key codes can be handed out later.
 * importOrderedContent then takes each included item's stored content through a series of steps:
 * it resolves calculated items, remaps member, campaign and variable IDs through the operation's
 * UUID map, resets run and optimization state, fixes owner, folder, users and codes, and saves the
 * group. The member lists collected there are passed at the end to the campaign import listener so
 * imported campaigns learn their parent group. Items that fail are marked with import state 0,
 * which later passes skip.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.CellOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.CommOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.cm.client.OptimizeSummaryDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.AttachmentsAndCommentsHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOSequenceCounter;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultPromotionItem;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.user.UserContextInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This class handles importing campaign groups 
 * from other Metadata Repositories. 
 */
public class CICampaignGroupImportListener extends CIImportListener
        implements CILogicalObjectResources.ResourceConstInterface, OrderedContentImporter {

    
    /**
     * Registering with the shared OrderedContentImportManager under the campaign-group priority
     * makes the manager call importOrderedContent for this type in its turn.
     */
    public CICampaignGroupImportListener(TransportableTypeInterface type) {
        super(type);
        // Limits targets to valid business-context paths, so each item can later resolve
        // business-context data from its target path.
        setRestrictToValidBCPath(true);
        OrderedContentImportManager.getInstance().registerImporter("CICampaignGroup", OrderedContentImportManager.PRIORITY_CAMPAIGN_GROUP,this);
    }

    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) {
        // Items are created as CICampaignGroupImportItem, which the import and update loops below
        // cast to without checking.
        return LOHelper.newExImItem(CICampaignGroupImportItem.class, name, id, type);
    }
    
    @SuppressWarnings("java:S1192")
    @Override
    public int analyzeObjectsToImport(ImportOperationInterface operation, List importItems) throws MetadataPromotionException {
        // The overwrite check runs first so that an invalid overwrite aborts the operation before
        // any item is analyzed.
        abortIfInvalidOverwrite(operation);
        
        return super.analyzeObjectsToImport(operation, importItems);
    }
    
    @Override
    public int importContent(ImportOperationInterface operation, List objects) throws TransportException, IOException {
        // Hands control to the ordered import manager instead of importing directly, so the order
        // across registered types is kept; this class's share of the work runs in
        // importOrderedContent.
        return OrderedContentImportManager.getInstance().run(operation);
    }
    
    @SuppressWarnings("java:S1192")
    @Override
    public int importOrderedContent(ImportOperationInterface operation, List objects, int priority) throws TransportException, IOException {
        // Wraps the operation's logger; its severity is merged into the return value at the end.
        CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
        
        int objsImported = 0;
        CICampaignGroupLogicalObject campGroupLO = null;
        
        int promotionType = operation.getPromotionType();
        // Collects the remapped member IDs of each saved group, keyed by the group DO, for the
        // parent-group update of campaigns after the loop.
        Map<CampaignGroupDO, List<String>> campGroupMembers = new HashMap<>();
        operation.getPropertiesFile();

        ContentHandlerInterface contentHandler = operation.getContentHandler();
        
        int retVal = 0;     // successful (unless the content is later found to be empty)
        
        for (Iterator it = objects.iterator(); it.hasNext();) {
            CICampaignGroupImportItem ciGroupImpItem = (CICampaignGroupImportItem)it.next();

            final int importState = ciGroupImpItem.getImportState();
            // Import state 0 marks an item as excluded or failed, and items without included
            // content have nothing to import, so both are skipped.
            if ( (importState == 0) || (!ciGroupImpItem.getIncludeContent()) )
            {
                continue;
            }

            String objID = ciGroupImpItem.getID();
            String oldSharedIdOrId = null;
            BaseDO baseDO = null;       // DO specific, but set due to updateAttachmentsAndDeleteComments
            // Any ApplicationException while fetching the logical object or its UUID is wrapped in
            // a TransportException, which stops the whole import rather than just this item.
            try
            {
                campGroupLO = ciGroupImpItem.getLogicalObject();
                campGroupLO.getUUID();
            }
            catch (ApplicationException ex) {
                throw new TransportException(ex, ex.getMessage());
            }
            
            logCIObjectVersionFromContent(objID, operation,campGroupLO);
            
            // The binary content map for this item is reused below for access controls and for
            // attachments.
            Map contentMap = contentHandler.getBinaryContent(objID);
            boolean haveDAVContent = true;
            // Content may be stored under "DAVContent" or under the object ID itself; if neither
            // key exists the item is skipped with a warning, and the result is raised to 4 unless
            // a worse value is already set.
            if ( !contentMap.containsKey("DAVContent") && !contentMap.containsKey(objID) ) {
                if (0==retVal) {
                    retVal = 4;     // indicate problem
                }
                importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"));
                haveDAVContent = false;
            }
            
            if ( haveDAVContent )   
            {
                // even if no calculated items in the package go ahead and call
                // updateReferencedCalcItems() and createAssociationList() to deal with
                // possibly letting users/groups re-associate calculated items whose
                // uuid did not change

                byte[] davContent = inputStreamToByteArray((InputStream)contentMap.get("DAVContent"));
                // When the "DAVContent" entry gives null, the entry stored under the object ID is
                // read instead.
                if (null == davContent)
                    davContent = inputStreamToByteArray((InputStream)contentMap.get(objID));

                try {
                    // The business-context data of the target path is needed later for code
                    // settings; without it the item cannot be imported, and the
                    // IllegalStateException falls into the generic catch below.
                    final String[] targetPath = ciGroupImpItem.getTargetPath();
                    LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation,
                            LOHelper.getAbsolutePathFor(targetPath));
                    if ( (null == bcd) || (null == bcd.loadableDO) ) 
                    {
                        throw new IllegalStateException();
                    }
                    CIImportListener.ImportContext context = getImportContext(operation, ciGroupImpItem);
                    
                    // The smart-object IO supplies the repository used to look up the target's CI
                    // users and groups.
                    MASmartObjectIOInterface mi = campGroupLO.getMASmartObjectIO();
                    
                    // store the campaign group content temporarily
                    campGroupLO.storeTemporaryContent(davContent);
                    
                    // This first load only captures the shared ID or ID of the exported object
                    // before anything about it is changed.
                    final CampaignGroupDO loadDO = campGroupLO.loadDO();
                    baseDO = loadDO;
                    
                    // capture it now as soon as I know what it is as this is the "export" ID
                    oldSharedIdOrId = AttachmentsAndCommentsHelper.getSharedIdOrId(baseDO);
                    
                    try 
                    {
                        // unpack the calculated items in the package
                        // so they can be matched or created as required by deduplicateAndCreateCalculatedItemRefs()
                        // before calling updateReferencedCalcItems() or createAssociationList()
                        List<CalculatedItemDO> calcItemList = campGroupLO.unpackCalculatedItems(objID, operation);
                        // Package calculated items are matched to existing ones or created, and
                        // the returned map of old to new references is used to rewrite the
                        // temporary MAPO.
                        if ( (null != calcItemList) && !calcItemList.isEmpty() ) 
                        {
                            Map<String,String> createdCalcItemRefs = campGroupLO.deduplicateAndCreateCalculatedItemRefs(calcItemList
                                                                        ,getImportContext(operation, ciGroupImpItem)
                                                                         );

                            if ( (null != createdCalcItemRefs) && !createdCalcItemRefs.isEmpty() ) 
                            {
                                // The replacement is done twice, with qualified IDs and then with
                                // qualifiers removed, so references stored either way are
                                // rewritten before the MAPO is saved back as temporary content.
                                final MAPO mapo = campGroupLO.loadMAPO();
                                // replace any qualified old references with new references
                                LOHelper.replaceInMAPO(mapo, createdCalcItemRefs, importLogger);
                                
                                // (sometimes we do not have a qualification so unqualify and replace again)
                                Map<String,String> unqualifiedCreatedCalcItemRefs = LOHelper.removeQualifiersFromIDs(createdCalcItemRefs);
                                LOHelper.replaceInMAPO(mapo, unqualifiedCreatedCalcItemRefs, importLogger);
                                
                                campGroupLO.saveTemporaryMAPO(mapo);
                            }
                        }
                    }
                    catch ( ApplicationException ex ) 
                    {
                        // A failure in the calculated-item step is only logged; the group is still
                        // imported with whatever references it has.
                        importLogger.error(ex.getLocalizedMessage(), ex);
                    }
                    

                    // Loaded again after the calculated-item step, and this instance is the one
                    // edited and saved below.
                    final CampaignGroupDO group = campGroupLO.loadDO();
                    
                    // make sure the group ID matches the UUID of the logical object
                    if ( !group.getId().equals(campGroupLO.getUUID()) )
                    {
                        // A new UUID may have been set on the logical object in updateObjects, so
                        // the DO ID is forced to match it.
                        group.setId(campGroupLO.getUUID());
                    }
                    
                    // clear ma object references, last run date and publish date
                    group.clearAllMOReferences();
                    group.setLastRunDate(null);
                    group.setDatePublishSave(null);
                    
                    // set the scenario run date to null
                    group.setScenarioRunDate(null);
                    
                    // map the old member UUID values to their new values
                    List<String> members = group.getMembers();
                    
                    if ( (null != members) && !members.isEmpty() ) {
                        for (ListIterator<String> iter = members.listIterator(); iter.hasNext(); )
                        {
                            String oldID = iter.next();
                            String newID = getMappedUUID(operation, oldID);
                            if ( null == newID )
                            {
                                iter.remove();
                                continue;
                            }
                            iter.set(newID);
                        }

                        group.setMembers(members);
                        // Only groups with at least one member entry are recorded for the
                        // parent-group update.
                        campGroupMembers.put(group, members);
                    }
                    
                    // remap the optimization data
                    OptimizeSummaryDO optData = group.getOptimizationData();
                    if (null != optData) 
                    {
                        // Optimization history and results from the source system are cleared, so
                        // the imported group starts with no optimization data.
                        optData.setOptRunDateHistory(new ArrayList<>() );
                        optData.setScenarioName(null);
                        optData.setOptimizationDataHistory(new ArrayList<>());
                        optData.setInputGenerationDate(null);
                        optData.setOptimizationDataExists(false);
                        optData.setMomaLibrary(null);
                        
                        List<CampaignOptimizeSummaryDO> campaigns = optData.getCampaignList();
                        if (null != campaigns) 
                        {
                            List<CampaignOptimizeSummaryDO> replCamps = new ArrayList<>(campaigns.size());
                            for ( CampaignOptimizeSummaryDO campDO : campaigns ) 
                            {
                        		// Campaigns without a mapped ID were not imported, so they are
                        		// left out of the rebuilt list because the continue skips the add
                        		// below.
                        		String newID = getMappedUUID(operation, campDO.getCampaignId());
                        		if ( newID != null) {
                        			campDO.setCampaignId(newID);
                        		}
                        		else {
                        			continue;
                        		}
                                campDO.setCampExeHistoryDO(null);
                                campDO.setCurrentScheduleManagerScheduleDO(null);
                                // assign new IDs to the communications and cells
                                List<CommOptimizeSummaryDO> commList = campDO.getCommunicationList();
                                if (null != commList) 
                                {
                                    for ( CommOptimizeSummaryDO commDO : commList ) 
                                    {
                                        // Communications and cells get fresh UUIDs from the
                                        // operation, unlike campaigns, which must map to an
                                        // already imported ID.
                                        commDO.setCommunicationId(getNewUUID(operation,commDO.getCommunicationId()));
                                        List<CellOptimizeSummaryDO> cells = commDO.getCellList();
                                        if ( null == cells ) {
                                            continue;
                                        }
                                        for ( CellOptimizeSummaryDO cell : cells ) 
                                        {
                                            cell.setCellId(getNewUUID(operation,cell.getCellId()));
                                            // null out the optimization results of the cell
                                            cell.setOptimizedCount(null);
                                            cell.setMemberTable(null);
                                            cell.setInitialCount(null);
                                            List<VarRefDO> scores = cell.getScores();
                                            if ( null == scores ) {
                                                continue;
                                            }
                                            for ( VarRefDO ref : scores ) 
                                            {
                                                if (ref != null && ref.getVarInfoId() != null) {
                                                	// Score variables are remapped only when a mapping
                                                	// exists; otherwise the original variable ID is
                                                	// kept.
                                                	String newId = getMappedUUID(operation, ref.getVarInfoId());
                                                    if ( null != newId ) {
                                                            ref.setVarInfoId(newId);
                                                    }
                                                }
                                            }
                                        }
                                        
                                    }
                                }
                                
                                replCamps.add(campDO);
                            }
                            
                            // replace the campaign list within the optimizeSummaryDO
                            optData.setCampaignList(replCamps);
                        }
                    }
                    
                    // check the owner and the current user
                    String owner = group.getOwner();
                    String smcUser = operation.getUserContext().getName();
                    // Because of the filter at the top of the loop, content is always included
                    // here, so this reduces to import state 1.
                    boolean changeName = (importState == 1) && (ciGroupImpItem.getIncludeContent());
                    if (changeName) 
                    {
                        String newName = ciGroupImpItem.getName();
                        group.setName(newName);

                    	// Ownership is only taken over when a platform user context exists;
                    	// otherwise a warning naming the operation's user is logged.
                    	UserContextInterface uc = UtilPlatformServices.getUserContext();
                    	if (null == uc) 
                    	{
                            context.getOperation().getLogger().warn(CILogicalObjectResources.getResource("CIGEN.NoUserContext.txt", new String[] {smcUser}));
                    	} 
                    	else 
                    	{
                            // the group and role below are checked by their fixed
                            // identifiers, not by their display names
                            if (!isImportOrPromotion(context.getOperation().getPromotionType())) 
                            {
                                if (!uc.isInGroup("Customer Intelligence: Usage")
                                        && !uc.isInRole("Customer Intelligence: Usage")) 
                                {
                                    context.getOperation().getLogger()
                                            .warn(CILogicalObjectResources.getResource("CIGEN.InvalidImportUser.fmt.txt", new String[] {smcUser}));
                                } 
                                else 
                                {
                                    // the SMC user becomes the owner
                                    context.getOperation().getLogger()
                                            .info(CILogicalObjectResources.getResource("CIGEN.ChangeImportOwner.fmt.txt", new String[] {group.getOwner(), smcUser}));
                                    group.setOwner(smcUser);
                                }
                            }
                    	}
                    } 
                    
                    // check the folder location of the import item
                    FolderDO groupFolder = LOHelper.folderDOFromPath(ciGroupImpItem.getTargetPath());
                    // Without a folder for the target path the item is marked as failed and the
                    // loop moves on, so it is neither saved nor counted.
                    if (null == groupFolder) 
                    {
                        importLogger.error(CILogicalObjectResources.getResource("CIGEN.NoTargetPath.fmt.txt", new String[]{ciGroupImpItem.getName()}));
                        ciGroupImpItem.setImportState(0);
                        continue;
                    }
                    else
                    {
                        group.setFolder(groupFolder);
                    }
                    
                    // need to fetch analysts and rename roles
                    ListUserAndGroupDO acl = campGroupLO.fetchAccessControls(operation,contentMap);
                    // Access controls from the package take precedence over the user roles stored
                    // in the group, and an empty list is used when neither exists.
                    List requiredUserInfo = (null != acl) ? acl.getUsersAndGroups() : group.getUserRoles();
                    if ( null == requiredUserInfo ) {
                        requiredUserInfo = new ArrayList(0);
                    }
                    
                    // consolidate the required users and roles with the CI users and groups of the target
                    List allCIUsersAndGroups = context.getCIUsersAndGroups(mi.getRepository());
                    // Required users and roles are reconciled with the target's CI users and
                    // groups, taking into account the original owner and the importing user.
                    List<UserAndGroupDO> newUsers = LOHelper.consolidateUserInfo(requiredUserInfo, allCIUsersAndGroups, owner, smcUser, importLogger);
                    group.setUserRoles(newUsers);
    
                    // regenerate the surrogate ID and the code
                    boolean updateCodes = isAnyPaste(context.getOperation().getPromotionType());
                    // The surrogate key comes from the sequence counter that updateObjects
                    // prepared by counting the groups in this import.
                    long newSurrogateKey = getSequenceVisitor(operation).getNextCampaignGroupCode();
                    group.setSurrogateKeyNbr(newSurrogateKey);
                    
                    // apply the code settings of the business context
                    final CampaignGroupDefinitionDO campGroupDefDO = group.getDefinition();
                    if ( null != campGroupDefDO )
                    {
                        // When the definition takes its code settings from the business context,
                        // those settings are copied from the target's business context.
                        if ( campGroupDefDO.isCodeSettingFromBC() )
                        {
                            campGroupDefDO.setCodeAutoGenerated( bcd.loadableDO.isAutoGenerateCampaignGroupCodes() );
                            campGroupDefDO.setCodeEditable( bcd.loadableDO.isUserCanEditCampaignGroupCodes() );
                        }
                        if ( updateCodes && !bcd.loadableDO.isRetainCodesDuringPaste() ) 
                        {
                            String code = null;
                            if ( campGroupDefDO.isCodeAutoGenerated() ) 
                            {
                                String maFormat = bcd.loadableDO.getDefaultCampaignGroupCodeFormat();
                                code = BusinessContextDO.applyJavaFormatting(maFormat, group.getSurrogateKeyNbr());
                            }
                            group.setCode(code);
                        }
                    }
                    
                    if (group.isOptimizationGroup()) 
                    {
                        // This is an optimization group. We need to reset the "Sent to MO"
                        // flag.
                        group.setSentToMO(false);
                    }
                    group.setGroupPublished(false);
                    // Import details record the current time for this import.
                    group.setImportDetails(new ImportDetailsDO(new Date(), 9));
                    
                    // save the permissions of the new users
                    MetadataPermissions mp = new MetadataPermissions(campGroupLO.getMASmartObjectIO());
                    // Permissions are written for the consolidated user list, which is also the
                    // list set on the group.
                    mp.save(newUsers);
                    
                    // track the calculated items referenced by the group
                    campGroupLO.updateReferencedCalcItems(group);
                    // The association list is built from the remapped members list, the same list
                    // object set on the group above, which may be null.
                    group.createAssociationList(members);
                    
                    // do not update date stamps after import
                    group.setNoLoadSinceImport(true);
                
                    // release the lock
                    campGroupLO.forceUnlock();
                    
                    // save it
                    campGroupLO.saveDO(group);
                    
                    // The ID captured before any change is passed so attachments and comments
                    // exported under the old ID can be matched to the saved group.
                    updateAttachmentsAndDeleteComments(campGroupLO, group, oldSharedIdOrId, false, contentMap, ciGroupImpItem.getImportState(), campGroupLO );

                    
                    // Only items that get this far count as imported.
                    campGroupLO.markFullyImported();
                    objsImported++;
                } catch (ApplicationException e) {
                    importLogger.error(e.getLocalizedMessage(), e);
                    ciGroupImpItem.setImportState(0);
                } catch (ServiceException e) {
                    importLogger.error(e.getLocalizedMessage(), e);
                    ciGroupImpItem.setImportState(0);
                } catch (MetadataPromotionException e) {
                    importLogger.error(e.getLocalizedMessage(), e);
                    ciGroupImpItem.setImportState(0);
                } catch (Exception e) {
                    // Any other exception marks the item as failed and is handed to logAndRethrow.
                    ciGroupImpItem.setImportState(0);
                    logAndRethrow(operation, e);
                }
            }
        }
        
        // update the imported campaigns with their parent group information
        List targets = operation.getPromotionItems("CICampaign_Selection");
        CICampaignImportListener campListener = null;
        // Imported campaigns are updated with the group membership collected above; the campaign
        // listener's result replaces retVal.
        if ( (null != targets) && !targets.isEmpty() ) 
        {
            try {
                TypeInterface type = Factory.getInstance().getTypeInterface("CICampaign_Selection");
                TransportableTypeInterface transType = (TransportableTypeInterface) type;
                campListener = (CICampaignImportListener) transType.getImportListener();
                retVal = campListener.updateMembersWithParentGroupInfo(operation, targets, campGroupMembers);
            } catch (Exception e) {
                // A failure here is logged when error logging is on and sets the result to 8.
                if ( (null != importLogger) && importLogger.isErrorEnabled() ) 
                {
                    importLogger.error(e.getLocalizedMessage(), e);
                }
                retVal = 8;
            }
        }
        
        // With nothing imported the result is at least 8, and for import, promotion or paste
        // operations a TransportException is also thrown; for other promotion types no message is
        // chosen and only the code is returned.
        if (0 == objsImported) {
            retVal = 8;
            String resource = null;
            if ( isImportOrPromotion(promotionType) ) 
            {
                resource = "CIGEN.NoImportItems.txt";
            }
            else if ( isAnyPaste(promotionType) ) 
            {
                resource = "CIGEN.NoPasteItems.txt";
            }
            if (null != resource) 
            {
                String errorMsg = CILogicalObjectResources.getResource(resource);
                importLogger.error(errorMsg);
                throw new TransportException(errorMsg);
            }
        }
        
        int rv = importLogger.getSeverity();
        // Returns the worse of the logger severity and retVal; for example, a severity of 4 with
        // retVal 8 gives 8.
        return rv>retVal ? rv : retVal;
    }

    @Override
    public JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation) {
        // No options panel is offered for export.
        return null;
    }
    
    @Override
    public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation) {
        // No options panel is offered for import.
        return null;
    }

    @Override
    public void saveSettings() {
    }


    /**
     * Assigns the target UUIDs of the imported campaign groups.
     * For each imported object the MAPO is visited by the
     * CIMAPOSequenceCounter, which increments its local counter
     * used to set the surrogate key values of the groups.
     */
    @SuppressWarnings("java:S1192" )
    @Override
    public int updateObjects(ImportOperationInterface operation, List objects)
    throws MetadataPromotionException
    {
        // Declared outside the loop and reassigned for each item that is not skipped.
        CICampaignGroupLogicalObject groupLO = null;
        
        Log importLogger = operation.getLogger();
        if (null == importLogger) 
        {
            // A logger is required, since per-item failures are only reported through it.
            throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIGEN.NoLog.txt"));
        }
        
        // For import or promotion operations it is logged once that codes are not updated, naming
        // the display type of the first item, or "CICampaignGroup" when there is none.
        if ( isImportOrPromotion(operation.getPromotionType()) ) 
        {
            TypeInterface ti = null != objects && !objects.isEmpty() ? ((DefaultPromotionItem)objects.get(0)).getTypeInterface() : null;
            String displayType = (null == ti) ? "CICampaignGroup" : ti.getDisplayType();
            Object[] parms = { displayType };
            String message = CILogicalObjectResources.getResource("CIIL.NotUpdatingCodes.fmt.txt", parms);
            operation.getLogger().info(message);
        }
                
        // The sequence counter is shared across the loop; it accumulates group counts and is
        // backed up after each item that succeeds.
        CIMAPOSequenceCounter seqVisitor = getSequenceVisitor(operation);
        
        boolean hadProblem = false;
        for (Iterator it = objects.iterator(); it.hasNext();) 
        {
            CICampaignGroupImportItem ciImpItem = (CICampaignGroupImportItem)it.next();
            try 
            {
                if(ciImpItem.getImportState() == 0) 
                {
                    continue;
                }
                else
                {
                    groupLO = ciImpItem.getLogicalObject();
                    // A missing logical object or no write access marks the item as failed and
                    // records a problem, and the next check then skips it.
                    if ( (null == groupLO) || !groupLO.isWriteAuthorized() ) 
                    {
                        String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt", new String[] {ciImpItem.getName()});
                        importLogger.error(message);
                        ciImpItem.setImportState(0);
                        hadProblem = true;
                    }
                }

                if(ciImpItem.getImportState() == 0) 
                {
                    continue;
                }

                // groupLO is non-null here because items whose state was set to 0 were skipped.
                final String sourceUUID = groupLO.getUUID();
                String targetUUID = sourceUUID;
                // State 1 gives the group a new UUID, which importOrderedContent later copies into
                // the DO; other states keep the source UUID and record it as mapped to itself.
                if (ciImpItem.getImportState() == 1) 
                {
                    targetUUID = getNewUUID(operation, sourceUUID);
                    groupLO.setUUID(targetUUID);
                }
                else
                {
                    setMappedUUID(operation, sourceUUID, targetUUID);
                }
                
                if ( null != seqVisitor ) 
                {
                    // The counter is given the business-context DO of the item's target path when
                    // one resolves, so it has the code settings of that context.
                    LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor(ciImpItem.getTargetPath()));
                    if ( null != bcd ) 
                    {
                        seqVisitor.setBCDO(bcd.loadableDO);
                    }
                    
                    // Content is read the same way as during import: the "DAVContent" entry first,
                    // then the entry under the item's ID.
                    Map contentMap = operation.getContentHandler().getBinaryContent(ciImpItem.getID());
                    byte[] davContent = inputStreamToByteArray((InputStream)contentMap.get("DAVContent"));
                    if (null == davContent)
                        davContent = inputStreamToByteArray((InputStream)contentMap.get(ciImpItem.getID()));
                    if (null != davContent) 
                    {
                        MAPO mapo = MAPO.newInstance("",davContent);
                        
                        // visit the MAPO contained in this import
                        mapo = seqVisitor.visitMAPO(mapo);
                        
                        // requests that the campaign group count be incremented
                        seqVisitor.addCampaignGroupCount();
                        
                        // A backup is taken after each item that succeeds, so a later failure can
                        // be rolled back to this point.
                        seqVisitor.backup();
                    }
                }
            }
            catch(Exception e) 
            {
                // On any failure the counter goes back to its last backup, undoing partial
                // counting for this item, and the problem is logged.
                if (null != seqVisitor)
                    seqVisitor.restore();
                hadProblem = true;
                
                importLogger.error(e.getLocalizedMessage(), e);
            }
        }
        // Returns 8 if any item failed the write check or raised an exception, otherwise 0.
        return (hadProblem) ? 8 : 0;
    }

}
