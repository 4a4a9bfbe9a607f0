/*
 * Represents one campaign group in an export and records whether its content should be written,
 * with the flag defaulting to true. It rebuilds the group's logical object by loading the group
 * smart object through the current export operation and passing its repository entity to the
 * object factory of the group's type. For relationship type 0 it lists related objects by turning
 * each included campaign ID into a logical object. Checked failures are rethrown as the single
 * exception type each method declares.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides an export item for {@link CICampaignGroupLogicalObject}
 */

public class CICampaignGroupExportItem extends CIExportItem implements
		RelatedObjectsInterface {

	/**
	 * The export listener clears this flag when writing the item's content fails, and it skips
	 * items whose flag is false.
	 */
	private boolean _includeContent = true;

	public CICampaignGroupExportItem(String name, String id,
			TransportableTypeInterface type) {
		super(name, id, type);
	}

	public void setIncludeContent(boolean include) {
		_includeContent = include;
	}

	public boolean getIncludeContent() {
		return _includeContent;
	}

	/**
	 * Gets the objects related to the currently selected object
	 * 
	 * @param relationshipType - only type 0 yields related objects, type 1 yields null
	 * @return List object of {@link LogicalObjectInterface}
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getRelatedObjects(int relationshipType)
			throws LogicalTypeException {
		List relatedObjects = null;
		// Any relationship type other than 0 or 1 also falls through and returns null.
		if (relationshipType == 0) {
			try {
				CICampaignGroupLogicalObject groupLO = getLogicalObject();
				List relatedObjectIDs = groupLO.getIncludedCampaignIDs();
				// When there are no included campaign IDs, or the list is null, the result stays
				// null rather than an empty list.
				if (null != relatedObjectIDs && !relatedObjectIDs.isEmpty()) {
					relatedObjects = new ArrayList(relatedObjectIDs.size() + 1);
					for (Iterator iter = relatedObjectIDs.iterator(); iter
							.hasNext();) {
						String id = (String) iter.next();
						// Each ID is resolved within the same export operation and added in the
						// order of the ID list, so three IDs give three objects in that order.
						relatedObjects
								.add(LOHelper.getDiagOrCampLogicalObject(getExportOperation(), id));
					}
				}
			} catch (ApplicationException e) {
				throw new LogicalTypeException(e);
			} catch (RemoteException e) {
				throw new LogicalTypeException(e);
			} catch (ServiceException e) {
				throw new LogicalTypeException(e);
			}
		} else if (relationshipType == 1) {
			return null;
		}

		return relatedObjects;
	}

	/**
	 * Creates the logical object and returns it. 
	 */
	@Override
	public CICampaignGroupLogicalObject getLogicalObject()
			throws ApplicationException {
		// Uses this item's own ID; the overload below also accepts any other group ID.
		return getLogicalObject(getID());
	}

	/**
	 * creates the logicalObject based on the ID of the smartObject
	 * @param id - smartobject ID
	 * @throws ApplicationException
	 */
	public CICampaignGroupLogicalObject getLogicalObject(String id)
			throws ApplicationException {
		CICampaignGroupLogicalObject groupLO = null;
		try {
			// The smart object is looked up by ID under the "Group" metadata type, in the context
			// of this item's export operation.
			MALWDefinitionIOInterface mafi =  (MALWDefinitionIOInterface) PromotionUtil.getSmartObject(
					getExportOperation(), id, "Group");
			// The type interface is chosen from the smart object's own type, and the cast fails if
			// that type is not a campaign group type.
			CICampaignGroupType groupType = (CICampaignGroupType) Factory
			.getInstance().getTypeInterface(mafi.getType());
			groupLO = (CICampaignGroupLogicalObject) groupType
					.createObjectFactory().createItemFromMetadataObject(
							(Root) mafi.getRepositoryEntity());
		} catch (ServiceException e) {
			// Lookup and creation failures surface to callers as ApplicationException only.
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		return groupLO;
	}

}
