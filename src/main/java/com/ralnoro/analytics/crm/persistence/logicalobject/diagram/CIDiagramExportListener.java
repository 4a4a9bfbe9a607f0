package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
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
 * This is the export listener for diagram export/promotion. The main task is to store the DAV
 * resource into the ContentHandler.
 */
class CIDiagramExportListener extends CIExportListener {

	/** A reference to a panel that displays diagram-specific settings. */
	private CIDiagramPromotionOptionsPanel _optionsPanel;
	/**
	 * Holds the non-batch types until analyzeObjectsToExport picks by the operation's batch flag.
	 */
	private Class[] _connectionTypes = CIDiagramImportListener.CONNECTION_TYPES;
	
	public CIDiagramExportListener(TransportableTypeInterface type) {
		super(type);
	}

	public Class[] getConnectionTypes() {
		return _connectionTypes;
	}
	
	private void  setConnectionTypes (final boolean isBatch) {
		_connectionTypes = (isBatch) ? 
			CIDiagramImportListener.CONNECTION_TYPES_BATCH : 
			CIDiagramImportListener.CONNECTION_TYPES;
	}

	/** This is used by the export operation to create an ExportItem */
	public ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type) {
		return LOHelper.newExImItem(CIDiagramExportItem.class, name, id, type);
	}

	/** Stores the DAV resource into the ContentHandler */
	public int exportContent(ExportOperationInterface operation, List objects) throws TransportException,
																					  IOException,
																					  MdException {
		CICampaignLogicalObject diagLO = null;			
		
		/* Places the CI system version into the operation properties */
		LOHelper.addCISystemVersionToProperties(operation);
		
		operation.getPropertiesFile();
		
		Log exportLogger = operation.getLogger();
		
		ContentHandlerInterface contentHandler = operation.getContentHandler();
		int retVal = 0;
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			// Every object must be a CIDiagramExportItem. The cast is outside the try, so another
			// type aborts the whole export.
			CIDiagramExportItem ciDiagExpItem = (CIDiagramExportItem) it.next();
			if (ciDiagExpItem.getIncludeContent()) {
				String objID = ciDiagExpItem.getID();
				try {
					diagLO = ciDiagExpItem.getLogicalObject();
					
					// Each item is stored in this order: object version, the DAV bytes under the
					// item's ID, calculated items, then access controls. A failure partway leaves
					// the parts already added; only the include flag is cleared.
					LOHelper.addCIObjectVersionToContent(objID, operation, diagLO);
					
					ByteArrayInputStream davContent = new ByteArrayInputStream(diagLO.getContent());
					
					contentHandler.addBinaryContent(objID, "DAVContent", davContent);
					
					diagLO.storeCalculatedItems(objID, operation);
					
					diagLO.storeAccessControls(contentHandler, objID);
				} catch (ApplicationException e) {
					/* This exception may be due to bad objects in the package.
					 * So log the exception's localized description. */
					ciDiagExpItem.setIncludeContent(false);
					String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
																		   new String[] {ciDiagExpItem.getName()});
					exportLogger.error(message);
					exportLogger.error(e.getLocalizedMessage(), e);
					// One failed item does not stop the loop. The return value stays 8 once any
					// item fails and is 0 when all succeed.
					retVal = 8;
				} catch(Exception e) {
					// Clearing the flag tells handlers that ask getIncludeContent not to store
					// this item.
					ciDiagExpItem.setIncludeContent(false);
					String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
																		   new String[] {ciDiagExpItem.getName()});
					exportLogger.error(message);
					
					/* Log the wrapped cause of an InvocationTargetException, otherwise the exception itself. */
					Exception e2 = null;
					// A reflective call hides the real error, so its cause is logged. With no
					// cause, the wrapper itself is logged.
					if (e instanceof InvocationTargetException) {
						e2 = (Exception)((InvocationTargetException)e).getCause();
					}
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

	/** No options panel is provided. */
	public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface importHandler) {
		return null;
	}

	/** This is called by the import operation after the import operation has performed the import
	 *   of the data from the package.
	 */
	public void saveSettings() {
		if (_optionsPanel != null)
			_optionsPanel.saveSettings();
	}

	@Override
	public int analyzeConnections(ExportOperationInterface operation, List objects) 
	  throws MdException, RemoteException {
		int rv = super.analyzeConnections(operation, objects);
		// A non-zero result from the superclass is returned at once, and the diagram-specific
		// analysis is skipped.
		if (0 != rv) {return rv;}
		
		try {
			for (ExportItemInterface exportItem : (List<ExportItemInterface>)objects) {
				if (exportItem instanceof CIDiagramExportItem) {
					CIDiagramExportItem item = (CIDiagramExportItem) exportItem;
					item.getLogicalObject().analyzeExportConnections(operation, item);
				}
			}
			return rv;
		} catch (ApplicationException e) {
			// Checked failures are rethrown as MdException with the cause kept.
			throw new MdException(e);
		} catch (ServiceException e) {
			throw new MdException(e);
		} catch (MetadataPromotionException e) {
			throw new MdException(e);
		}
	}

	@Override
	public int analyzeObjectsToExport(ExportOperationInterface operation,
									  List objects) throws com.ralnoro.metadata.remote.MdException {
		// This is set before the superclass analysis so getConnectionTypes reflects this
		// operation's batch flag while that analysis runs.
		setConnectionTypes(operation.isBatchProcess());
		int rv = super.analyzeObjectsToExport(operation, objects);
		// A non-zero superclass result skips the promotion eligibility check below.
		if (0 != rv) {return rv;}
		
		/* Once connections are analyzed (superclass), we have a list of objects
		 * that can be used to validate the package eligibility.
		 */
		LOHelper.validatePromotionAllowed(operation, objects);
		
		return rv;
	}

}
