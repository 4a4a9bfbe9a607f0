/*
 * Exports treatment campaign sets, one export item at a time, skipping items no longer flagged to
 * include content. For each item it writes the set's version, its DAV content as binary content,
 * its campaign reference lists, access controls and attachments through the operation's content
 * handler. The priority-ordered campaign references are also written as three parallel lists of
 * GUID, name and parent folder, filled by two lookup helpers. A failure on one item is logged,
 * clears that item's include flag and makes the export return 8, but the remaining items are still
 * processed. Before export, analysis runs the base checks and then the promotion validation.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

import com.ralnoro.analytics.crm.cm.client.IdNameAndFolderDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

class CITreatmentCampaignSetExportListener extends CIExportListener
{
	/**
	 * <p>Constructor which initializes it with the logical type to which this item belongs.</p>
	 * @param type
	 */
	public CITreatmentCampaignSetExportListener(TransportableTypeInterface type)
	{
		super(type);
	}

	public ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type)
	{
		// Items are created as CITreatmentCampaignSetExportItem so that exportContent can cast
		// each object it receives.
		return LOHelper.newExImItem(CITreatmentCampaignSetExportItem.class,name,id,type);
	}

	public int exportContent(ExportOperationInterface operation, List objects)
			throws TransportException, IOException, MdException
	{
		CITreatmentCampaignSetLogicalObject tcsLO = null;
		CIPromotionLog exportLogger = CIPromotionLog.getLogger(operation.getLogger());
		LOHelper.addCISystemVersionToProperties(operation);
		operation.getPropertiesFile();
		ContentHandlerInterface contentHandler = operation.getContentHandler();
		// Stays 0 only if every included item exported without an exception; any failure sets it
		// to 8 for the whole call.
		int retVal = 0;

		for(Iterator it = objects.iterator(); it.hasNext();)
		{
			// Every object in the list must be a CITreatmentCampaignSetExportItem, as produced by
			// createExportItem, or the cast throws.
			CITreatmentCampaignSetExportItem tcsExpItem = (CITreatmentCampaignSetExportItem)it.next();
			// Items already excluded, for example by an earlier failure, are skipped without
			// writing anything.
			if(!tcsExpItem.getIncludeContent())
			{
				continue;
			}
			String objID = tcsExpItem.getID();

			try
			{
				// Load the logical object for this export item.
				tcsLO = tcsExpItem.getLogicalObject();

				// Save the object version with the content
				LOHelper.addCIObjectVersionToContent(objID, operation, tcsLO);

				// Add the DAV content as its own binary content
				ByteArrayInputStream davContent = new ByteArrayInputStream(tcsLO.getContent());
				contentHandler.addBinaryContent(objID,"DAVContent",davContent);

				// The data object supplies the three ID lists written next, and the same object is
				// passed to getReferencedCampaigns so names and folders match those IDs.
				TreatmentCampaignSetDO tcsDO = tcsLO.loadDO();
				LOHelper.addItemListToExportItem(tcsDO.getCampaignsReferenced(), tcsExpItem,"CampaignsReferenced");
				LOHelper.addItemListToExportItem(tcsDO.getCampaignsReferencedBy(), tcsExpItem,"CampaignsReferencedBy");
				LOHelper.addItemListToExportItem(tcsDO.getCampaignsReferencedPriority(), tcsExpItem,"CampaignsReferencedPriority");
				// The three lists are filled in one pass over the priority IDs, so index i in each
				// refers to the same campaign. For priority IDs [A, B] where only A is in refList,
				// with name "N", the lists become [A, B], ["N", ""] and [A's parent folder, ""].
				List<String> campaignsReferencedPriorityGUIDList = new ArrayList<>();
				List<String> campaignsReferencedPriorityNameList = new ArrayList<>();
				List<String> campaignsReferencedPriorityParentFolderList = new ArrayList<>();
				List<IdNameAndFolderDO> refList = tcsLO.getReferencedCampaigns(tcsDO);
				for(String id : tcsDO.getCampaignsReferencedPriority()) {
					campaignsReferencedPriorityGUIDList.add(id);
					String name = findNameFromReferenceList(refList, id);
					campaignsReferencedPriorityNameList.add(name);
					String parentFolder = findParentFolderFromReferenceList(refList, id);
					campaignsReferencedPriorityParentFolderList.add(parentFolder);
				}
				
				LOHelper.addItemListToExportItem(campaignsReferencedPriorityGUIDList, tcsExpItem,"CampaignsReferencedPriorityGUID");
				LOHelper.addItemListToExportItem(campaignsReferencedPriorityNameList, tcsExpItem,"CampaignsReferencedPriorityName");
				LOHelper.addItemListToExportItem(campaignsReferencedPriorityParentFolderList, tcsExpItem,"CampaignsReferencedPriorityParentFolder");
				
				// Store access controls
				tcsLO.storeAccessControls(contentHandler,objID);

				// Save attachments
				tcsLO.storeAttachments(objID, operation);
				
			}
			catch(ApplicationException e)
			{
				// Clearing the flag records that this item's content was not fully written; the
				// loop then continues with the next item.
				tcsExpItem.setIncludeContent(false);
				String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
						new String[] {tcsExpItem.getName()});
				exportLogger.error(message);
				exportLogger.error(e.getLocalizedMessage(),e);
				retVal = 8;
			}
			catch(Exception e)
			{
				tcsExpItem.setIncludeContent(false);
				String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
						new String[] {tcsExpItem.getName()});
				exportLogger.error(message);
				Exception e2 = null;
				// An InvocationTargetException is unwrapped so the log shows the exception its
				// invoked method threw rather than the reflective wrapper; if it has no cause, the
				// wrapper itself is logged.
				if(e instanceof InvocationTargetException)
				{
					e2 = (Exception)((InvocationTargetException)e).getCause();
				}
				if(null != e2)
				{
					exportLogger.error(e2.getLocalizedMessage(),e2);
				}
				else
				{
					exportLogger.error(e.getLocalizedMessage(),e);
				}
				retVal = 8;
			}
		}

		return retVal;
	}
	/**
	 * Linear search that returns the name of the first reference whose ID equals findId. An
	 * unmatched ID or a null name both give "", which keeps the name list the same length as the
	 * GUID list.
	 */
	private String findNameFromReferenceList(List<IdNameAndFolderDO> refList, String findId) {
		String retVal = "";
		
		for (IdNameAndFolderDO ref : refList) {
			if (ref.getId().equals(findId)) {
				retVal = ref.getName() == null ? "" : ref.getName();
				break;
			}
		}
		return retVal;
	}
	/**
	 * Same search as findNameFromReferenceList, but returns the parent folder of the matching
	 * reference's folder; no match or a null folder gives "".
	 */
	private String findParentFolderFromReferenceList(List<IdNameAndFolderDO> refList, String findId) {
		String retVal = "";
		
		for (IdNameAndFolderDO ref : refList) {
			if (ref.getId().equals(findId)) {
				retVal = ref.getFolder() == null ? "" : ref.getFolder().getParentFolder();
				break;
			}
		}
		return retVal;
	}
	
	public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface importHandler)
	{
		// No import options panel is offered for this type.
		return null;
	}

	public void saveSettings()
	{
		// no settings to save
	}

	@Override
	public int analyzeObjectsToExport(ExportOperationInterface operation, List objects) throws MdException
	{
		// Validation runs only when the base analysis returns 0; any other code is passed back
		// unchanged.
		int rv = super.analyzeObjectsToExport(operation,objects);
		if(0 != rv)
		{
			return rv;
		}

		// Run validation
		LOHelper.validatePromotionAllowed(operation,objects);
		return rv;
	}
}
