package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Provides specialization for the {@link CICampaignGroupLogicalObject} import
 * item. This is used when campaign groups are imported.
 */
public class CICampaignGroupImportItem extends CIImportItem {

	/**
	 * Constructor
	 * 
	 * @param name Name of the campaign group
	 * @param id ID of the campaign group in repository
	 * @param type instance of {@link TransportableTypeInterface}
	 */
	public CICampaignGroupImportItem(String name, String id,
			TransportableTypeInterface type) {
		super(name, id, type);
		// The item is marked ready when it is constructed.
		readyForImportUse = true;
		_allowOverwrite = false;// overwrite is not allowed
	}

	/**
	 * Returns the instance of {@link CICampaignGroupLogicalObject}
	 * 
	 * @throws ApplicationException
	 *             if the logical object cannot be created.
	 */
	@Override
	public CICampaignGroupLogicalObject getLogicalObject()
			throws ApplicationException {

		CICampaignGroupLogicalObject groupLO = null;
		// The cast is outside the try, so a type that is not a CICampaignGroupType raises an
		// unwrapped ClassCastException.
		CICampaignGroupType groupType = (CICampaignGroupType) getTypeInterface();
		try {
			// The object is resolved by getTargetID() rather than getID(). Its metadata type is
			// taken from the group type, not the fixed "Group" used on export.
			MASmartObjectIOInterface maFlowi = (MASmartObjectIOInterface) PromotionUtil
					.getSmartObject(getImportOperation(), getTargetID(),
							groupType.getMetadataType());

			groupLO = (CICampaignGroupLogicalObject) groupType
					.createObjectFactory().createItemFromMetadataObject(
							(Root) maFlowi.getRepositoryEntity());
		} catch (ServiceException e) {
			// Service, remote and logical-type failures are all rethrown as ApplicationException.
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		return groupLO;
	}

}
