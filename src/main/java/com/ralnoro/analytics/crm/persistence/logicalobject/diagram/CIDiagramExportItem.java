package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This represents a Diagram item in a package.
 */
public class CIDiagramExportItem extends CIExportItem implements RelatedObjectsInterface {

	/**
	 * This property informs the export listener whether this item's content is available to be
	 * exported. This flag is set by the listener when an exception was received during attempts to
	 * generate the content.
	 */
	private boolean _includeContent = true;

	/**
	 * @param name
	 *            The name of the item.
	 * @param id
	 *            The "repository ID" of the metadata object with which this promotion object is
	 *            associated.
	 * @param type
	 *            The transportable type of the item.
	 */
	public CIDiagramExportItem(String name, String id, TransportableTypeInterface type) {
		super(name, id, type);
	}

	/** This is used to indicate whether the export handler should include this item's content. */
	public void setIncludeContent(boolean include) {
		// The export listener clears this when generating content fails, so later handlers skip
		// the item.
		_includeContent = include;
	}

	/** This is used by export handlers to determine whether the content of this item will be stored. */
	public boolean getIncludeContent() {
		return _includeContent;
	}

	@SuppressWarnings("unchecked")
	public List getRelatedObjects(int relationshipType) throws com.ralnoro.metadata.logical.LogicalTypeException {
		// Null is returned for any type other than 0. It is also returned for type 0 when an
		// inbound object has no linked IDs and every linked list is null.
		List<LogicalObjectInterface> relatedObjects = null;
		Log exportLogger = getExportOperation().getLogger();

		// Find the dependencies between the migrating object and any other object.
		if (relationshipType == 0) {
			try {
				/* Linked campaigns and diagrams; inbound objects also bring their linked events,
				 * processes and global variables, others their linked report exports. */
				CICampaignLogicalObject diagLO = getLogicalObject();
				List<String> relatedObjectIDs = diagLO.getLinkedCampaignAndDiagramIds();
				if (null != relatedObjectIDs && false == relatedObjectIDs.isEmpty()) {
					relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size());
					for (String id : relatedObjectIDs) {
						// A null lookup result is skipped rather than added.
						LogicalObjectInterface lo = LOHelper.getDiagOrCampLogicalObject(
							getExportOperation (), id);
						if (null != lo) {relatedObjects.add(lo);}
					}
				}
				
				if (diagLO.isInboundCampaignOrDiagram()) {
					List<LogicalObjectInterface> relatedObjectLOs = diagLO.getLinkedEvents(getExportOperation());
					
					// Whichever sublist is first non-null creates the list, sized to that sublist.
					// A null sublist adds nothing.
					if (null == relatedObjects && null != relatedObjectLOs) {relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());}
					if (null != relatedObjectLOs) {relatedObjects.addAll(relatedObjectLOs);}
					
					relatedObjectLOs = diagLO.getLinkedProcesses(getExportOperation());
					if (null == relatedObjects && null != relatedObjectLOs) {relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());}
					if (null != relatedObjectLOs) {relatedObjects.addAll(relatedObjectLOs);}
					
					relatedObjectLOs = diagLO.getLinkedGlobalVariables(getExportOperation());
					if (null == relatedObjects && null != relatedObjectLOs) {relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());}
					if (null != relatedObjectLOs) {relatedObjects.addAll(relatedObjectLOs);}
				} else {
					// Objects that are not inbound always get a list, possibly empty, holding
					// their report exports.
					if (null == relatedObjects) {relatedObjects = new ArrayList<LogicalObjectInterface>();}
					relatedObjects.addAll(diagLO.getLinkedReportExports(getExportOperation()));
				}
				
			} catch (ApplicationException e) {
				// Application, remote and service failures all surface as LogicalTypeException
				// with the cause kept.
				throw new LogicalTypeException(e);
			} catch (RemoteException e) {
				throw new LogicalTypeException(e);
			} catch (ServiceException e) {
				throw new LogicalTypeException(e);
			}
		} else if (relationshipType == 1) {
			// Used-by lookups are not supported. This is only logged, and null is returned.
			String msg = CILogicalObjectResources.getResource(
				"CIGEN.UsedByInfoNotAvailable.fmt.txt", new String[] {_type.getDisplayType()});
			exportLogger.info(msg);
		}
		return relatedObjects;
	}	
	
	@Override
	public CICampaignLogicalObject getLogicalObject() throws ApplicationException {
		// Uses this item's own repository ID.
		return getLogicalObject(getID());
	}

	/**
	 * Loads the smart object for the id, resolves its logical type and builds the campaign logical
	 * object from its repository entity. The casts assume the id names a diagram, and checked
	 * failures become ApplicationException.
	 */
	public CICampaignLogicalObject getLogicalObject(String id) throws ApplicationException {
		CICampaignLogicalObject diagLO = null;
		
		try {
			MAFlowIOInterface mafi = (MAFlowIOInterface) PromotionUtil.getSmartObject(getExportOperation(), id, "TransformationActivity");
			CIDiagramType diagType = (CIDiagramType) Factory.getInstance().getTypeInterface(mafi.getType());
			diagLO = (CICampaignLogicalObject) diagType.createObjectFactory().createItemFromMetadataObject((Root) mafi.getRepositoryEntity());
		} catch (ServiceException e) {
            /* It is a service exception. This is an application error. */
            throw new ApplicationException (e);
		} catch (RemoteException e) {
            /* It is a remote exception. This is an application error. */
            throw new ApplicationException (e);
		} catch (LogicalTypeException e) {
            /* It is a logical type exception. This is an application error. */
            throw new ApplicationException (e);
		}
		
		return diagLO;
		
	}
	
}
