/*
 * Represents one treatment campaign set being imported and loads its logical object from the
 * target repository, using the item's target ID and the metadata type of its logical type.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class CITreatmentCampaignSetImportItem extends CIImportItem
{
	/**
	 * <p>Construct with logical type, name (display name), and exported ID</p>
	 * @param name The type-wide unique name
	 * @param id The metadata ID of this object
	 * @param type The logical type this item represents.
	 */
	public CITreatmentCampaignSetImportItem(String name, String id, TransportableTypeInterface type)
	{
		super(name,id,type);
		// Marks the item ready for import use as soon as it is constructed.
		this.readyForImportUse = true;
	}

	@Override
	public CITreatmentCampaignSetLogicalObject getLogicalObject() throws ApplicationException
	{
		CITreatmentCampaignSetLogicalObject tcsLO = null;
		CITreatmentCampaignSetType tcsType = (CITreatmentCampaignSetType)this.getTypeInterface();
		try
		{
			// Looks the object up by target ID, not the exported ID, with the metadata type taken
			// from the type interface rather than a fixed name.
			MASmartObjectIOInterface masoi = (MASmartObjectIOInterface)PromotionUtil.getSmartObject(this.getImportOperation(),
					this.getTargetID(),tcsType.getMetadataType());
			tcsLO = (CITreatmentCampaignSetLogicalObject)tcsType.createObjectFactory().createItemFromMetadataObject((Root)masoi.getRepositoryEntity());
			return tcsLO;
		}
		catch(ServiceException e)
		{
			// Service, remote and logical-type failures are all wrapped in ApplicationException.
			throw new ApplicationException(e);
		}
		catch(RemoteException e)
		{
			throw new ApplicationException(e);
		}
		catch(LogicalTypeException e)
		{
			throw new ApplicationException(e);
		}
	}
}
