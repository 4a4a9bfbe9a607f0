package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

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
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.visuals.PromotionOptionsInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * ExportListener for diagram and campaign logical objects.
 * 
 */
class CICampaignExportListener extends CIExportListener implements
		PromotionOptionsInterface {
	private CICampaignPromotionOptionsPanel _optionsPanel;
	/**
	 * Starts with the non-batch set. analyzeObjectsToExport picks the batch set or the non-batch
	 * set for each operation.
	 */
	private Class[] _connectionTypes = CICampaignImportListener.CONNECTION_TYPES;

	/**
	 * Constructor.
	 * 
	 * @param type
	 */
	public CICampaignExportListener(TransportableTypeInterface type) {
		super(type);
	}

	/**
	 * @return the ConnectionTypes for this objects
	 */
	public Class[] getConnectionTypes() {
		// The value reflects the last analyzeObjectsToExport call, so it matches the current
		// operation only after that call has run.
		return _connectionTypes;
	}

	/**
	 * Set the appropriate connection types based on batch or not
	 * 
	 * @param isBatch
	 *            - indicate if the export is for batch or not
	 */
	private void setConnectionTypes(boolean isBatch) {
		_connectionTypes = isBatch ? CICampaignImportListener.CONNECTION_TYPES_BATCH
				: CICampaignImportListener.CONNECTION_TYPES;
	}

	/**
	 * Create the export item
	 * 
	 * @param name
     *            The name of the allocated item.
	 * @param id
     *            The id of the allocated item.
	 * @param type
     *            The factory that created this object.
	 * 
	 * @return new export item.
	 */
	public ExportItemInterface createExportItem(String name, String id,
			TransportableTypeInterface type) {
		return LOHelper.newExImItem(
				CICampaignExportItem.class, name, id, type);
	}

	/**
	 * Store the content of the objects from the list.
	 * 
	 * @param operation
	 * @param objects
	 * @return an integer - 0 = success.
	 * @throws TransportException
	 *             - if errors occur storing export package content.
	 * @throws IOException - if errors occur storing export package content.
	 */
	public int exportContent(ExportOperationInterface operation, List objects)
			throws TransportException, IOException, MdException {

		CICampaignLogicalObject campLO = null;
		// The system version is added before any object content is written.
		LOHelper.addCISystemVersionToProperties(operation);
		operation.getPropertiesFile();
		CIPromotionLog exportLogger = CIPromotionLog.getLogger(operation
				.getLogger());

		// can store/retrieve for special types of contents
		ContentHandlerInterface contentHandler = operation.getContentHandler();

		// Holds the largest surrogate key code that any item logs. Negative codes never lower it
		// below the starting 0.
		int retVal = 0;

		for (Iterator it = objects.iterator(); it.hasNext();) {
			CICampaignExportItem ciCampExpItem = (CICampaignExportItem) it
					.next();

			// Items whose content is switched off are left out of the content store. A failure
			// below also switches the flag off for that item.
			if (ciCampExpItem.getIncludeContent()) {

				String objID = ciCampExpItem.getID();

				try {
					campLO = ciCampExpItem.getLogicalObject();

					// Add the diagram's (or campaign's) version number to the content.
					LOHelper.addCIObjectVersionToContent(objID, operation, campLO);

					// Store the binary data, which is the entire object.
					ByteArrayInputStream davContent = new ByteArrayInputStream(campLO.getContent());
					// The whole object is stored as a single binary entry, keyed by the object ID
					// with the name DAVContent.
					contentHandler.addBinaryContent(objID, "DAVContent", davContent);

					// Add calculated items.
					campLO.storeCalculatedItems(objID, operation);

		            // Add the object's access controls.

		            campLO.storeAccessControls(contentHandler, objID);
		            
		            // Store any annotation attachments
		            
		            campLO.storeAnnotationAttachments(objID, operation);

		            // This is kept as a maximum, so one item's nonzero code still stands when
		            // later items return 0.
		            retVal = Math.max(retVal, campLO.logSurrogateKeyCodes(exportLogger));

                    // Store any archived attachments.
                    
                    campLO.storeAttachments(objID, operation);
				}
				catch (ApplicationException e) {
					// A failing item does not stop the loop. Its content flag is cleared, the
					// error is logged, and the next item is processed.
					ciCampExpItem.setIncludeContent(false);

					String message = CILogicalObjectResources.getResource(
							"CIGEN.ProblemExportingObject.fmt.txt",
							new String[] { ciCampExpItem.getName() });
					exportLogger.error(message);
					exportLogger.error(e.getLocalizedMessage(), e);
				}
				catch (Exception e) {
					// There was a problem exporting the content of the object.
					ciCampExpItem.setIncludeContent(false);

					String message = CILogicalObjectResources.getResource(
							"CIGEN.ProblemExportingObject.fmt.txt",
							new String[] { ciCampExpItem.getName() });
					exportLogger.error(message);

					Exception e2 = null;
					// For reflective calls the cause is logged instead of the wrapper. If the
					// cause is null, the wrapper is logged.
					if ( e instanceof InvocationTargetException ) {
						// We only care about the target exceptions that got thrown
						e2 = (Exception) ((InvocationTargetException)e).getCause();
					}

					if ( null != e2 ) {
						exportLogger.error(e2.getLocalizedMessage(), e2);
					}
					else {
						exportLogger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * No options panel for this listener.
	 */
	public JPanel getOptionsPanel(ExportItemInterface[] items,
			ExportOperationInterface exportHandler) {
		return null;
	}

	/**
	 * No options panel for this listener.
	 */
	public JPanel getOptionsPanel(ImportItemInterface[] items,
			ImportOperationInterface importHandler) {
		return null;
	}

	/**
	 * Save any settings from options panel when the user clicks the next button
	 * on the options page.
	 */
	public void saveSettings() {
		if (_optionsPanel != null) {
			_optionsPanel.saveSettings();
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.metadata.promotion.events.ExportListener#analyzeConnections(com.ralnoro.metadata.promotion.ExportOperationInterface,
	 *      java.util.List)
	 */
	public int analyzeConnections(ExportOperationInterface operation,
			List objects) throws MdException, RemoteException {

		// 1. Call into super class
		int rv = super.analyzeConnections(operation, objects);
		// A nonzero result from the base analysis is returned unchanged, and the per-item checks
		// are skipped.
		if (0 != rv) {
			return rv;
		}

		// 2. Analyze the connections between the objects and the objects to
		// export.
		try {
			for (ExportItemInterface exportItem : (List<ExportItemInterface>) objects) {
				// Items of other export item types in the list are ignored here.
				if (exportItem instanceof CICampaignExportItem) {
					CICampaignExportItem item = (CICampaignExportItem) exportItem;
					// Validate the object to ensure there is no conflict.
					// throwing an exception cancels the analysis
					item.getLogicalObject().analyzeExportConnections(operation,
							item);
				}
			}
		} catch (ApplicationException e) {
			// Every checked failure becomes an MdException, so the caller sees only one type of
			// exception.
			throw new MdException(e);
		} catch (ServiceException e) {
			throw new MdException(e);
		} catch (MetadataPromotionException e) {
			throw new MdException(e);
		}

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralnoro.metadata.promotion.events.ExportListener#analyzeObjectsToExport
	 * (com.ralnoro.metadata.promotion.ExportOperationInterface, java.util.List)
	 */
	public int analyzeObjectsToExport(ExportOperationInterface operation,
			List objects) throws MdException {

		// This is set at the start of every analysis, so a listener that serves both batch and
		// interactive exports uses the set for the current operation.
		setConnectionTypes(operation.isBatchProcess()); // adjust connection
														// types if needed

		int rv = super.analyzeObjectsToExport(operation, objects);
		if (0 != rv) {
			return rv;
		}

		// Validate that promotion is allowed for the objects to export.
		LOHelper.validatePromotionAllowed(operation, objects);

		// Reached only when rv is 0, so the validation step never changes the returned code.
		return rv;
	}

}
