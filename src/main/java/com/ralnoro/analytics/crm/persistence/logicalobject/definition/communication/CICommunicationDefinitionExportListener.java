/*
 * Exports communication definitions for promotion. exportContent walks the export items. For each
 * item whose content is included, it stores the definition's bytes as binary content keyed by the
 * item id, records the codes in its response list, merges the calculated items of every export
 * definition linked to it, and writes its attachments. analyzeConnections combines the inherited
 * seed list and response definition analyses into one status. A failure on one item is logged and
 * sets status 8, while later items still run.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

class CICommunicationDefinitionExportListener extends CIDefinitionExportListener
{
    private CICommunicationDefinitionPromotionOptionsPanel  _optionsPanel;

    public CICommunicationDefinitionExportListener(TransportableTypeInterface type) 
    {
	    super(type);
    }

    @Override
    public Class[] getConnectionTypes() 
    {
    	// Reuses the import listener's connection types so export and import work with the same
    	// set.
    	return CICommunicationDefinitionImportListener.CONNECTION_TYPES;
    }

    @Override
    public ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type) 
    {
		// Items are built through LOHelper from the communication export item class; exportContent
		// relies on them being CIDefinitionExportItem subclasses for its cast.
		return (ExportItemInterface) LOHelper.newExImItem(CICommunicationDefinitionExportItem.class, name, id, type);
    }

    
	@Override
	public JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface exportHandler)
	{ 
	   return null;
	}
	
	    
	@Override
	public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface importHandler) 
	{
	    return null;
	}

    /* Save settings from stuff added to Export UI
     ------------------------------------------------------------------
    */
    @Override
    public void saveSettings() 
    {
        // Forwards only when a panel has been set; otherwise saving settings does nothing.
        if (_optionsPanel != null) _optionsPanel.saveSettings();
    }    
 
    @Override
    public int analyzeConnections(ExportOperationInterface operation, List objects) throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
 	{
 		int rv = 0;
		//get all referenced seed lists. 
		rv = analyzeConnectionsForSeedLists(operation, objects);
		// A non-zero response definition result replaces the seed list result. So seed 4 and
		// response 0 give 4, seed 0 and response 8 give 8, and seed 8 and response 4 give 4.
		int rv2 = analyzeConnectionsForResponseDefinitions(operation, objects);
		if( rv2 != 0) {
			rv = rv2;
		}
		return rv;
 	}
	@Override
	public int exportContent(ExportOperationInterface operation, List objects) 
    throws com.ralnoro.services.TransportException, java.io.IOException, MdException 
	{
	    CIDefinitionLogicalObject defLO = null;
	  
	    //add the CI System version to the properties file.
	    LOHelper.addCISystemVersionToProperties(operation);
		    
	    //first get the properties file for the export operation
	    operation.getPropertiesFile();
	    Log exportLogger = operation.getLogger();
	    ContentHandlerInterface contentHandler = operation.getContentHandler();
	    // Stays 0 unless an item fails; it then becomes 8 and remains so for the rest of the loop.
	    int retVal = 0;
	    Iterator it = objects.iterator();
	    while(it.hasNext()){
	        // Every entry in objects must be a CIDefinitionExportItem; any other type raises
	        // ClassCastException here, outside the try.
	        CIDefinitionExportItem ciDefExpItem = (CIDefinitionExportItem)it.next();
	        // Items with content excluded are skipped entirely, so no content, response codes,
	        // calculated items or attachments are written for them.
	        if(ciDefExpItem.getIncludeContent()) {
	            try {
	                //get the id of the definition being exported.
	                String objID = ciDefExpItem.getID();
	                defLO = ciDefExpItem.getLogicalObject();
	                //add the CustomerIntelligence object (ex: campaign def) metadata version to options property
	                LOHelper.addCIObjectVersionToContent(objID, operation, defLO);
	                //get the content
	                byte[] realContent = defLO.getContent();

	                //add the content
	                ByteArrayInputStream davContent = new ByteArrayInputStream(realContent);
	                contentHandler.addBinaryContent(objID, "DAVContent", davContent);


	                // The definition object is loaded by the logical object's UUID, while the
	                // content above is keyed by the item id.
	                String id = ciDefExpItem.getLogicalObject().getUUID();
	                
	                CommunicationDefinitionDO commDefDO = (CommunicationDefinitionDO)defLO.loadDefinitionDO(id);
	                
	                List<ResponseListItemDO> responseList = commDefDO.getResponseList();
	                List<String> responseCodes = new ArrayList<String>();
	                // Iterating a null response list throws inside the try, so the generic catch
	                // logs it and gives status 8.
	                for(ResponseListItemDO response : responseList) {
	                	responseCodes.add(response.getCode());
	                }
	                
	                
	                //add the response list item codes to the promotion properties file.
	                LOHelper.addItemListToExportItem(responseCodes, (CIDefinitionExportItem)ciDefExpItem, "ResponseCodesReferenced");
	               
	                	//associate all the calculatedItems to the CommunicationDefinition from all the Export Definitions.
	                List<String> allCalcItemList = new ArrayList<String>();
	                // Each linked export definition is loaded as its own logical object and adds
	                // its calculated items; null or empty lists are skipped and repeats across
	                // definitions are kept.
	                List exportDefIDs = defLO.getExportDefinitionIDsForThisCommunicationDefinition();
	                Iterator itExportDefs = exportDefIDs.iterator();
	                while(itExportDefs.hasNext()) {
	                	CIDefinitionLogicalObject expDefLO = ciDefExpItem.getLogicalObject((String)itExportDefs.next());
	                	List<String> calcItemList = expDefLO.getCalculatedItems();
	                    if (null != calcItemList && !calcItemList.isEmpty()) {
	                   		allCalcItemList.addAll(calcItemList);
	                    }
	                }
	                	//store the calculated items information in a metadata property
	                defLO.storeCalculatedItems(allCalcItemList, objID, operation);
	                	//write the attachments to file system
	                defLO.storeAttachments(objID, operation);
	                
	            } catch (ApplicationException e) {
	                // Application errors are logged with their own message, and the loop moves on
	                // to the next item.
	                exportLogger.error(e.getMessage(), e);
	                retVal= 8;
	            } catch(Exception e1) {
	                
	                // Reflection failures are unwrapped so the log shows the underlying cause
	                // rather than the wrapper.
	                if(e1 instanceof InvocationTargetException)
		    		{
		    			e1 = (Exception)((InvocationTargetException)e1).getCause();
		    		}
	                // If the unwrapped cause is null, both the message and the logged throwable
	                // are null.
	                String message = (null == e1) ? null : e1.getMessage();
	                //Log exception.
	                exportLogger.error(message, e1);
	                retVal= 8;
	              
	            }
	        }
	    }
	    // 0 when every included item exported without error, otherwise 8.
	    return retVal;
	}
}
