package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ResponseChannelCodeCorrection;
import com.ralnoro.analytics.crm.cm.client.ResponseChannelHelper;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.IOPersistenceConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.SequenceGenerator;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.util.ResponseHelper;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.DefaultPromotionItem;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportNameValidatorInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Provides methods for importing Response Definition objects to a target repository.
 * <p>
 * This class overrides the updateObjects(...) method to map new surrogate keys and response codes for the
 * imported Response Definitions. Ordered content importing is done in the importOrderedContent method.
 * </p>
 */
public class CIResponseDefinitionImportListener extends CIDefinitionImportListener implements OrderedContentImporter
{
	
	/**
	 * Constructs a new input listener for promotions.
	 *
	 * @param type the type of the object associated with this listener.
	 */
	public CIResponseDefinitionImportListener(TransportableTypeInterface type) 
	{
	    // The constructor sets the default folder to the Products root, allows subfolders, and
	    // registers with OrderedContentImportManager under PRIORITY_RESPONSEDEFINITION. The
	    // manager later calls importOrderedContent for this type.
	    super(type);
	    
	    // set the default folder to Products root folder
	    setFolderLocation(IOPersistenceConstants.PRODUCTSCIROOTFOLDER_ARRAY);
	    
	    // allow this object type to be imported into subfolders
	    setSubfolderAllowed(true);

	    // register this object with the OrderedContentImportManager for ordered importing
	    OrderedContentImportManager.getInstance().registerImporter("CIResponseDefinition", OrderedContentImportManager.PRIORITY_RESPONSEDEFINITION, this);	    
	}
	
	/**
	 * Creates an instance of an item used during import to contain information necessary to do the promotion.
	 * @param name
	 * @param id
	 * @param type
	 * @return an object that implements ImportItemInterface. In this case, a CIResponseDefinitionImportItem.
	 */
	public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type)
	{
		// The items created here are later cast to CIDefinitionImportItem in updateObjects and
		// importOrderedContent.
		return LOHelper.newExImItem(CIResponseDefinitionImportItem.class, name, id,type);
	}

	/**
	 * This overrides the base implementation to indicate specifically that ordered content importing is to be done.
	 */	
    public int importContent(ImportOperationInterface operation, List objects)
        throws TransportException, IOException
    {
    	// The objects list is not passed on here. The manager runs the whole operation, and this
    	// type's items are processed in importOrderedContent.
    	return OrderedContentImportManager.getInstance().run(operation);
    }
    
	/**
	 * Imports the content of the given Response Definitions and then applies the mapped surrogate keys and
	 * response codes, the target folder, and corrections of clashing response and channel codes.
	 */	
	public int importOrderedContent(ImportOperationInterface operation, List objects, int priority) throws TransportException, IOException 
	{
		// retVal carries the highest severity seen: 0 for none, 4 when codes were changed or
		// corrected. The final result is also raised to the logger's severity.
		int retVal = 0;
		
		// this first calls the super (base) class method of import code. It attempts to import the actual OMR to the server.
		retVal = super.importContent(operation, objects);
		
		// create a new CIPromotionLog from the core e.Intelligence PromotionLog
		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		
		CIDefinitionLogicalObject defLO = null;
		
		// if further changes made to this Response Definition, the change must be saved.
		boolean saveChanges = false;

		Iterator it = objects.iterator();

		while(it.hasNext())
		{	
		    // Items must be CIDefinitionImportItem. Import state 0 means skipped. State 1 is the
		    // only state in which the item's name is applied.
		    CIDefinitionImportItem ciDefImpItem = (CIDefinitionImportItem) it.next();
			int importState = ciDefImpItem.getImportState();
			
			// only process items which are not skipped
			if(importState != 0)
			{			    
			    try
			    {	
				    defLO = ciDefImpItem.getLogicalObject();
					// The loaded definition is changed in memory only. It is written back by
					// saveDefinitionDO, and only when saveChanges is set.
					ResponseListItemDO respDefDO = (ResponseListItemDO)defLO.loadDefinitionDO(defLO.getUUID());
					
					// ensure that the ID matches the UUID of the logical object
					if(respDefDO.getId().equals(defLO.getUUID()) == false) 					    
					{   
					    saveChanges = true;
					    // Mapped codes are keyed by UUID in updateObjects, and the lookups below
					    // use respDefDO.getId(). The ID must therefore equal the UUID first, or no
					    // mapping would be found.
					    respDefDO.setId(defLO.getUUID());
					}

					// set the folder from the target path
					String[] targetPath = ciDefImpItem.getTargetPath();
					FolderDO folder = LOHelper.folderDOFromPath(targetPath);
					respDefDO.setFolder(folder);

					// apply the mapped surrogate key, if any
                    String sk = (String)getMappedCodeFor(operation, respDefDO.getId(), "SkResponse");
                    if(sk != null) 
                    {
                        try 
                        {
                            // A mapped key that does not parse as a long is logged as an error and
                            // the current key is kept. saveChanges is still set.
                            respDefDO.setSurrogateKeyNbr(Long.parseLong(sk));
                        }
                        catch(NumberFormatException nfe) 
                        {
                            operation.getLogger().error(CILogicalObjectResources.getResource("CIIL.InvalidNumberFormat.fmt.txt", new String[] {sk}));
                        }
                    	saveChanges = true;
                    }
                    // apply the mapped Response Code (Response Number), if any
                    String newCode = (String)getMappedCodeFor(operation, respDefDO.getId(), "ResponseNbr");	                    
                    if(null != newCode) {
                    	saveChanges = true;
                    	// set the new Response code
                	    respDefDO.setCode(newCode);                    	
                    }	                   
                    // The name is taken from the import item only for state 1 when content is
                    // included.
                    if(importState == 1)
					{
					    // are we importing content?
					    if(ciDefImpItem.getIncludeContent())
					    {   // set the name
					        saveChanges = true;
					        String newName = ciDefImpItem.getName();
					        respDefDO.setName(newName);
					    }
					}
					// correct blank and duplicate channel codes
					int rv = verifyResponseChannelCodes(operation, respDefDO, defLO);
					// we won't save changes here - we'll find out from the return value
					retVal = (retVal > rv) ? retVal : rv;
					
                    // The code is read before checkResponseCode may replace it, so the warning can
                    // show both the old and the new code.
                    String responseCode = respDefDO.getCode();
                    boolean responseCodeChanged = checkResponseCode(operation, respDefDO, defLO);
                    if(responseCodeChanged) {
                    	saveChanges = true;    
                    	
                    	String newResponseCode = respDefDO.getCode();
                    	String name = respDefDO.getName();

                    	String[] strVals = new String[] {name, responseCode, newResponseCode};
                    	String warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.ResponseCodeCodeChanged.fmt.txt", strVals);
                    	importLogger.warn(warnMsg);
                    	
                    	retVal = 4;
                    }
										
					boolean replaceNonExistentChannels = defLO.replaceNonExistentChannels(respDefDO, importLogger);
					if(replaceNonExistentChannels) {
						saveChanges = true;
					}

					// delete response channel code pairs if this is a PASTE operation
					if (isAnyPaste(operation.getPromotionType()))
					{
						// For any paste, all response/channel code pairs are cleared. An existing
						// list is replaced with an empty one, and the codes string is always set
						// to "".
						if(respDefDO.getChannelCodeList() != null)
						{
						    respDefDO.setChannelCodeList(new ArrayList());
						}
						respDefDO.setChannelCodesString("");
					}
					
					if(saveChanges)
				    {
				        defLO.saveDefinitionDO(respDefDO);
				    }
						
				    // The lock is released whether or not anything was saved.
				    defLO.forceUnlock();
				    
				    // Surrogate key codes are logged after the save, and their severity is merged
				    // as a maximum.
				    rv = defLO.logSurrogateKeyCodes(importLogger);
				    retVal = retVal > rv ? retVal : rv;	// set retVal to the maximum of retVal and rv
			    }
			    catch(ApplicationException e)
			    {
				    importLogger.error(e.getMessage());
				    // An ApplicationException is logged to the import log and wrapped. Any other
				    // exception first marks the item as skipped (state 0) and is then passed to
				    // logAndRethrow.
				    throw new TransportException(e, e.getMessage());
			    }
			    catch (Exception e)
			    {
			    	ciDefImpItem.setImportState(0);
			    	logAndRethrow(operation, e);		    	
			    }			    
			}		
		}

		int rv = importLogger.getSeverity();			
		
		// The result is the larger of the loop result and the logger severity. For example, a loop
		// result of 4 with a logger severity of 8 gives 8.
		return (rv > retVal ? rv : retVal);
    }
	
    /**
     * Check any existing response definitions that the response code value on the input response definition does not
     * clash with the global list of response definitions. If a clash occurs a new code will be generated and set on
     * the given responseDefinition. If no clash occurs the responseDefinition code is not changed.
     *
     * @param operation
     * @param responseDefDO
     * @param defLO
     * @return true if the response code was changed
     * @throws TransportException
     * @throws IOException
     */
    private boolean checkResponseCode(ImportOperationInterface operation, ResponseListItemDO respDefDO, 
										CIDefinitionLogicalObject defLO) throws TransportException, IOException
    {
    	 // A null code returns false without looking at the list. The definition's own entry is
    	 // recognised by a matching ID and never counts as a clash. Only the first clash is
    	 // handled, and the code from getNextResponseCode is not checked against the list again.
    	 boolean bRet = false;
		 String responseCode = respDefDO.getCode();
        if(null != responseCode)
        {
            MAUser user = null;
            try
            {
				List<ResponseListItemDO > responseList = (List<ResponseListItemDO >)defLO.getResponseList();
				
				Iterator responseIterator = responseList.iterator();
			
				while (responseIterator.hasNext())
				{
					ResponseListItemDO response = (ResponseListItemDO)responseIterator.next();
					String thisResponseCode = response.getCode();
					
					boolean sameId = ((respDefDO.getID() != null) && respDefDO.getID().equals(response.getID()));
					if (responseCode.equals(thisResponseCode) && (!sameId))
					{
						String nextResponseCode = defLO.getNextResponseCode();
						respDefDO.setCode(nextResponseCode);
						bRet = true;
						break;  // only need to find one clashing code
					}
						
				}

            }
            catch(ApplicationException e)
            {
                logAndRethrow(operation, e);
            }
        }
        return bRet;
    }
    
	/**
	 * No options are necessary for this operation.
	 *
	 * @param items the objects being imported.
	 * @param operation the details on how the promotion will be done.
	 * @return an object of type javax.swing.JPanel, to contain any promotion option checkboxes, and a Help button. In this case, NULL.
	 */
	public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation) 
	{
		return null;
	}    
    
	/**
	 * Save current settings for this object's type.
	 *
	 * @see getOptionsPanel()
	 */
	public void saveSettings() 
	{
		if(_optionsPanel != null)
	    {
		    _optionsPanel.saveSettings();
	    }
	}

	/**
	 * Update the type with the specified objects.
	 *
	 * @param operation details on how the update will be done.
	 * @param objects the objects to be updated.
	 * @throws MetadataPromotionException if an error occurs during the update.
	 */
	public int updateObjects(ImportOperationInterface operation, List objects) throws MetadataPromotionException 
	{
		// Any nonzero result from the base class stops here, before any codes are mapped.
		int rv = super.updateObjects(operation, objects);
		if (0 != rv ) // do not continue if the base class reported a problem
		{
			return rv;
		}
		
		// For promotion type 1 and for pastes, every non-skipped item gets a new surrogate key
		// from the target server. The generator is created on the first such item and sized by
		// objects.size(), which includes skipped items. If every item is skipped, no generator is
		// created.
		if(operation.getPromotionType() == 1 || isAnyPaste(operation.getPromotionType()))
	    {
	    	// loop through the list of objects involved in this promotion operation 
	    	SequenceGenerator numberGen = null;
	    	Iterator iter = objects.iterator();
	    	while(iter.hasNext())
	    	{
	    		CIDefinitionImportItem item = (CIDefinitionImportItem)iter.next();
	    		try
	    		{   // only update objects which are not skipped
	    			if(item.getImportState() != 0)
	    			{
	    				if(numberGen == null)
	    				{
	    					// create a sequence generator (in this case, target server response surrogate key) to set the number here
	    					numberGen = new SequenceGenerator(operation.getServer(), "SkResponse", objects.size());
	    				}
	    				// map a new surrogate key for the definition
	    				String uuid = item.getLogicalObject().getUUID();	    				
	    				// The number is stored as a string under "SkResponse", and
	    				// importOrderedContent parses it back with Long.parseLong.
	    				long number = numberGen.getNextSequenceNumber();
	    				setMappedCodeFor(operation, uuid, "SkResponse", String.valueOf(number));
	    			}
	    		}
	    		catch(Exception e)
	    		{
	    			// log the error, do not throw the exception
	    			Log importLogger = operation.getLogger();
		    		if(null != importLogger)
		    		{
		    			importLogger.error(e.getMessage());
		    		}	    		    
		    		item.setImportState(0);
		    		// A failure marks only this item as skipped and sets the result to 8. The
		    		// remaining items are still processed.
		    		rv = 8;
	    		}
	    	}
	    }
	    // Imports and promotions return here without mapping response numbers and only log an info
	    // message. The display type comes from the first item, or is "CIResponseDefinition" when
	    // the list is null or empty.
	    if(isImportOrPromotion(operation.getPromotionType())) 
	    {	
	        // response codes are not regenerated for import or promotion; only log this
	    	TypeInterface ti = null != objects && !objects.isEmpty() ? ((DefaultPromotionItem)objects.get(0)).getTypeInterface() : null;
	    	String displayType = null == ti ? "CIResponseDefinition" : ti.getDisplayType();
	    	Object[] parms = new Object[]{displayType};
	    	String message = CILogicalObjectResources.getResource("CIIL.NotUpdatingCodes.fmt.txt", parms);
	        operation.getLogger().info(message); 
			return rv;
	    }		
	    {
	    	// loop through the list of objects involved in this promotion operation 
	    	SequenceGenerator numberGen = null;
	    	// This block runs only when the operation is not an import or promotion. Each
	    	// non-skipped item gets a new "ResponseNbr" mapping, which importOrderedContent
	    	// applies as the response code.
	    	Iterator iter = objects.iterator();
	    	while(iter.hasNext())
	    	{
	    		CIDefinitionImportItem item = (CIDefinitionImportItem)iter.next();
	    		try
	    		{
                    int importState = item.getImportState();
	    			// only update objects which are not skipped
	    			if(importState != 0)
	    			{	
	    				if(null == numberGen)
	    				{
	    					// create a sequence generator (in this case, the .ResponseNumber) to set the number here
	    					numberGen = new SequenceGenerator(operation.getServer(), "ResponseNbr", objects.size());
	    				}
	    				// set the ResponseNbr (code) property of the definition to be a specific unique value
	    				String uuid = item.getLogicalObject().getUUID();
	    				long number = numberGen.getNextSequenceNumber();
	    				
	    				// The long sequence number is narrowed to int before formatting. Values
	    				// above Integer.MAX_VALUE would wrap to negative numbers.
	    				setMappedCodeFor(operation, uuid, "ResponseNbr", ResponseHelper.getResponseCode((int)number));
	    			}
	    		}
	    		catch(Exception e)
	    		{   // log the error, do not throw the exception; mark the object to be skipped
	    			 Log importLogger = operation.getLogger();
		    		 if(null != importLogger)
		    		{
		    			importLogger.error(e.getMessage());
		    		}
		    		item.setImportState(0);
		    		rv = 8;
	    		}
	    	}
	    }
		return rv;
	}
	
    public ImportNameValidatorInterface getImportNameValidatorInterface()
    {
        return new CIResponseDefinitionImportNameValidator();
    }
    
	/**
	 * Verifies the response/channel code pairs of the given response against all existing response definitions,
	 * correcting clashes and logging the corrections.
	 *
	 * @param operation provides context about this promotion operation.
	 * @param response the response definition being imported.
	 * @param defLO the logical object of the definition being imported.
	 * @return the severity of the logged corrections.
	 */		
	private int verifyResponseChannelCodes(ImportOperationInterface operation, ResponseListItemDO response, 
			CIDefinitionLogicalObject defLO) throws ApplicationException, ServiceException {
		
		// The comparison list is built from every response definition. Concise entries that
		// already have a channel codes string are used as they are. For the others, the full
		// definition is loaded and its string regenerated. Entries that are not ResponseListItemDO
		// are ignored.
		List<ResponseListItemDO> allResponses = new ArrayList<ResponseListItemDO>();
		try {
			List conciseResponses = defLO.getAllResponseDefinitions();
			if (conciseResponses != null) {
			
				for (Object obj : conciseResponses) {
					if (obj instanceof ResponseListItemDO) {
						ResponseListItemDO concise = (ResponseListItemDO)obj;
						ResponseListItemDO responseToTest = null;
						// If the channel codes are not defined then we need to load the full response definition
						// If they are defined in the concise list then we can use the concise response as is.
						// This behavior relies on method ResponseChannelHelper.isChannelCodesStringDefined(response)
						// returning false when the channel codes string is blank.
						if (!ResponseChannelHelper.isChannelCodesStringDefined(concise)) {
							BaseDO thisDO = defLO.loadDefinitionDO(concise.getID());
							if (thisDO instanceof ResponseListItemDO) {
								responseToTest = (ResponseListItemDO)thisDO;
								ResponseChannelHelper.regenerateChannelCodesString(responseToTest);										
							}
						}
						else {
							responseToTest = concise;
						}
						
						if (responseToTest != null) {
							allResponses.add(responseToTest);
						}
					}
				}
			}
			
		} catch (RemoteException re) {
			// A RemoteException is wrapped so callers see only ApplicationException or
			// ServiceException.
			throw new ApplicationException(re);
		}
		
		
		List<ResponseChannelCodeCorrection> corrections = ResponseChannelHelper.verifyResponseChannelCodes(allResponses, response,true);
		
		// The result is 4 if any correction was logged, otherwise 0.
		int retVal = logResponseChannelCodeChanges(operation, corrections);
		
		return retVal;
		
	}

	private int logResponseChannelCodeChanges(ImportOperationInterface operation, List<ResponseChannelCodeCorrection> corrections) throws ApplicationException {
		// A null or empty list gives 0 and logs nothing. Each error type string maps to one
		// message, and an unknown type throws ApplicationException, so every new type needs a
		// branch here.
		int retVal = 0;

		if ((corrections != null) && (corrections.size() > 0)) {
			Log importLogger = operation.getLogger();
			String warnMsg = null;
			for (ResponseChannelCodeCorrection correction : corrections) {
				String errorType = correction.getErrorType();

				String thisResponseName = correction.getThisResponseName();  // response that you are promoting (getting the warning)
				String otherResponseName = correction.getOtherResponseName();  // other pre-existing response
				String channelResponseCode = correction.getResponseChannelCode(); 
				String channelCode = correction.getChannelCode();
				boolean bBlanked = correction.isBlanked();

				if ("blank channel code".equals(errorType)) {
					String[] strVals = new String[] {thisResponseName};
					warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.RespChanIsBlank.fmt.txt", strVals);
				}
				else if ("duplicate code this response".equals(errorType)) {
					String[] strVals = new String[] {thisResponseName, channelResponseCode};
					warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.RespChanBlank.Duplicate.fmt.txt", strVals);
				}
				else if ("duplicate code channel code pair".equals(errorType)) {
					String[] strVals = new String[] {thisResponseName, channelResponseCode, otherResponseName, channelCode};
					warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.RespChanBlank.DuplicateOther.fmt.txt", strVals);
				}
				else {
					throw new ApplicationException("Unexpected error type " + errorType);
				}
				 	        
				importLogger.warn(warnMsg);
				retVal = 4;			
			}
		}

		return retVal;
	}
	
	
	/**
	 * Warnings are written only when there is more than one code and both lists have the same
	 * size. A code changed to blank is reported as a duplicate within this response if the same
	 * code appears earlier in codesBefore. Otherwise it is reported against the first clashing
	 * name, or "?" when no names are given.
	 */
	private void xxxlogResponseChannelCodeChanges(ImportOperationInterface operation, String responseName,
			List<String> clashingResponseNames, List<String> codesBefore, List<String> codesAfter)  {

		int retVal = 0;

		// get further info into the operation log so that the error log contains a message to denote what has gone on
		if (responseName != null && codesBefore != null && codesAfter != null
				&& (codesBefore.size() == codesAfter.size()) && codesBefore.size() > 1) {

			Log importLogger = operation.getLogger();

			for (int i = 0; i < codesBefore.size(); i++) {
				String codeBefore = codesBefore.get(i);
				String codeAfter = codesAfter.get(i);
				if (clashingResponseNames == null) {
					// older records may not have this filled.
					clashingResponseNames = new ArrayList<String>();
				}
				if (clashingResponseNames.isEmpty()) {
					// if we had an old record, we can still produce the "duplicate within this record" messages
					clashingResponseNames.add("?");
				}
				if (stringsAreEqual(codeBefore, codeAfter) == false) {
					// the code was changed.  
					if (codeAfter == null || codeAfter.equals("")) {
						// the new code is blank - it was changed to blank
						boolean usedInThisResponse = false;
						// check for prior use within this response...
						for (int j = i - 1; j >= 0; j--) {
							String lowerCode = codesBefore.get(j);
							if (stringsAreEqual(lowerCode, codeBefore)) {
								usedInThisResponse = true;
								break;
							}
						}

						String warnMsg = null;
						if (usedInThisResponse) {
							String[] strVals = new String[] {responseName, codeBefore};
							warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.RespChanBlank.Duplicate.fmt.txt", strVals);
						}
						else {
							String[] strVals = new String[] {responseName, codeBefore, clashingResponseNames.get(0)};
							warnMsg = CILogicalObjectResources.getResource("CIRDEFIL.RespChanBlank.DuplicateOther.fmt.txt", strVals);  
						}  
						importLogger.warn(warnMsg);
						retVal = 4;
					}						
				}
			}
		}
	}
	

	/**
	 * Null and "" are treated as equal.
	 */
	private boolean stringsAreEqual(String s1, String s2) {
		if (s1 == null) {
			s1 = "";
		}
		if (s2 == null) {
			s2 = "";
		}
		return s1.equals(s2);		
	}
	

}
