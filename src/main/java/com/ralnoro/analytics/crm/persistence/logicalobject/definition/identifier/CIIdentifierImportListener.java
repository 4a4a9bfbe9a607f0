/*
 * Imports identifier definitions by reconciling them with the identifiers already on the server.
 * After the inherited content write, it logs on with a generated password and looks for an
 * existing identifier with the same name. A match with the same name and type is kept and only
 * warned about. Otherwise the definition is saved under a name the server reports as unused. The
 * definition's smart object is then deleted, and the shared user and the thread's context class
 * loader are restored in finally blocks.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.identifier;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public class CIIdentifierImportListener extends CIDefinitionImportListener
{
	public CIIdentifierImportListener(TransportableTypeInterface type)
	{
		super(type);
	}
	
	@Override
	public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) 
	{
		CIDefinitionImportItem item = (CIDefinitionImportItem)super.createImportItem(name, id, type);
		item.setBCContentRequired(false);
		return item;
	}
	
	@Override
    protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem ciDefImpItem, LockableDO definition)
    	throws ApplicationException, ServiceException, RemoteException
    {
		// Runs the inherited write first. Its severity is combined with the warnings logged here
		// when the method returns.
		int retVal = super.writeImportedContent(operation, ciDefImpItem, definition);
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		CIPromotionLog importLogger =  CIPromotionLog.getLogger(operation.getLogger());		
		MAUser user = null;
    	try 
    	{
    		// Swaps in the plugin's class loader for the server calls below. The original is
    		// restored in the finally block even if those calls throw.
    		ClassLoader pluginCL = this.getClass().getClassLoader();
    	    Thread.currentThread().setContextClassLoader(pluginCL);     	 
    	    
        	CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
	    	user = defLO.logonWithGeneratedPassword();
	    	SID sid = user.getSessionId();
	    	MALWDefinitionIOInterface mi = (MALWDefinitionIOInterface)ciDefImpItem.getLogicalObject().getSmartObject();
	    	final InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);
            List<IdentifierDO> existingIdentifiers = (List<IdentifierDO>)inboundAssets.getIdentifiers(sid);
            
            boolean createNewIdentifier = true;
            
            // Stops at the first identifier whose name equals the definition's (case-sensitive
            // String.equals). Only a matching type suppresses creation. A same-name identifier of
            // another type leaves createNewIdentifier true, so a renamed copy is saved.
            for (IdentifierDO existingIdentifier : existingIdentifiers) 
            {
                if (existingIdentifier.getName().equals(definition.getName()))
                {
                    if (existingIdentifier.getType() == ((IdentifierDO)definition).getType())
                    {
                        createNewIdentifier = false;
                        String[] args = {definition.getName()};
                        importLogger.warn(CILogicalObjectResources.getResource("CIGEN.IdentifierAlreadyExists.fmt.txt", args));
                    }
                    break;
                }
            }

        	if (createNewIdentifier)
        	{
            	// If the name is free, newName equals it and no rename warning is logged. Either
            	// way, both the name and the id are set to newName before saving.
            	final String newName = inboundAssets.getUnusedIdentifierName(sid, definition.getName());
            	
                if (!newName.equals(definition.getName()))
                {
                	String[] args = {definition.getName(), newName};
                	importLogger.warn(CILogicalObjectResources.getResource("CIGEN.IdentifierRenamed.fmt.txt", args));
                }

                definition.setName(newName);
                definition.setId(newName);
                inboundAssets.saveIdentifier(sid, (IdentifierDO)definition);
        	}
	        // Runs whether or not a new identifier was saved.
	        mi.delete();     
    	}
    	finally 
    	{
    	    // The nested finally restores the class loader even when cleanup of the shared user
    	    // throws. user is still null here if the logon failed.
    	    try {LOHelper.cleanupSharedUser(user);} finally 
    	    {
        		Thread.currentThread().setContextClassLoader(originalCL);	    	    	
    	    }
    	}      
        int rv = importLogger.getSeverity();
        // Returns the larger value. For example, an inherited result of 1 and a logger severity of
        // 2 give 2.
        return  rv > retVal ? rv : retVal;
    }
}
