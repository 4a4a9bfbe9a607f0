package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logical type for response definitions. There is a single instance bound to one factory, and its
 * import and export listeners are created lazily.
 */
public class CIResponseDefinitionType extends CIDefinitionType
{
	/**
	 * Get the instance of this class for the given factory. A single instance of this type is created for the factory.
	 *
	 * @param factory the factory to get the type's instance for.
	 * @return the instance of the CIType for the factory.
	 * @throws LogicalTypeException if the add ins are not defined.
     * @throws RemoteException if a communications error occurs.
	 */
	public synchronized static TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException
	{
		// The first call creates the instance. Later calls with the same factory refresh its type
		// descriptor, and a different factory throws. Synchronisation keeps concurrent first calls
		// from creating two instances.
		if(factory == null)
        {
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        }
        
		if(_theInstance == null)
		{
		    _theInstance = newCIType(CIResponseDefinitionType.class, factory, typeDescriptorInterface);
		}
		else 
		{   // only one factory is supported.
			if (factory == _theInstance._factory)
			{
				_theInstance.refresh(typeDescriptorInterface);
			}
			else 
			{
				throw new IllegalArgumentException("Only one factory instance is supported.");
			}
		}
		
		return _theInstance;
	}
	
	private static CIResponseDefinitionType _theInstance;

 	/**
	 * Constructs a new type.
	 *
	 * @param factory the factory that creates smart objects of this type
     * @param tdi The TypeDescriptorInterface for this type.
	 * @throws LogicalTypeException if the add ins are not found.
     * @throws RemoteException if a communications error occurs.
	 */
	public CIResponseDefinitionType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
	{
		super(factory, tdi);
        
        // Specify default icon name for this type
	    setDefaultIconName("responses");
	}

    /**
     * Return the export listener associated with the promotion extensions of this type.
     *
     * @return an instance of a class that implements either ExportListenerInterface or BulkExportListenerInterface.
     */
	public Object getExportListener()
	{
		// The listener is created on the first request and reused after that.
		if(_exportListener == null)
		{
		    _exportListener = newExportListener(CIResponseDefinitionExportListener.class);
		}
		
		return _exportListener;
	}
	
    /**
     * Return the import listener associated with the promotion extensions of this type.
     *
     * @return an instance of a class that implements either ImportListenerInterface or BulkImportListenerInterface.
     */
	public Object getImportListener()
	{
		if(_importListener == null)
		{
		    _importListener = newImportListener(CIResponseDefinitionImportListener.class);
		}
		
		return _importListener;
	}
	
	/**
	 * Only relationshipType 1 (dependency) collects objects; any other value returns an empty
	 * list. Dependencies are the repository IDs referenced under the "ReplyComm_Resp_" prefix,
	 * each resolved through the export item. An ApplicationException is rethrown as
	 * LogicalTypeException.
	 */
	public java.util.List getRelatedObjects(CIDefinitionExportItem item, int relationshipType) throws LogicalTypeException {
		    // relationshipType -   0 = format
		    // relationshipType -   1 = dependency
		    
		   ArrayList<LogicalObjectInterface> relatedObjects = new ArrayList<LogicalObjectInterface>(0);
		   
		   if (relationshipType == 1) {
		   		// relationshipType -   1 = dependency
			   	CIDefinitionLogicalObject defLO;
				try {
					defLO = item.getLogicalObject();
	
					// Prefixes are specific to expected associations
			   		MALWDefinitionIOInterface respMI = (MALWDefinitionIOInterface)defLO.getSmartObject(); 
					List<String> relatedReposIDs = MAOMRQueries.getReferencedObjectsReposIDs(respMI, "ReplyComm_Resp_");
				
					for(String relatedReposID : relatedReposIDs)
					{
						LogicalObjectInterface slo = item.getLogicalObject(relatedReposID);
						relatedObjects.add(slo);
					}
				} catch (ApplicationException ae) {
					throw new LogicalTypeException(ae);
				}
		   }
				
	    return relatedObjects;
	}
	
	/**
	 * Response definitions are RDM artifacts.
	 */
	public CIType.RDMRelated isRDMArtifact()
	{
		return RDMRelated.YES;
	}
	
	/**
	 * Response definitions are MA artifacts.
	 */
	public CIType.MARelated isMAArtifact()
	{
		return MARelated.YES;
	}

	
}
