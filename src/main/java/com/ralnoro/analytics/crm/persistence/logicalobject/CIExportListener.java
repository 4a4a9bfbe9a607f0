/*
 * Export listener base that adds a license check after the parent analysis. When either of two
 * products is unlicensed, the export items and both license flags go to a helper that reports
 * against the export operation.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.AbstractExportListener;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.remote.MdException;

import java.util.List;

public abstract class CIExportListener extends AbstractExportListener {

	public CIExportListener(TransportableTypeInterface type) {
		super(type);
	}

	public int analyzeObjectsToExport(ExportOperationInterface operation, List exportItems) throws MdException {
		int retVal = super.analyzeObjectsToExport(operation, exportItems);
		// A nonzero parent result is returned unchanged and skips the license check.
		if (0 != retVal) {
			return retVal;
		}

		Log exportLogger = operation.getLogger();

		try {
			boolean isMALicensed = LOHelper.isMALicensed();
			boolean isRDMLicensed = LOHelper.isRDMLicensed();

			// With both products licensed, nothing is reported.
			if (!isMALicensed || !isRDMLicensed) {
				reportProductItemsByExportItem(operation, exportItems, isMALicensed, isRDMLicensed);
			}

		} catch (ApplicationException e) {
			// A failed license lookup is only logged; the analysis still returns the parent
			// result, 0.
			exportLogger.error(e.getLocalizedMessage(), e);
		}
		return retVal;
	}

	private void reportProductItemsByExportItem(ExportOperationInterface operation, List exportItems, boolean isMALicensed, boolean isRDMLicensed) throws MdException {
		LOHelper.reportUnlicensedProductItemsByExportItem(operation, exportItems, isMALicensed, isRDMLicensed);
	}
}
