package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

import com.ralnoro.analytics.crm.cm.client.IdNameAndFolderDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.AttachmentsAndCommentsHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOSequenceCounter;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.metadata.logical.LogicalTypeException;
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
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This class is the import listener of logical object for CITreatmentCampaignSet.<p>
 */
public class CITreatmentCampaignSetImportListener extends CIImportListener implements CILogicalObjectResources.ResourceConstInterface, OrderedContentImporter {

	/**
	 * Creates a CITreatmentCampaignSetImportListener.
	 */
	public CITreatmentCampaignSetImportListener(TransportableTypeInterface type) {
		super(type);
		// Registering here means content import does not run directly from importContent. The
		// manager calls importOrderedContent back in priority order relative to other registered
		// types.
		OrderedContentImportManager.getInstance().registerImporter("CITreatmentCampaignSet", OrderedContentImportManager.PRIORITY_TMT_CAMPAIGN_SET, this);
	}

	/**
	 * Creates an import item with the specified name, ID, and type interface,
	 * and type.<br>
	 * 
	 * @param name - name of item
	 * @param id - metadata ID for item
	 * @param type - type interface for item
	 * @return newly created import item
	 */
	public ImportItemInterface createImportItem(String name, String id,
			TransportableTypeInterface type) {
		return LOHelper.newExImItem(CITreatmentCampaignSetImportItem.class, name, id, type);
	}

	/**
	 * Determines the current state of the CITreatmentCampaignSets to
	 * be imported, in comparison with the repository.
	 * 
	 * @param operation - ImportOperationInterface containing the import information
	 * @param importItems - a list of the items being imported
	 * @return status code
	 * @throws MetadataPromotionException for problems in comparing data
	 */
	@Override
	public int analyzeObjectsToImport(ImportOperationInterface operation, List importItems)
	  throws MetadataPromotionException {
		// Reject an invalid overwrite request before the standard comparison against the
		// repository runs.
		abortIfInvalidOverwrite(operation);
		return super.analyzeObjectsToImport(operation, importItems);
	}

   /**
	* Triggers the processing of OrderedContentImportItems. This listener
	* registers with the OrderedContentImportManager with an ordering of 110.
	* The OrderedContentImportManager calls back to importOrderedContent()
	* for actual content import.
	*
	* @param operation the import operation.
	* @param objects the import items containing objects to import.
	* @return return code
	* @throws TransportException
	* @throws IOException
	*/
	public int importContent(ImportOperationInterface operation, List objects)
			throws TransportException, IOException {
		// The item list is not passed on; the manager drives every registered importer from the
		// operation.
		return OrderedContentImportManager.getInstance().run(operation);
	}

	/**
	 * Sequences importation of object content after all metadata has been imported.
	 * This method is invoked by the Import sequencer when the order of import requires
	 * deferred import of promotion item content.<p>
	 * 
	 * Catches errors and logs them, in order to continue import of subsequent
	 * promotion items.<p>
	 * 
	 * @param operation - ImportOperationInterface containing the import information
	 * @param objects - a list of the items being imported
	 * @param priority - a number indicating the priority of this promotion item type
	 * @return status code
	 * @throws TransportException for problems retrieving importation data
	 * @throws IOException for problems performing importation
	 */
	@Override
	public int importOrderedContent(ImportOperationInterface operation, List objects, int priority)
															 throws TransportException, IOException {
		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		int objsImported = 0;
		CITreatmentCampaignSetLogicalObject tcsLO = null;
		
		int promotionType = operation.getPromotionType();
		operation.getPropertiesFile();
		ContentHandlerInterface contentHandler = operation.getContentHandler();
		
		int retVal = 0;
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			CITreatmentCampaignSetImportItem tcsImpItem = (CITreatmentCampaignSetImportItem) it.next();
			int importState = tcsImpItem.getImportState();
			// State 0 marks an item that has failed or was excluded earlier. Such items, and items
			// without content, are neither imported nor counted.
			if (importState == 0 || !tcsImpItem.getIncludeContent())
				continue;
			String objID = tcsImpItem.getID();
			try {
				tcsLO = tcsImpItem.getLogicalObject();
				// A failure to obtain the logical object is turned into a TransportException. That
				// aborts the whole run instead of failing just this item, as the catch blocks
				// below do.
				tcsLO.getUUID();
			} catch (ApplicationException e) {
				throw new TransportException(e, e.getMessage());
			} 			
			logCIObjectVersionFromContent(objID, operation, tcsLO);
			
			Map contentMap = contentHandler.getBinaryContent(objID);
			if (!contentMap.containsKey("DAVContent")) {
				// Fall back to using an entry keyed directly by ID.
				if (!contentMap.containsKey(objID)) {
					// A missing-content warning raises the result to 4 only if nothing higher was
					// set. The item is skipped and not counted.
					if (retVal == 0)
						retVal = 4;
					importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"));
					continue;
				}
			}
			byte[] davContent = inputStreamToByteArray((InputStream) contentMap.get("DAVContent"));
			if (null == davContent) {
				// The ID-keyed entry is read only when the "DAVContent" read gives null.
				davContent = inputStreamToByteArray((InputStream) contentMap.get(objID));
			} 
			try {
				LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor(tcsImpItem.getTargetPath()));
				// Without a resolvable target business context, an IllegalStateException is
				// thrown. It lands in the generic catch, which fails the item and rethrows.
				if (null != bcd && null != bcd.loadableDO) {
					ImportContext context = getImportContext(operation, tcsImpItem);
					MASmartObjectIOInterface mi = tcsLO.getMASmartObjectIO();
					tcsLO.storeTemporaryContent(davContent);
					TreatmentCampaignSetDO tcsDO = tcsLO.loadDO();
					
					// Force the DO's ID to the logical object's UUID. For state-1 items,
					// updateObjects has already replaced that UUID with the existing target set's
					// UUID or a newly allocated one, so the saved object carries the target
					// identity, not the package's.
					if (! tcsDO.getId().equals(tcsLO.getUUID()))
						tcsDO.setId(tcsLO.getUUID());
					// Capture the shared ID before anything changes.
					// updateAttachmentsAndDeleteComments needs the pre-import value to migrate
					// attachments to this object.
					String oldSharedIdOrId = AttachmentsAndCommentsHelper.getSharedIdOrId(tcsDO);
					
				// Construct the source information about the TRT CAMP SET object
				List<String> srcCampaignsReferenced = null;
				List<String> srcCampaignsReferencedBy = null;
				List<String> srcCampaignsReferencedPriority = null;
				List<String> srcCampaignsReferencedPriorityGUIDList = null;
				List<String> srcCampaignsReferencedPriorityNameList = null;
				List<String> srcCampaignsReferencedPriorityParentFolderList = null;
				
				String objPath = FolderDO.makePath(tcsImpItem.getTargetPath());
					objPath = FolderDO.makePath(objPath, tcsImpItem.getName() + "(" + tcsImpItem.getTypeInterface().getDisplayType() + ")");
					// When a set already exists at the target path, its current reference lists
					// are the base. Mapped IDs from the package are appended to them, skipping any
					// already present, so a re-import adds members rather than replacing them.
					TreatmentCampaignSetReferenceData trtCampSetRefData = getTreatmentCampaignSetReferenceFor(operation, objPath);
					if (null != trtCampSetRefData) {
						srcCampaignsReferenced = trtCampSetRefData.getCampaignsReferenced();
						List<String> srcCampaignsReferencedFromImportSet = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferenced");
						for (String memberIdFromImportSet : srcCampaignsReferencedFromImportSet) {
							String tgtMemberID = getMappedUUID(operation, memberIdFromImportSet);
							if (null != tgtMemberID) {
								if (!srcCampaignsReferenced.contains(tgtMemberID)) {
									srcCampaignsReferenced.add(tgtMemberID);
								}
							}
						}
						srcCampaignsReferencedBy = trtCampSetRefData.getCampaignsReferencedBy();
						srcCampaignsReferencedPriority = trtCampSetRefData.getCampaignsReferencedPriority();
						List<String> srcCampaignsReferencedPriorityFromImportSet = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityGUID");
						for (String memberIdFromImportSet : srcCampaignsReferencedPriorityFromImportSet) {
							String tgtMemberID = getMappedUUID(operation, memberIdFromImportSet);
							if (null != tgtMemberID) {
								if (!srcCampaignsReferencedPriority.contains(tgtMemberID)) {
									srcCampaignsReferencedPriority.add(tgtMemberID);
								}
							}
						}
						srcCampaignsReferencedPriorityGUIDList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityGUID");
						srcCampaignsReferencedPriorityNameList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityName");
						srcCampaignsReferencedPriorityParentFolderList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityParentFolder");
					} else {
						// This is a stand-alone promoted source object. We will migrate the existing member reference
						// values to the current target object
						srcCampaignsReferenced = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferenced");
						srcCampaignsReferencedBy = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedBy");
						srcCampaignsReferencedPriority = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriority");
						srcCampaignsReferencedPriorityGUIDList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityGUID");
						srcCampaignsReferencedPriorityNameList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityName");
						srcCampaignsReferencedPriorityParentFolderList = LOHelper.getItemListFromImportItem(tcsImpItem, "CampaignsReferencedPriorityParentFolder");
					}
					
				// Remap the source members of the TRT CAMP SET object to the target installation
				// values that will be used to set the current target object.
					boolean isDifferentBC = false;
					// When all three reference lists are empty, the DO keeps the references and
					// name/folder lookup it was loaded with.
					if (!srcCampaignsReferenced.isEmpty() || !srcCampaignsReferencedBy.isEmpty() || !srcCampaignsReferencedPriority.isEmpty()) {
						LOHelper.BCData bcdSrc = getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor(tcsImpItem.getSourcePath()));
						// This compares BCData references, not contents. Two lookups that return
						// distinct objects count as different contexts.
						if (bcd != bcdSrc) {
							isDifferentBC = true;
						}
						// referenced campaigns
						List<String> tgtCampaignsReferenced = new ArrayList<String>();
						if (!srcCampaignsReferenced.isEmpty()) {
							for (String srcMemberID : srcCampaignsReferenced) {
								String tgtMemberID = getMappedUUID(operation, srcMemberID);
								if (null == tgtMemberID) {
									// A source ID with no mapping is kept only when source and
									// target share a business context, or when an existing target
									// set is being merged into. Otherwise it is dropped, because
									// it would point at nothing in the target context.
									if (!isDifferentBC || null != trtCampSetRefData) {
										tgtCampaignsReferenced.add(srcMemberID);
									}
								} else {
									tgtCampaignsReferenced.add(tgtMemberID);
								}
							}
						}
						// priority campaigns
						List<String> tgtCampaignsReferencedPriority = new ArrayList<String>();
						if (!srcCampaignsReferencedPriority.isEmpty()) {
							for (String srcPriorityID : srcCampaignsReferencedPriority) {
								String tgtPriorityID = getMappedUUID(operation, srcPriorityID);
								if (null == tgtPriorityID) {
									if (!isDifferentBC || null != trtCampSetRefData) {
										tgtCampaignsReferencedPriority.add(srcPriorityID);
									}
								} else {
									tgtCampaignsReferencedPriority.add(tgtPriorityID);
								}
							}
						}
						List<String> tgtCampaignsReferencedBy = new ArrayList<String>();
						if (!srcCampaignsReferencedBy.isEmpty()) {
							for (String srcParentID : srcCampaignsReferencedBy) {
								String tgtParentID = getMappedUUID(operation, srcParentID);
								// Parent references are stricter than members. An unmapped parent
								// ID survives only when merging into an existing target set,
								// whatever the business context.
								if (null == tgtParentID && null != trtCampSetRefData) {
									tgtCampaignsReferencedBy.add(srcParentID);
								} else if (null != tgtParentID) {
									tgtCampaignsReferencedBy.add(tgtParentID);
								}
							}
						}
					tcsDO.setCampaignsReferenced(tgtCampaignsReferenced);
					tcsDO.setCampaignsReferencedBy(tgtCampaignsReferencedBy);
					tcsDO.setCampaignsReferencedPriority(tgtCampaignsReferencedPriority);
					// priority campaigns name/folder (our secondary relationships)
					List<IdNameAndFolderDO> refList = new ArrayList<IdNameAndFolderDO>();
					// The GUID, name and parent-folder lists are parallel and read by position.
					// The GUID list sets the count, so the other two must have at least as many
					// entries. Example: three GUIDs need three names and three folders.
					for (int i=0; i<srcCampaignsReferencedPriorityGUIDList.size(); i++) {
						String ID = srcCampaignsReferencedPriorityGUIDList.get(i);
						String tgtID = getMappedUUID(operation, ID);
						if (null != tgtID) {
							ID = tgtID;
						}
						String name = srcCampaignsReferencedPriorityNameList.get(i);
						String parentFolder = srcCampaignsReferencedPriorityParentFolderList.get(i);
						IdNameAndFolderDO ref = new IdNameAndFolderDO(ID, name, new FolderDO(name, parentFolder));
						refList.add(ref);
					}
					tcsDO.setCampaignsReferencedNameFolderLookup(refList);
					}
				
				// Keep the original owner; for an import the owner may be
				// replaced with the current SMC user.
				String owner = tcsDO.getOwner();
				String smcUser = operation.getUserContext().getName();
    
				if (importState == 1) {
					// This is always true at this point, because items without content are skipped
					// at the top of the loop.
					if (tcsImpItem.getIncludeContent()) {
						String newName = tcsImpItem.getName();
						tcsDO.setName(newName);
						UserContextInterface uc = UtilPlatformServices.getUserContext();
						if (null == uc) {
							context.getOperation().getLogger().warn( 
								CILogicalObjectResources.getResource("CIGEN.NoUserContext.txt",
									new String[] {smcUser}));
						} else if (!CIImportListener.isImportOrPromotion(context.getOperation().getPromotionType())){ 
							// Take ownership if the user is a member of the CI: Usage group or role
							if (uc.isInGroup("Customer Intelligence: Usage") || uc.isInRole("Customer Intelligence: Usage")) {
								context.getOperation().getLogger().info( 
									CILogicalObjectResources.getResource( 
										"CIGEN.ChangeImportOwner.fmt.txt",
										new String[] {tcsDO.getOwner(), smcUser}));
								tcsDO.setOwner(smcUser);
							} else {
								context.getOperation().getLogger().warn(
									CILogicalObjectResources.getResource(
										"CIGEN.InvalidImportUser.fmt.txt",
										new String[] {smcUser}));
							}
						}
					}
					
				} 			
				
					FolderDO tcsFolder = LOHelper.folderDOFromPath( tcsImpItem.getTargetPath());
				
					// With no target folder, the item is marked failed and skipped. Nothing has
					// been saved for it yet.
					if (null == tcsFolder) {
						importLogger.error(CILogicalObjectResources.getResource("CIGEN.NoTargetPath.fmt.txt", new String[] {tcsImpItem.getName()}));
						tcsImpItem.setImportState(0);
						continue;
					} else {
						tcsDO.setFolder(tcsFolder);
					}
				// Consolidate the package ACL with the CI users and groups,
				// keeping the owner and the SMC user.
				ListUserAndGroupDO acl = tcsLO.fetchAccessControls(operation, contentMap);
					// The package ACL takes precedence over the DO's own user roles. When neither
					// exists, an empty list is used so consolidation still runs.
					List requiredUserInfo = null != acl ? acl.getUsersAndGroups() : tcsDO.getUserRoles();
					if (null == requiredUserInfo) {
						requiredUserInfo = new ArrayList<UserAndGroupDO>(0);
					}

					List allCIUsersAndGroups = context.getCIUsersAndGroups(mi.getRepository());
					List<UserAndGroupDO> newUsers = 
						LOHelper.consolidateUserInfo(requiredUserInfo, allCIUsersAndGroups, owner, smcUser, importLogger);
					
					tcsDO.setUserRoles(newUsers);

					CIImportListener.isAnyPaste(context.getOperation().getPromotionType());
					// Allocate new surrogate key number
					long newSurrogateKey = getSequenceVisitor(operation).getNextTreatmentCampaignSetCode();
					
					tcsDO.setSurrogateKeyNbr(newSurrogateKey);
					// Record the import details; the deployment type is used later
					// by autoMarkForDeployment().
					tcsDO.setImportDetails(new ImportDetailsDO(new Date(), 9));
					// Record the deployment type before the markedForDeployment flag is cleared
					// further down. autoMarkForDeployment acts only on "engine", "batch" or
					// "enginebatch". Here only "engine" or null can be set, so an unmarked set is
					// never auto-marked.
					String marked = tcsDO.getMarkedForDeployment() ? "engine" : null;
					tcsDO.getImportDetails().setDeploymentType(marked);

					// Save the ACLs
					MetadataPermissions mp = new MetadataPermissions(tcsLO.getMASmartObjectIO());
					mp.save(newUsers);
					
					// clean up flags that pertain to individual campaigns (set attributes)
					tcsDO.setMarkedForDeployment(false);
					
					tcsDO.setSetPublished(false);
					tcsDO.setDeployPublished(false);
					tcsDO.setLastPublishedMembers(new ArrayList<String>());
					// collect the member campaigns that do not exist in the target
					List<IdNameAndFolderDO> missingCampaignList = new ArrayList<IdNameAndFolderDO>();
					for (String guid : srcCampaignsReferencedPriority) {
						if (!tcsLO.treatmentCampaignExists(guid, bcd.loadableDO.getId()) ) {
							// find the missing campaign in the name/folder lookup
							for (IdNameAndFolderDO ref : tcsDO.getCampaignsReferencedNameFolderLookup()) {
								if (ref.getId().equals(guid)) {
									missingCampaignList.add(ref);
									importLogger.warn(CILogicalObjectResources.getResource("CIIL.MissingMemberCampaign.fmt.txt", new String[] {tcsDO.getName(), ref.getName(), guid}));
									if (tcsDO.getImportDetails() != null) {
										// A missing member campaign clears the deployment type, so
										// autoMarkForDeployment will skip this set even if it was
										// marked in the source.
										tcsDO.getImportDetails().setDeploymentType(null);
									}
								}
							}
						}
					}
					tcsDO.setMissingCampaigns(missingCampaignList);
					
					// Any lock left on the object is cleared so that saveDO can write it.
					tcsLO.forceUnlock();
					tcsLO.saveDO(tcsDO);
					
					// Migrate Attachments and Comments to the new object
					updateAttachmentsAndDeleteComments(tcsLO, tcsDO, oldSharedIdOrId, false, contentMap, tcsImpItem.getImportState(), tcsLO);
				
					// The item is marked fully imported and counted only after the save and the
					// attachment migration have both succeeded.
					tcsLO.markFullyImported();
					objsImported++;

				} else {
					throw new IllegalStateException();
				}
				
			} catch (ApplicationException e) {
				importLogger.error(e.getLocalizedMessage(), e);
				tcsImpItem.setImportState(0);
			} catch (ServiceException e) {
				importLogger.error(e.getLocalizedMessage(), e);
				tcsImpItem.setImportState(0);
			} catch (MetadataPromotionException e) {
				importLogger.error(e.getLocalizedMessage(), e);
				tcsImpItem.setImportState(0);
			} catch (Exception e) {
				// Any other exception marks the item failed before logAndRethrow handles it.
				tcsImpItem.setImportState(0);
				logAndRethrow(operation, e);
			}
		}
		// If nothing was imported, the result is 8. For import, promotion and paste types, this
		// becomes a thrown TransportException; other types just return 8.
		if (objsImported == 0) {
			retVal = 8;
			String resource = null;
			if (isImportOrPromotion(promotionType)) resource = "CIGEN.NoImportItems.txt";
			else if (isAnyPaste(promotionType)) resource = "CIGEN.NoPasteItems.txt";
			
			if (null != resource) {
				String errorMsg = CILogicalObjectResources.getResource(resource);
				importLogger.error(errorMsg);
				throw new TransportException(errorMsg);
			}
		}
		int rv = importLogger.getSeverity();
		// Return the higher of the logger's accumulated severity and this method's own code.
		return rv > retVal ? rv : retVal;
	}

	/**
	 * Allows the Promotion GUI to present options specific to the kind of item(s) exported.<p>
	 * 
	 * We do not currently support this customization in the Export Wizard portion of the
	 * Promotion GUI, so this method returns null.<p>
	 * 
	 * @param items not used
	 * @param operation not used
	 * @return null
	 */
	public JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation) {
		return null;
	}

	/**
	 * Allows the Promotion GUI to present options specific to the kind of item(s) imported.<p>
	 * 
	 * We do not currently support this customization in the Import Wizard portion of the
	 * Promotion GUI, so this method returns null.<p>
	 * 
	 * @param items not used
	 * @param operation not used
	 * @return null
	 */
	public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation) {
		return null;
	}

	/**
	 * Method is called when dialog for user options closes to allow collection
	 * of user settings.
	 */
	public void saveSettings() {		
	}

	/**
     *  Runs through all of the import items that were included in the import
     *  package, and records the mapping between the old and the new UUIDs.
     * 
     * @param operation the import operation
     * @param objects the list of items to import
     * @throws MetadataPromotionException
     */
    public int updateObjects(ImportOperationInterface operation, List objects) throws MetadataPromotionException {
	    CITreatmentCampaignSetLogicalObject tcsLO = null;
        Log importLogger = operation.getLogger();
        if (importLogger == null)
            throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIGEN.NoLog.txt"));
        if (isImportOrPromotion(operation.getPromotionType())) {
        	TypeInterface ti = null != objects && !objects.isEmpty() ? ((DefaultPromotionItem) objects.get(0)).getTypeInterface() :
        		null;
        	String displayType = null == ti ? "CITreatmentCampaignSet" : ti.getDisplayType();
        	Object[] parms = new Object[] {displayType};
        	String message = CILogicalObjectResources.getResource(
        			"CIIL.NotUpdatingCodes.fmt.txt", parms);
        	operation.getLogger().info(message);
        	
        }
        CIMAPOSequenceCounter seqVisitor = getSequenceVisitor(operation);
        boolean hadProblem = false;
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            CITreatmentCampaignSetImportItem ciImpItem = (CITreatmentCampaignSetImportItem) it.next();
            try {
    			if (ciImpItem.getImportState() == 0) {
    				continue;
                }
                tcsLO = ciImpItem.getLogicalObject();
                if (null == tcsLO || !tcsLO.isWriteAuthorized() ) {
                	String message = CILogicalObjectResources.getResource(
                			"CIGEN.OperationForbidden.fmt.txt", new String[]
                			                                    {ciImpItem.getName()});
                	importLogger.error(message);
                	ciImpItem.setImportState(0);
                	hadProblem = true;
                }
    			// This check is needed again because the authorization check above can set state 0
    			// without leaving the loop.
    			if (ciImpItem.getImportState() == 0) {
    				continue;
                }

            	String sourceUUID = tcsLO.getUUID();
            	String targetUUID = sourceUUID;
            	
                // For state 1, an existing set at the same target path keeps its UUID, and the
                // source UUID is mapped to it. Otherwise a new UUID is obtained for the source.
                // Other states map the UUID to itself.
                if (ciImpItem.getImportState() == 1) {
                	// check for an existing Treatment Campaign Set in which case we will use the
                	// existing target object's UUID value.
                	String objPath = FolderDO.makePath(ciImpItem.getTargetPath());
                	objPath = FolderDO.makePath(objPath, ciImpItem.getName() + "(" + ciImpItem.getTypeInterface().getDisplayType() + ")");
    				TreatmentCampaignSetReferenceData trtCampSetRefData = getTreatmentCampaignSetReferenceFor(operation, objPath);
                
    				if (null != trtCampSetRefData) {
    					// Existing TRT CAMP SET object will be used
    					targetUUID = trtCampSetRefData.getExistingUUID();
    					setMappedUUID(operation, sourceUUID, targetUUID);
    				} else {
    					// otherwise get or create the new target object's UUID
    				    targetUUID = getNewUUID(operation, sourceUUID);
    				}
                    tcsLO.setUUID(targetUUID);
                } else {
                    setMappedUUID(operation, sourceUUID, targetUUID);
                }
                // Each set is visited by the sequence counter against its target business context
                // and counted. The counter state is then backed up, so that a later failure only
                // undoes that one item.
                if (null != seqVisitor) {
                    // Mark the target business context as current for the sequence visitor
                	LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor(ciImpItem.getTargetPath()));
                	if (null != bcd)
                		seqVisitor.setBCDO(bcd.loadableDO);
                	Map contentMap = operation.getContentHandler().getBinaryContent(ciImpItem.getID());
              		byte[] davContent = inputStreamToByteArray((InputStream) contentMap.get("DAVContent"));
              		if (null == davContent)
              			davContent = inputStreamToByteArray((InputStream) contentMap.get(ciImpItem.getID()));
            		if (null != davContent) {
            			MAPO mapo = MAPO.newInstance("", davContent);
	            		mapo = seqVisitor.visitMAPO( mapo);
	            		seqVisitor.addTreatmentCampaignSetCount();
            			seqVisitor.backup();
            		}
                	
                }
            } catch(Exception e) {
            	// Roll the counter back to the last backup so a failed item leaves no partial
            	// counts behind.
            	if (null != seqVisitor)
            		seqVisitor.restore();
            	hadProblem = true;
            	importLogger.error( e.getLocalizedMessage(), e);
            }
        }
        // Any problem, whether authorization or an exception, yields 8, but the remaining items
        // are still processed.
        return hadProblem ? 8 : 0;
    }

    /**
     * Marks imported TRT CAMP SET objects for deployment when their recorded
     * deployment type is "engine", "batch" or "enginebatch".<P>
     * 
     * @param operation the import operation
     * @param objects the actual objects that we imported
     * @param priority which set of import items in the queue this item is a
     * member of
     * @throws ApplicationException
     */

	public int autoMarkForDeployment(ImportOperationInterface operation, List objects, int priority)
            throws ApplicationException {
		
        int retVal = 0;
        int promotionType = operation.getPromotionType();
        CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
        
        // Auto-marking applies only to promotion types 1 and 4; any other type returns just the
        // logger severity.
        if (promotionType == 1 || promotionType == 4) {
            for (Iterator iter = objects.iterator(); iter.hasNext();) {
                CITreatmentCampaignSetImportItem item = (CITreatmentCampaignSetImportItem) iter.next();
    			try {
    				CITreatmentCampaignSetLogicalObject tcsLO = item.getLogicalObject();
    				TreatmentCampaignSetDO tcsDO = tcsLO.loadDO();
    				if ( item.getImportState() != 0 && null != tcsDO.getImportDetails()) {
    					String deploymentType = tcsDO.getImportDetails().getDeploymentType();
    					if ("engine".equals(deploymentType) || "batch".equals(deploymentType) || "enginebatch".equals(deploymentType) ) {
    						try {
    							// The result of the last set marked replaces any earlier result
    							// rather than accumulating.
    							retVal = tcsLO.autoMarkForDeployment(importLogger);
    						} catch (RemoteException e) {
    							throw new ApplicationException(e);
    						}
    					}
    						
    				}
    			} catch (LogicalTypeException e) {
    				// A logical-type failure is logged and the loop continues. Remote failures
    				// abort by being rethrown as ApplicationException.
    				importLogger.error(e.getLocalizedMessage(), e);
    			} catch (RemoteException rex) {
    				throw new ApplicationException(rex);
    			}
            }
        }
        
        int rv = importLogger.getSeverity();
        return  rv > retVal ? rv : retVal;
        
	}
}
