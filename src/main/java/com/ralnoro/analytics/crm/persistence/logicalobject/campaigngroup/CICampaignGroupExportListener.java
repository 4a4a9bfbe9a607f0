/*
 * Supplies campaign-group export items and writes each selected group's content into the export
 * operation's content handler. Before the loop it adds the system version to the operation's
 * properties. Then, for every item whose content flag is set, it loads the logical object and
 * writes the object version, the definition bytes, calculated items, access controls and
 * attachments, in that order. A failing item has its flag cleared and is logged, and the loop goes
 * on with the next item. The analysis step runs the base checks first and validates promotion only
 * when they pass.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Extends {@link CIExportListener}. This class provides the export specific
 * listeners for campaign groups.
 * 
 */
class CICampaignGroupExportListener extends CIExportListener {

	public CICampaignGroupExportListener(TransportableTypeInterface type) {
		super(type);
	}

	/**
	 * Returns the instance of {@link CICampaignGroupExportItem}
	 */
	public ExportItemInterface createExportItem(String name, String id,
			TransportableTypeInterface type) {
		// The item is built by LOHelper from the given class, so exportContent can cast each item
		// to CICampaignGroupExportItem.
		return (ExportItemInterface) LOHelper.newExImItem(
				CICampaignGroupExportItem.class, name, id, type);
	}

	/**
	 * Writes the campaign group definition and its associated content to the
	 * specified exportOperation's ContentHandler.
	 */
	public int exportContent(ExportOperationInterface operation, List objects)
			throws TransportException, IOException,
					MdException {

		CICampaignGroupLogicalObject campGroupLO = null;
		CIPromotionLog exportLogger = CIPromotionLog.getLogger(operation
				.getLogger());
		// Written once per operation, before any item's content.
		LOHelper.addCISystemVersionToProperties(operation);
		operation.getPropertiesFile();
		ContentHandlerInterface contentHandler = operation.getContentHandler();
		String objID = "";
		// Stays 0 when every item succeeds; any failure sets it to 8 and it is never reset, so one
		// bad item out of five still returns 8.
		int retVal = 0;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			CICampaignGroupExportItem ciCampGroupExpItem = (CICampaignGroupExportItem) it
					.next();
			// Items whose flag is already false are skipped without loading their logical object.
			if (ciCampGroupExpItem.getIncludeContent()) {
				objID = ciCampGroupExpItem.getID();
				try {
					campGroupLO = ciCampGroupExpItem.getLogicalObject();

					// The object version is recorded before any of the object's content is added.
					LOHelper.addCIObjectVersionToContent(objID, operation,
							campGroupLO);

					ByteArrayInputStream davContent = new ByteArrayInputStream(
							campGroupLO.getContent());
					// The group definition bytes are stored under the object's ID with the key
					// "DAVContent".
					contentHandler.addBinaryContent(objID, "DAVContent",
							davContent);

					campGroupLO.storeCalculatedItems(objID, operation);
					campGroupLO.storeAccessControls(contentHandler, objID);

					campGroupLO.storeAttachments(objID, operation);
				} catch (ApplicationException e) {
					// Clearing the flag marks this item as not exported; content written before
					// the failure stays in the handler.
					ciCampGroupExpItem.setIncludeContent(false);
					String message = CILogicalObjectResources.getResource(
									"CIGEN.ProblemExportingObject.fmt.txt",
									new String[] { ciCampGroupExpItem.getName() });
					exportLogger.error(message);
					exportLogger.error(e.getLocalizedMessage(), e);
					retVal = 8;
				} catch (Exception e) {
					ciCampGroupExpItem.setIncludeContent(false);
					String message = CILogicalObjectResources.getResource(
									"CIGEN.ProblemExportingObject.fmt.txt",
									new String[] { ciCampGroupExpItem.getName() });
					exportLogger.error(message);
					Exception e2 = null;
					// For a reflective call, the underlying cause is logged instead of the
					// wrapper; if there is no cause, the wrapper itself is logged.
					if (e instanceof InvocationTargetException)
						e2 = (Exception) ((InvocationTargetException) e)
								.getCause();
					if (null != e2) {
						exportLogger.error(e2.getLocalizedMessage(), e2);
					} else {
						exportLogger.error(e.getLocalizedMessage(), e);
					}
					retVal = 8;
				}
			}
		}
		return retVal;
	}

	public JPanel getOptionsPanel(ImportItemInterface[] items,
			ImportOperationInterface importHandler) {
		// Campaign groups provide no options panel.
		return null;
	}

	/**
	 * There are no settings to save.
	 */
	public void saveSettings() {
	}

	/**
	 * Validates whether promotion of the selected export(s) is allowed
	 */
	@Override
	public int analyzeObjectsToExport(ExportOperationInterface operation,
			List objects) throws MdException {
		// A nonzero base result is returned at once and promotion validation is skipped.
		int rv = super.analyzeObjectsToExport(operation, objects);
		if (0 != rv) {
			return rv;
		}

		// Runs only after the base checks return 0, and it does not change rv, which is returned
		// as 0.
		LOHelper.validatePromotionAllowed(operation, objects);
		return rv;
	}

}
