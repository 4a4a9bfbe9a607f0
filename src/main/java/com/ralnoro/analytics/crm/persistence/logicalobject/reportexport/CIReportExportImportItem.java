/*
 * Represents a report export item in the import wizard, built from a name, an existing metadata id
 * and a transportable type. Construction marks it ready for import and disallows overwrite.
 * getLogicalObject looks up the smart object for the import operation and target id, then turns
 * its repository entity into a report export logical object through the type's object factory.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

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
 * For import wizard usage. Represents a new or existing metadata item.
 */
public class CIReportExportImportItem extends CIImportItem {

	/**
	 * Constructor
	 * 
	 * @param name
	 *            new item name
	 * @param id
	 *            existing metadata object id
	 * @param typeInterface
	 *            tree type
	 */
	public CIReportExportImportItem(final String name, final String id, final TransportableTypeInterface typeInterface) {
		super(name, id, typeInterface);
		// Both flags are inherited from CIImportItem and are set after super, so these values
		// replace any that the superclass constructor assigned.
		readyForImportUse = true;
		_allowOverwrite=false;
	}

	/** {@inheritDoc} */
	@Override
	public CIReportExportLogicalObject getLogicalObject() throws ApplicationException {

		CIReportExportLogicalObject reportExportLO = null;
		// The cast requires that the item was built with a CIReportExportType; any other type
		// throws ClassCastException.
		CIReportExportType reportExportType = (CIReportExportType) getTypeInterface();
		MASmartObjectIOInterface maFlowi;
		try {
			// The lookup is keyed by the import operation, the target id and the type's metadata
			// type, and the result must implement MASmartObjectIOInterface.
			maFlowi = (MASmartObjectIOInterface)PromotionUtil.getSmartObject(getImportOperation(), getTargetID(), reportExportType.getMetadataType());
			reportExportLO = (CIReportExportLogicalObject) reportExportType.createObjectFactory()
			.createItemFromMetadataObject((Root) maFlowi.getRepositoryEntity());
			return reportExportLO;
		} catch (ServiceException e) {
			// Each checked failure is wrapped as the cause of an ApplicationException, so callers
			// handle only that one exception type.
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
	}
}
