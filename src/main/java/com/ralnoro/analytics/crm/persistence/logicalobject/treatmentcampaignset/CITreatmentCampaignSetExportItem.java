/*
 * Represents one treatment campaign set being exported. It carries an include-content flag that
 * the export listener reads and clears. It loads the set's logical object from the export
 * operation when asked. It answers relationship queries with the campaigns or diagrams that the
 * set includes or that reference it. Each logical-object lookup reads the repository again, and
 * nothing is cached on the item.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.metadata.TreatmentCampaignSetIOInterface;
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
import java.util.List;

public class CITreatmentCampaignSetExportItem extends CIExportItem implements RelatedObjectsInterface
{
	/**
	 * Starts true; CITreatmentCampaignSetExportListener.exportContent skips items whose flag is
	 * false and sets it to false when exporting the item fails.
	 */
	private boolean _includeContent = true;

	public CITreatmentCampaignSetExportItem(String name, String id, TransportableTypeInterface type)
	{
		super(name,id,type);
	}

	public void setIncludeContent(boolean include)
	{
		this._includeContent = include;
	}
 
	public boolean getIncludeContent()
	{
		return this._includeContent;
	}

	/**
	 * Relationship type 0 yields the campaigns this set includes and type 1 the campaigns that
	 * reference it. Any other value, or an ID list that is null or empty, returns null rather than
	 * an empty list. The result keeps the order of the IDs from the logical object, each resolved
	 * against the export operation.
	 */
	public List getRelatedObjects(int relationshipType) throws LogicalTypeException
	{
		List<LogicalObjectInterface> relatedObjects = null;
		// 0: campaigns included by this set; 1: campaigns referencing this set
		if(relationshipType == 0)
		{
			try
			{
				// The set is loaded afresh on every call, since getLogicalObject reads the
				// repository each time.
				CITreatmentCampaignSetLogicalObject trtCampSetLO = this.getLogicalObject();
				List<String> relatedObjectIDs = trtCampSetLO.getIncludedCampaignIDs();
				if(null != relatedObjectIDs && !relatedObjectIDs.isEmpty())
				{
					relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size() + 1);
					for(String id : relatedObjectIDs){
						relatedObjects.add(LOHelper.getDiagOrCampLogicalObject(this.getExportOperation(),id));
					}
				}
			}
			catch(ApplicationException e)
			{
				// Checked failures from loading or resolving are rethrown as LogicalTypeException,
				// the only checked type this method declares.
				throw new LogicalTypeException(e);
			}
			catch(RemoteException e)
			{
				throw new LogicalTypeException(e);
			}
			catch(ServiceException e)
			{
				throw new LogicalTypeException(e);
			}
		}
		else if(relationshipType == 1)
		{
			try
			{
				CITreatmentCampaignSetLogicalObject trtCampSetLO = this.getLogicalObject();
				List<String> relatedObjectIDs = trtCampSetLO.getReferencedByCampaignIDs();
				if(null != relatedObjectIDs && !relatedObjectIDs.isEmpty())
				{
					relatedObjects = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size() + 1);
					for(String id : relatedObjectIDs){
						relatedObjects.add(LOHelper.getDiagOrCampLogicalObject(this.getExportOperation(),id));
					}
				}
			}
			catch(ApplicationException e)
			{
				throw new LogicalTypeException(e);
			}
			catch(RemoteException e)
			{
				throw new LogicalTypeException(e);
			}
			catch(ServiceException e)
			{
				throw new LogicalTypeException(e);
			}
		}

		return relatedObjects;
	}

	/**
	 * Return the instance of the TreatmentCampaignSet instance associated with this export item.
	 * @return TreatmentCampaignSet logical object this export item represents.
	 */
	@Override
	public CITreatmentCampaignSetLogicalObject getLogicalObject() throws ApplicationException
	{
		// Uses this item's own exported ID.
		return this.getLogicalObject(this.getID());
	}

	/**
	 * Return the instance of the TreatmentCampaignSet instance for the object ID requested.
	 * @param id The ID of the object requested.
	 * @return TreatmentCampaignSet logical object for the ID requested.
	 */
	public CITreatmentCampaignSetLogicalObject getLogicalObject(String id) throws ApplicationException
	{
		CITreatmentCampaignSetLogicalObject trtCampSetLO = null;
		try
		{
			// The smart object is requested with the metadata type "Group" and must implement
			// TreatmentCampaignSetIOInterface, or the cast throws ClassCastException.
			TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface)PromotionUtil.getSmartObject(this.getExportOperation(),id,"Group");
			// The logical type is looked up from the smart object's own type name, and its object
			// factory then builds a new logical object from the repository entity.
			CITreatmentCampaignSetType tcsType = (CITreatmentCampaignSetType)Factory.getInstance().getTypeInterface(tcsi.getType());
			trtCampSetLO = (CITreatmentCampaignSetLogicalObject)tcsType.createObjectFactory()
					.createItemFromMetadataObject((Root)tcsi.getRepositoryEntity());
			return trtCampSetLO;
		}
		catch(ServiceException e)
		{
			// Service, remote and logical-type failures are all wrapped in ApplicationException,
			// the only checked type callers must handle.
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
