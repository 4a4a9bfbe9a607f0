/*
 * Defines the logical-object type for decision processes, kept as one shared instance bound to a
 * single factory. getInstance builds that instance on the first call and refreshes it from the new
 * type descriptor on later calls. Decision process objects cannot be deleted, renamed, copied or
 * pasted, and the type always reports itself as RDM-related. During export, getRelatedObjects
 * loads the process definition and looks up a matching transformation on the metadata server so
 * the transformation can be exported with it. Export and import listeners are created on first
 * request and then reused.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionprocess;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CIDecisionProcessType extends CIDefinitionType implements TransportableTypeInterface
{
    /**
     * Shared instance; null until the first successful getInstance call, and only assigned inside
     * that synchronized method.
     */
    private static CIDecisionProcessType _theInstance = null;
    
    /**
     * Synchronized so that two concurrent first callers cannot both see null and build two
     * instances.
     */
    public static synchronized TypeInterface getInstance(Factory factory,
        TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException
    {
        // A null factory is rejected before the instance check, so it can never become the bound
        // factory.
        if (factory == null)
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        
        if (_theInstance == null)
            _theInstance = newCIType( CIDecisionProcessType.class, 
                    factory, typeDescriptorInterface );
        else if (factory != _theInstance._factory)
            throw new IllegalArgumentException("Only one factory instance is supported.");
        else
            _theInstance.refresh( typeDescriptorInterface );
        return _theInstance;
    }
    public CIDecisionProcessType(Factory factory, TypeDescriptorInterface tdi)
        throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
        setDefaultIconName("Process");
    }
    
    /**
     * Returns false for every object, so decision processes are never deletable.
     */
    protected boolean isDeleteAllowed( CIDefinitionLogicalObject object ) throws LogicalTypeException {
        return false;
    }
    
    protected boolean isRenameAllowed( CIDefinitionLogicalObject object ) throws LogicalTypeException {
        return false;
    }
    
    public Object getExportListener() {
        if(_exportListener == null) {
            _exportListener = newExportListener( CIDefinitionExportListener.class );
        }
        return _exportListener;
    }

    /**
     * Import uses the decision-process-specific listener class; it is created once and cached in
     * the inherited field.
     */
    public Object getImportListener() {
        if(_importListener == null) {
            CIDefinitionImportListener listener = newImportListener( CIDecisionProcessImportListener.class );
            _importListener = listener;
        }
        return _importListener;
    }
    
    /**
     * Returns null for a null item, for any relation type other than 0, or for a process with no
     * physical name. Otherwise it returns a list holding zero or one transformation object.
     */
    protected List<LogicalObjectInterface> getRelatedObjects( CIDefinitionExportItem item, int relationType ) 
            throws ApplicationException, RemoteException, ServiceException, LogicalTypeException {
        List<LogicalObjectInterface> rv = null;
        if( null == item || 0 != relationType ) {
            return rv;
        }
        String id = item.getLogicalObject().getUUID();
        // The definition is loaded by the object's own UUID and cast to ProcessDO, so the item
        // must wrap a process definition or the cast throws.
        BaseDO baseDO = item.getLogicalObject().loadDefinitionDO(id);
        ProcessDO processDO = (ProcessDO) baseDO;
        if(null == processDO.getPhysicalName() || processDO.getPhysicalName().length() == 0 )
            return null;
        RepositoryInterface repository = item.getLogicalObject().getMASmartObjectIO().getRepository();
        rv = new ArrayList<LogicalObjectInterface>(1);
        
        // Processes of type 1 skip the lookup and get an empty list rather than null.
        if ( processDO.getProcessType() != 1 ) {
            // The physical name is resolved to a metadata ID using the Transformation and
            // RTDMActivity strings and the repository's server. A null ID leaves the list empty.
            String omrID = MAOMRQueries.getMetadataIdFromName( processDO.getPhysicalName(), 
                    "Transformation", "RTDMActivity", repository.getServer() ); 
            if ( null != omrID ) {
                LogicalObjectInterface lo = LOHelper.getTransformationLogicalObject( 
                        item.getExportOperation(), omrID );
                if ( null != lo ) {
                    rv.add( lo );
                }
            }
        }
        return rv;
    }
    
    protected CIDefinitionType.Reason isOperationAllowed( CIDefinitionLogicalObject object, int type ) {
        // Types 2 and 3 are refused before the superclass is consulted, so its rules cannot allow
        // them. Every other type follows the superclass.
        if ( type == 2 || type == 3 ) {
            // copy/paste options not allowed
            return CIDefinitionType.Reason.COPY_PASTE_NOT_ALLOWED;
        }
        return super.isOperationAllowed(object, type);
    }
    
    public CIType.RDMRelated isRDMArtifact() {
        return CIType.RDMRelated.YES;
    }
}
