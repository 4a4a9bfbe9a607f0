package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPoint;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/** For a ReplyDefintion object to work, it needs:
 * 1. At least one InformationMap (it can be different than what was saved from source system)
 * 2. Zero, one or more Responses (it can be different than what was saved from source)
 * 
 * So this import listener will: <ul>
 * <li>clear ResponseDefinitions from the ReplyDefinition object and build it with new ones</li>
 * <li>clear InformationMap URL in ReplyDefinition and populate it with a new InfoMap object (which may
 * not be the same as what was saved in the ReplyDefinition in origin system)</li>
 * <li>update name and description of newly imported definitions whose content is included</li></ul>
 */
public class CIReplyDefinitionImportListener extends CIDefinitionImportListener implements OrderedContentImporter {

	/**
	 * Registering in the constructor puts this listener in the ordered import manager under
	 * "CIReplyDefinition" at PRIORITY_REPLYDEFINITION, so it is placed relative to the office
	 * definition importer.
	 */
	public CIReplyDefinitionImportListener(TransportableTypeInterface inType) {
		super(inType);
		setRestrictToValidBCPath(true);
		OrderedContentImportManager.getInstance().registerImporter(
				"CIReplyDefinition", OrderedContentImportManager.PRIORITY_REPLYDEFINITION, this);
	}

	@Override
	public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) {
		return LOHelper.newExImItem(CIReplyDefinitionImportItem.class, name, id, type);
	}

	/** Overriding so the ordered import mechanism is used to ensure proper ordering of
	 * office definitions and reply definitions as they reference each other.
	 */
	@Override
	public int importContent(ImportOperationInterface operation, List objects)
			throws TransportException, IOException
	{
		// Only the operation is handed to the manager and the objects list is not used here. The
		// reply-specific work is in importOrderedContent.
		return OrderedContentImportManager.getInstance().run(operation);

	}

	/**
	 * The base import runs first, so each definition is already stored before it is reloaded,
	 * adjusted and saved again below.
	 */
	@Override
	public int importOrderedContent(ImportOperationInterface operation, List objects, int priority) throws TransportException, IOException
	{
		int retVal = super.importContent(operation, objects);
		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		CIDefinitionLogicalObject defLO = null;
		operation.getExportedDependentObjects();
		boolean saveChanges = false;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			CIDefinitionImportItem ciDefImpItem = (CIDefinitionImportItem) it.next();
			int importState = ciDefImpItem.getImportState();
			// State 0 marks an item as not imported, the same value set below on failure, so those
			// items are skipped.
			if (importState != 0) {
				try {
					defLO = ciDefImpItem.getLogicalObject();
					ReplyDefinitionDO replyDefDO = (ReplyDefinitionDO) defLO.loadDefinitionDO(defLO.getUUID());

					// The stored definition's id is brought in line with the logical object's UUID
					// so the save below writes to the same definition.
					if (!replyDefDO.getId().equals(defLO.getUUID())) {
						replyDefDO.setId(defLO.getUUID());
						saveChanges = true;
					}

					//keep the name the same as in source
					if ((ciDefImpItem.getImportState() == 1) && ciDefImpItem.getIncludeContent()) {
						saveChanges = true;
						String newName = ciDefImpItem.getName();
						replyDefDO.setName(newName);
						//update description accordingly
						String oldDesc = replyDefDO.getDescription();
						// Only the part after the first colon is replaced. "Reply:Old" with new
						// name "New" becomes "Reply:New", and "Old" with no colon becomes
						// "Old:New". A null or empty description is left as is.
						if (oldDesc != null && oldDesc.length() > 0) {
							String[] newDesc = oldDesc.split(":", 2);
							replyDefDO.setDescription(newDesc[0] + ":" + newName);
						}
					}

					// A channel replacement also needs a save, even when the name and id were
					// unchanged.
					boolean replaceNonExistentChannels = defLO.replaceNonExistentChannels(replyDefDO, importLogger);
					if(replaceNonExistentChannels) {
						saveChanges = true;
					}
					if(saveChanges) {
						defLO.saveDefinitionDO(replyDefDO);
					}
				} catch (ApplicationException e) {
					importLogger.error(e.getMessage());
					throw new TransportException(e, e.getMessage());
				} catch (Exception e) {
					//mark the item as not imported
					ciDefImpItem.setImportState(0);
					logAndRethrow(operation, e);
				}
			}
		}
		// The higher of the base result and the logger severity is returned, so warnings logged
		// while adjusting are reported.
		int rv = importLogger.getSeverity();
		return rv > retVal ? rv : retVal;

	}

	/**
	 * Rebuilds the response list in the order of responseCodes, taking the first definition in
	 * allRespDefs with each code. Codes [A, B, C] with definitions for A and C give [A, C]. If no
	 * code matches, the current list is kept and false is returned. responseCodes must not be
	 * null.
	 */
	private boolean replaceWithNewResponseDefinitions(ImportOperationInterface op, ReplyDefinitionDO replyDefDO,
			List<ResponseListItemDO> allRespDefs, List<String> responseCodes) {
		boolean saveChanges = false;
		if (replyDefDO == null || allRespDefs == null) {
			saveChanges = false;
		} else {
			List<ResponseListItemDO> responseList = new ArrayList<>();
			for (String responseCode : responseCodes) {
				for (ResponseListItemDO curRespDef : allRespDefs) {
					if(curRespDef.getCode().equals(responseCode)) {
						responseList.add(curRespDef);
						saveChanges = true;
						break;
					}
				}
			}
			if (saveChanges) {
				replyDefDO.setResponseList(responseList);
			}
		}
		return saveChanges;
	}

	private boolean includeContentForItem(ImportItemInterface importItem, ImportOperationInterface operation) {
		return true;

	}

	@Override
	public javax.swing.JPanel getOptionsPanel(ImportItemInterface[] aItems, ImportOperationInterface operation) {
		return null;
	}


	@Override
	public void saveSettings() {
		if(_optionsPanel != null) {
			_optionsPanel.saveSettings();
		}
	}

	@Override
	public int updateObjects(ImportOperationInterface importOp, List updaters)
			throws MetadataPromotionException
	{
		return super.updateObjects(importOp, updaters);
	}

	/**
	 * An item without connection points returns 0 at once, and neither the base write nor the tag
	 * check runs for it.
	 */
	@Override
	protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem importItem,
			LockableDO logicalDO) throws ApplicationException, ServiceException, RemoteException
	{
		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		int retVal = 0;
		// Check if this item needs connection points to be updated.
		List<ConnectionPointInterface> connectionPoints = importItem.getConnectionPoints();
		if (null == connectionPoints || connectionPoints.isEmpty()) {
			return retVal;
		}

		ServerInterface metadataServer = operation.getServer();

		// Otherwise the right connection points are offered, use them to fill in the InfoMap.
		ReplyDefinitionDO metaDO = (ReplyDefinitionDO) logicalDO;

		// Check if the subject reference is valid in the target.
		// If not set it to null
		CIImportListener.ImportContext context = getImportContext(operation, importItem);
		BusinessContextDO bcdo = context.getBCDO();
		SubjectDO curSubject = metaDO.getSubject();
		if (null != curSubject) {
			// The subject is matched against the target business context. If there is no match it
			// is cleared with a warning. A match under a different name is kept, also with a
			// warning.
			SubjectDO subject = LOHelper.getMatchingSubject(bcdo, curSubject);
			if (null == subject) {
				metaDO.setSubject(null); // Null it out if does not exist in
				// the target system
				String[] args = { importItem.getName(), curSubject.getName(), curSubject.getId() };
				importLogger.warn(CILogicalObjectResources.getResource("CIDEFIL.SubjectNotFound.fmt.txt", args));
			}
			else {
				metaDO.setSubject(subject);

				String curSubjectName = curSubject.getName();
				String matchedSubjectName = subject.getName();
				if (!matchedSubjectName.equals(curSubjectName)) {
					String[] args = {
							importItem.getName(), curSubject.getId(), curSubject.getName(),
							subject.getName()
					};
					importLogger.warn(CILogicalObjectResources.getResource("CIDEFIL.SubjectNameChanged.fmt.txt", args));
				}
			}
		}

		List<ConnectionPointInterface> cpointsToDelete = new ArrayList<ConnectionPointInterface>();
		for(ConnectionPointInterface cpoint : connectionPoints) {
			String pubType = cpoint.getPublicType();
			// Only InformationMap points are handled. If there are several, the URL and name from
			// the last one win.
			if ("InformationMap".equals(pubType)) {

				String path = cpoint.getTargetPath();
				// For delete or batch promotion, fall back to the source path when no target path is set.
				if ((null == path || path.length() == 0)
						&& (operation.getPromotionType() == 2
						|| operation.isBatchProcess())) {
					path = cpoint.getSourcePath();
				}
				cpointsToDelete.add(cpoint);

				if (null == path || path.length() == 0) {
					String[] args = { importItem.getName() };
					operation.getLogger().error(
							CILogicalObjectResources.getResource("CIDEFIL.RequiresInformationMap.fmt.txt", args));
					importItem.setImportState(0);

					// A missing path ends this item with severity 8 before the base write, after
					// it has been marked not imported.
					return 8;

				} else {
					// Create a URL
					PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath(metadataServer, path);
					// Both the URL and the map name stored in the definition come from this one
					// path.
					fullPath.setType("BriefInformationMap");
					// Set the values in the DO for writing.
					metaDO.setInfoMapUrl(fullPath.toString());
					metaDO.setInfoMapName(fullPath.getName());

				}
			}
		}
		for(ConnectionPointInterface cpoint : cpointsToDelete) {
			((ConnectionPoint) cpoint).setActive(false);
			operation.getConnectionManager().removeConnection(cpoint);
		}
		cpointsToDelete.clear();

		// Reply definitions sometimes have references to the
		// responses which could be different between Source and Target.
		// In such cases it is best to update the target's reply definition
		// to note the responses on the target system corresponding to
		// those on Source system.
		List<ResponseListItemDO> allRespDefs = importItem.getLogicalObject().getAllResponseDefinitions();
		try {
			// Codes recorded with the item under "ResponseCodesReferenced" take precedence. The
			// returned list must be mutable, since the fallback appends to it.
			List<String> oldRespCodes = LOHelper.getItemListFromImportItem(
					importItem, "ResponseCodesReferenced");
			if(oldRespCodes.isEmpty()) {
				//fall back to the response codes currently on the definition
				List<ResponseListItemDO> respDOs = metaDO.getResponseList();
				if(respDOs!=null) {
					for(ResponseListItemDO respDO: respDOs) {
						oldRespCodes.add(respDO.getCode());
					}
				}
			}
			// The result is not needed because the definition is changed in place and written by
			// the base call below.
			replaceWithNewResponseDefinitions(operation, metaDO, allRespDefs, oldRespCodes);
		} catch (IOException ie) {
			throw new ApplicationException(ie);
		}

		// The base write comes after the info map, subject and response changes so that it stores
		// them.
		int rv = super.writeImportedContent(operation, importItem, logicalDO);
		if (rv > retVal) {
			retVal = rv;
		}
		//make sure the udf tags used by the published fields exist
		List<FieldInfoTagDO> udfTagsInReplyDef = new ArrayList<FieldInfoTagDO>();
		ReplyDefinitionDO replyDefDO = (ReplyDefinitionDO) logicalDO;
		List<FieldInfoDO> udfs = replyDefDO.getPublishUserDefinedFields();
		if(udfs!=null) {
			// Both tags of every published user-defined field are collected. Null tags are
			// skipped, but duplicates are kept.
			for(FieldInfoDO udf: udfs) {
				if(udf.getTag()!=null) {
					udfTagsInReplyDef.add(udf.getTag());
				}
				if(udf.getTag2()!=null) {
					udfTagsInReplyDef.add(udf.getTag2());
				}
			}
		}
		createUDFTagsIfNeeded(importItem, udfTagsInReplyDef, importLogger, importItem.getName());
		rv = importLogger.getSeverity();
		return rv > retVal ? rv : retVal;
	}

	@Override
	public Class[] getConnectionTypes() {
		return LOConstants.CONN_TYPES_INFOMAP;	
	}


}
