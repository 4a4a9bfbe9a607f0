/*
 * Describes the communication definition type to the promotion framework as a process-wide
 * singleton bound to a single Factory. It lazily creates and caches its export and import
 * listeners, and gives the import listener a migration handler whose pre-save hook refreshes seed
 * lists through the business configuration service. On export it reports the response definitions
 * and seed lists a definition references, so they can be promoted together with it.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CICoreLoginContext;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.MigrationHandler;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.ObjectFactory;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CICommunicationDefinitionType extends CIDefinitionType {
	
	private static CICommunicationDefinitionType _theInstance;
	
	/**
	 * The first call creates the instance; later calls with the same factory refresh it from the
	 * new descriptor. A null factory or a different factory throws IllegalArgumentException.
	 * Synchronization keeps concurrent first calls from creating two instances.
	 */
	public static synchronized TypeInterface getInstance(Factory factory,TypeDescriptorInterface typeDescriptorInterface)
			throws RemoteException, LogicalTypeException {
		// Cheap implementation of a singleton type
		if (null == factory) {
			throw new IllegalArgumentException("Logic error: factory should not be null."); //$NON-NLS-1$
		}
		if (null == _theInstance) {
			_theInstance = newCIType(CICommunicationDefinitionType.class, factory, typeDescriptorInterface);
		} 
		else if (factory != _theInstance._factory) {
			throw new IllegalArgumentException("Only one factory instance is supported."); //$NON-NLS-1$
		} 
		else {
			_theInstance.refresh(typeDescriptorInterface);
		}
		return _theInstance;
	}
	
	public CICommunicationDefinitionType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
    	super(factory, tdi);
    	setDefaultIconName("communication");
    }
	
	@Override
	protected ObjectFactoryInterface createObjectFactory()
	{
		// The object factory is wrapped with class-loading advice before being handed to the
		// framework.
		return (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
	}
	
	public Object getExportListener() {
		if (_exportListener == null) {
    		// Created on first request and cached, so every caller shares one export listener.
    		_exportListener = newExportListener(CICommunicationDefinitionExportListener.class);
      	}
    	return _exportListener;
	}
	
	@Override
	public Object getImportListener() {
		if (_importListener == null) {
			CICommunicationDefinitionImportListener importListener = newImportListener(CICommunicationDefinitionImportListener.class);
            // The migration handler is attached before the listener is published in the field, so
            // no caller sees a listener without it.
            importListener.setMigrationHandler(new CommunicationDefinitionMigrationHandler());
            _importListener = importListener;
    	}
    	return _importListener;
    }
	
	/**
     * This method returns related objects: the response definitions and seed lists
     * referenced by the communication definition.
     *
     * @param item the exported definition item
     * @param relationshipType only 0 yields related objects
     * @return List
     * @exception LogicalTypeException
     */
	@Override
    public List getRelatedObjects(CIDefinitionExportItem item, int relationshipType) throws LogicalTypeException {
        ArrayList<LogicalObjectInterface> relatedObjects = new ArrayList<LogicalObjectInterface>(0);
        // Any other relationship type returns an empty list.
        if (relationshipType == 0)
        {
	        try
	        {
	        	CIDefinitionLogicalObject defLO = item.getLogicalObject();
	        	
	        	// get the response definitions.
                List respDefIDs = defLO.getResponseDefinitionIDsForThisCommunicationDefinition();
                Iterator itRespDefs = respDefIDs.iterator();
                while(itRespDefs.hasNext())
                {
                    String respDefID = (String)itRespDefs.next();
                    // Each referenced ID is resolved to a logical object through the export item.
                    // Response definitions are added first, then seed lists.
                    LogicalObjectInterface slo = item.getLogicalObject(respDefID);
                    relatedObjects.add(slo);
                }
                
                // get the seed list definitions.
                List seedDefIDs = defLO.getSeedListIds();
                Iterator itSeedDefs = seedDefIDs.iterator();
                while(itSeedDefs.hasNext())
                {
                    String seedDefID = (String)itSeedDefs.next();
                    LogicalObjectInterface slo = item.getLogicalObject(seedDefID);
                    relatedObjects.add(slo);
                }
	        } 
	        catch (RemoteException e)
	        {
	        	// RemoteException, ServiceException and ApplicationException are all wrapped in
	        	// LogicalTypeException, which is the only checked exception this method declares.
	        	throw new LogicalTypeException(e);
	        } 
	        catch (ServiceException e) 
	        {
	        	throw new LogicalTypeException(e);
			} catch (ApplicationException e) 
			{
				throw new LogicalTypeException(e);
			}
        }
        return relatedObjects;
    }
	
	private class CommunicationDefinitionMigrationHandler implements MigrationHandler {
		
		/**
		 * Migration leaves imported communication definitions unchanged.
		 */
		@Override
		public void migrateObject(CIImportListener importListener, ImportOperationInterface operation, CIImportItem lo)
				throws ApplicationException {
		}
	
	@Override
	public CommunicationDefinitionDO updateContentBeforeSave(CILockableLogicalObject lo, LockableDO definitionDO, 
			CICoreLoginContext coreLoginCtx) throws ApplicationException, RemoteException {
		CommunicationDefinitionDO cddo = (CommunicationDefinitionDO) definitionDO;
		
		// The class loader context is saved before the business context switch, and the finally
		// block restores it even if the seed update throws.
		coreLoginCtx.saveClassLoaderContext();
		try {
			FolderDO folder = lo.getFolder();
			String folderPath = folder.getFullPathName();
			// The business context is chosen from the definition's folder path, so seeds are
			// resolved against the context that owns that folder.
			MAUser user = coreLoginCtx.switchBusinessContextByFolderPath(folderPath);
			MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
			// The returned DO replaces the passed-in one, so callers must save the returned object
			// rather than the original.
			cddo = configManager.updateSeedsInCommDef(user.getSessionId(), cddo);
		} finally {
			coreLoginCtx.restoreClassLoaderContext();
		}

		return cddo;
	}
	
	}

	@Override
    public CIType.MARelated isMAArtifact()
    {
        // Marks communication definitions as marketing automation artifacts for the CIType
        // classification.
        return CIType.MARelated.YES;
    }

}
