/*
 * Imports communication definitions during metadata promotion as one ordered step run by
 * OrderedContentImportManager. importContent hands the operation to that manager, with which the
 * constructor registers this listener. importOrderedContent runs the superclass import first.
 * Then, for each item marked for import, it rewrites calculated item references in the MAPO,
 * optionally renames, applies export path substitutions, copies target folders onto export
 * definitions, replaces missing channels, saves and unlocks. writeImportedContent overrides the
 * superclass write step to remap response codes and create user defined field tags. Both steps
 * return the higher of the superclass result and the promotion logger's severity.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.export.CIExportDefinitionPathLibSubstitutionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.response.CIResponseDefinitionConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist.CISeedListConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PropertiesManager;
import com.ralnoro.metadata.promotion.SubstitutionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.storage.editableproperties.PropertyMap;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class CICommunicationDefinitionImportListener extends CIDefinitionImportListener implements OrderedContentImporter {
	/**
	 * Seed lists and response definitions are the connection points this type reports, which
	 * matters because analyzeConnectionPointsRequired returns true.
	 */
	protected static final Class [] CONNECTION_TYPES = {CISeedListConnectionType.class, CIResponseDefinitionConnectionType.class };	
	/**
	 * The export definition path library substitution is the only substitution offered; its
	 * property map is applied to every export definition inside an imported communication
	 * definition.
	 */
	protected static final Class [] SUBSTITUTION_TYPES = {CIExportDefinitionPathLibSubstitutionType.class};
	
	public CICommunicationDefinitionImportListener(TransportableTypeInterface transportableTypeInterface) {
		super(transportableTypeInterface);
		
		setRestrictToValidBCPath(true);

		// Registering under the key "CICommunicationDefinition" with the communication definition
		// priority places this importer in the manager's ordering relative to the other registered
		// importers.
		OrderedContentImportManager.getInstance().registerImporter("CICommunicationDefinition", 
				OrderedContentImportManager.PRIORITY_COMMUNICATIONDEFINITION, this);

	}

	@Override
	public Class[] getConnectionTypes() {
		return CONNECTION_TYPES;
	}

	@Override
	public Class[] getSubstitutionTypes() {
		return SUBSTITUTION_TYPES;
	}	
	
	@Override
	protected boolean analyzeConnectionPointsRequired() {
		return true;
	}

	/* Create an new instance of an ObjectExImItem.  Wrap it with a class wrapper
	 * so that classes can be exported/imported from separate class loaders.
	 */
	@Override
	public ImportItemInterface createImportItem(String name, String uri, TransportableTypeInterface type) {
		// LOHelper builds the item so that each imported entry in this listener is a
		// CICommunicationDefinitionImportItem, which importOrderedContent later casts to
		// CIDefinitionImportItem.
		return LOHelper.newExImItem(CICommunicationDefinitionImportItem.class, name, uri, type);
	}

	@Override
	public int importContent(ImportOperationInterface operation, List objects) throws TransportException, IOException {
		// The objects list is not used here; the manager receives only the operation.
		return OrderedContentImportManager.getInstance().run(operation);
	}

	@Override
	public int importOrderedContent(ImportOperationInterface operation, List objects, int orderedContentStep) throws TransportException, IOException {
		// Guards against a second pass for the same operation: if this key was already handled,
		// the recorded return value is given back and no item is touched again.
		if (hasCalledImportContent(operation, "CICommunicationDefinition")) {
			return getImportContentReturnValue(operation, "CICommunicationDefinition");
		}

		int retVal = 0;

		// The superclass import must finish before the loop, because the loop reads each item's
		// logical object and definition DO as stored by that import.
		retVal = super.importContent( operation, objects );

		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		
		CIDefinitionLogicalObject defLO = null;	
		operation.getExportedDependentObjects();
		Iterator it =  objects.iterator();
		// Export definition summaries are fetched once, lazily, from the business context of the
		// first imported definition and then reused for every later item.
		List <ExportDefinitionConciseInfoDO> allExportDefs = null;
		boolean needExportDefs = true;	
		// Once set to true this flag is not reset inside the loop, so it carries over to the
		// following items.
		boolean saveChanges = false;
		while(it.hasNext()){
			CIDefinitionImportItem ciDefImpItem = (CIDefinitionImportItem) it.next();
			int importState = ciDefImpItem.getImportState();	
			// only import the items that are marked for import
			if( importState != 0 ){
				try {
					defLO = ciDefImpItem.getLogicalObject();  //FIXME handle promoting into different subtype than exported
				    try {					    	
				    	List<CalculatedItemDO> calcItemList = defLO.unpackCalculatedItems(ciDefImpItem.getID(), (ImportOperationInterface)operation);
				    	// Calculated items are handled only when the package carries some; a null
				    	// or empty list leaves the MAPO untouched.
				    	if(null != calcItemList && !calcItemList.isEmpty()){
				    		Map<String, CalculatedItemDO> createdCalcItemObjRefs = 
				    				defLO.deduplicateAndCreateCalculatedItemObjRefs(calcItemList, getImportContext(operation, ciDefImpItem));

				    		Map<String, String> createdCalcItemRefs = getMappedCalculatedItemIDs(createdCalcItemObjRefs);

				    		// The suffix passed here is how names that differ between source and
				    		// target are tagged in the returned name map.
				    		Map<String, String> diffCalcItemNamesRefs = getDifferentCalculatedItemNames(calcItemList, createdCalcItemObjRefs, " - Calculated Items");

				    		if(null != createdCalcItemRefs  && !createdCalcItemRefs.isEmpty()){
				    			saveChanges = true;
				    			MAPO mapo = defLO.loadMAPO();
				    			// The MAPO is rewritten three times: first with the fully
				    			// qualified ID mapping, then with the same IDs stripped of
				    			// qualifiers, and then with changed names if any differ. The
				    			// result is kept only as temporary content through
				    			// saveTemporaryMAPO.
				    			LOHelper.replaceInMAPO(mapo, createdCalcItemRefs, importLogger);

				    			Map<String, String> unqualifiedCreatedCalcItemRefs = LOHelper.removeQualifiersFromIDs(createdCalcItemRefs);
				    			LOHelper.replaceInMAPO(mapo, unqualifiedCreatedCalcItemRefs, importLogger, null, true);

				    			if(null != diffCalcItemNamesRefs  && !diffCalcItemNamesRefs.isEmpty()){
				    				LOHelper.replaceInMAPO(mapo, diffCalcItemNamesRefs, importLogger, null, true);
				    			}
				    			defLO.saveTemporaryMAPO(mapo);
				    		}				    		 
				    	}		
				    } catch (ApplicationException e) {
						// A calculated item failure is only logged; processing carries on with the
						// definition DO, so one bad calculated item does not stop the item's
						// import.
						importLogger.error(e.getLocalizedMessage(), e);
					}

					CommunicationDefinitionDO commDefDO = (CommunicationDefinitionDO) defLO.loadDefinitionDO(defLO.getUUID());

					if(needExportDefs){
						allExportDefs = defLO.getAllExportDefinitions(commDefDO.getBusinessContextId());
						needExportDefs = false;
					}
					// The loaded DO is forced to carry the logical object's UUID, and any mismatch
					// marks it for saving.
					if(!commDefDO.getId().equals(defLO.getUUID())){
						commDefDO.setId(defLO.getUUID());
						saveChanges = true;
					}
					if( importState == 1 ){

						if(ciDefImpItem.getIncludeContent()){
							saveChanges = true;
							String newName = ciDefImpItem.getName();
							commDefDO.setName(newName);
							String oldDesc = commDefDO.getDescription();							
							if(oldDesc != null && oldDesc.length() > 0){
								// Only the part before the first colon is kept. For example,
								// "Promo:Old" with new name "New" becomes "Promo:New", and "Promo"
								// with no colon also becomes "Promo:New". A null or empty
								// description is left as it is.
								String[] newDesc = oldDesc.split(":", 2);
								commDefDO.setDescription(newDesc[0] + ":" + newName);
							}							
						}
					}		

					List<ExportDO> expDefs = commDefDO.getExportData();
					if(null != expDefs && expDefs.size() > 0){
						PropertiesManager propertiesManager = operation.getPropertiesManager();
						PropertyMap pMap = propertiesManager.getSubstitutionPropertyMap(ciDefImpItem);
						List<SubstitutionInterface> substList = LOHelper.getExportDefinitionPathLibSubstitutionList(operation);
						
						// Substitutions run only when both the substitution list and this item's
						// property map exist. LOHelper fixes up the map once before the per-export
						// loop.
						if(null != substList && null != pMap){
							LOHelper.fixupSubstitutions(pMap, substList);
							for(ExportDO eDO : expDefs){
								ExportDefinitionDO expDefDO = eDO.getExportDefinitionDO();
								if(null != expDefDO){
									String sourceID = getSourceFromMappedUUID(operation, commDefDO.getId());
									// Each export is looked up in the property map by the key
									// "<source id>.<output type>.<destination name>". The source
									// id is the source UUID that the operation mapped to the
									// definition's current id.
									LOHelper.applySubstitutions(expDefDO, pMap, sourceID + "." + expDefDO.getOutputType() +"." + eDO.getDestinationName());
								}
							}
						}
						if(allExportDefs != null && allExportDefs.size() > 0){
							for(ExportDO eDO : expDefs){
								String expDefID = eDO.getDefId();
								ExportDefinitionDO toDefDO = eDO.getExportDefinitionDO();
								// An export's folder is taken from the first target export
								// definition with the same id. Exports without an id or a
								// definition DO, or with no match, keep their folder.
								if(expDefID != null && toDefDO != null){
									for(ExportDefinitionConciseInfoDO conciseDO : allExportDefs){
										if(expDefID.equals(conciseDO.getId())){
											toDefDO.setFolder(conciseDO.getFolder());
											break;
										}
									}
								}
							}
						}
					}

					// Missing channels are replaced and reported to the logger, and any
					// replacement forces a save.
					boolean replaceNonExistentChannels = defLO.replaceNonExistentChannels(commDefDO, importLogger); 				
					if(replaceNonExistentChannels){
						saveChanges = true;
					}
					if(saveChanges){
						defLO.saveDefinitionDO(commDefDO);
					}
					// The lock is released on the success path only; an exception thrown before
					// this point leaves the unlock to other code.
					defLO.forceUnlock();	
				} catch (ApplicationException e) {
					importLogger.error(e.getMessage());
					// An ApplicationException ends the whole loop as a TransportException, so
					// later items are not processed.
					throw new TransportException(e, e.getMessage());
				} catch (Exception e) {
					// Any other failure marks this item as not imported (state 0) before logging
					// and rethrowing.
					ciDefImpItem.setImportState(0);
					logAndRethrow(operation, e);
				} 
			} 
		}
		int rv = importLogger.getSeverity();
		// The promotion logger's severity raises the result above the superclass value when errors
		// or warnings were logged.
		return rv > retVal ? rv : retVal;
	}

	@Override
	protected boolean updateTemporaryContentRequired() {
		return true;
	}

	/**
	 * Builds a new response list by mapping each old code through the operation's replacement
	 * table. Codes with no replacement are used as they are. Each code is matched against the
	 * target's response definitions, and the first match wins. For example, old codes [A, B] with
	 * A mapped to A2 and a target holding only A2 yield [A2]. Codes not found are dropped. The
	 * DO's list is replaced only if at least one code matched, and the return value says whether
	 * that happened. A null DO or a null target list returns false without any change.
	 */
	private boolean replaceWithNewResponseDefinitions(ImportOperationInterface op, CommunicationDefinitionDO commDefDO, List<ResponseListItemDO> allRespDefs, List<String> responseCodes){
		boolean saveChanges = false;
		if(commDefDO != null && allRespDefs != null)
		{
			List<ResponseListItemDO> responseList = new ArrayList<ResponseListItemDO>();
			for(String responseCode : responseCodes){
				String newResponseCode = getReplacementResponseDefinitionCode(op, responseCode);
				if(null != newResponseCode){
					responseCode = newResponseCode;
				}
				for(ResponseListItemDO curRespDef : allRespDefs){
					if(curRespDef.getCode().equals(responseCode)){						
						responseList.add(curRespDef);
						saveChanges = true;
						break;
					}
				}
			}
			if(saveChanges){
				commDefDO.setResponseList(responseList);
			}
			return saveChanges;
		} else {
			return false;
		}
	}	

	/**
	 * Determine if content should be imported for this item or not.
	 * @param importItem - item to check
	 * @return always true.
	 */
	private boolean includeContentForItem(ImportItemInterface importItem, ImportOperationInterface operation) {
		return true;
	}

	/*
	 * No options panel is offered for this type of definition.
	 */
	@Override
	public JPanel getOptionsPanel(ImportItemInterface[] aImportItems,
			ImportOperationInterface importOperation) {
		return null;
	}

	@Override
	public void saveSettings() {
		// Delegates only when an options panel exists; getOptionsPanel here returns null.
		if (_optionsPanel != null) {
			_optionsPanel.saveSettings();
		}
	}

	/**
	 * Updates one or more objects imported from the xml file contained in the ImportOperationInterface
	 * by delegating to the superclass.
	 *
	 * @param operation ImportOperationInterface
	 * @param objects List This list will contain objects of type ImportItemInterface
	 *
	 * @see com.ralnoro.metadata.promotion.ImportListenerInterface#updateObjects(ImportOperationInterface, List)
	 */
	@Override
	public int updateObjects(ImportOperationInterface operation, List objects) throws MetadataPromotionException {
		return super.updateObjects(operation, objects);
	}

	@Override
	protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem item, LockableDO definition) throws ApplicationException, ServiceException, RemoteException {
		int retVal = 0;

		CommunicationDefinitionDO metaDO = (CommunicationDefinitionDO)definition;
		List<ResponseListItemDO> allRespDefs = 
				item.getLogicalObject().getAllResponseDefinitions();

		try
		{
			// Response codes recorded on the import item are preferred; if none were recorded, the
			// codes already in the definition's response list are used instead.
			List<String> oldRespCodes = LOHelper.getItemListFromImportItem(item, "ResponseCodesReferenced");
			if (oldRespCodes.isEmpty())
			{
				List<ResponseListItemDO> respDOs = metaDO.getResponseList();
				if (respDOs != null)
				{
					for (ResponseListItemDO respDO : respDOs)
					{
						oldRespCodes.add(respDO.getCode());
					}
				}
			}
			// Response codes are remapped before the superclass write so that the stored
			// definition carries the target environment's response list.
			replaceWithNewResponseDefinitions(operation, metaDO, allRespDefs, oldRespCodes); 
		} catch (IOException e2)
		{
			// IOException from reading the import item is wrapped so callers see only the declared
			// ApplicationException.
			throw new ApplicationException(e2);
		}

		int rv = super.writeImportedContent(operation, item, definition);
		if (rv > retVal)
		{
			retVal = rv;
		}

		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		List<FieldInfoTagDO> udfTagsInCommDef = new ArrayList<FieldInfoTagDO>();
		CommunicationDefinitionDO commDefDO = (CommunicationDefinitionDO) definition;
		List<FieldInfoDO> udfs = commDefDO.getPublishUserDefinedFields();
		if (udfs != null)
		{
			// Both tags of each published user defined field are collected, skipping nulls, so
			// every tag the definition uses can be created in the target if it is absent.
			for (FieldInfoDO udf : udfs)
			{
				if (udf.getTag() != null)
				{
					udfTagsInCommDef.add(udf.getTag());
				}
				if (udf.getTag2() != null)
				{
					udfTagsInCommDef.add(udf.getTag2());
				}
			}
		}
		createUDFTagsIfNeeded(item, udfTagsInCommDef, importLogger, item.getName());		

		rv = importLogger.getSeverity();
		// Like importOrderedContent, this returns the higher of the superclass result and the
		// logger severity.
		return rv > retVal ? rv : retVal;
	}


}
