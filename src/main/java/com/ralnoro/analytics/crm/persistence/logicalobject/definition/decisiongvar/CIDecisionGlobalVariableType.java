package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisiongvar;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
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

/**
 * Concrete implementation of the CI Decision Global Variable.
 */
public class CIDecisionGlobalVariableType extends CIDefinitionType implements TransportableTypeInterface {
    /** The only instance of this type. */
    private static CIDecisionGlobalVariableType	_theInstance;

    /**
     * Return the only instance of this object. Used to store definition info
     *
     * @param factory Factory
     * @param desc TypeDescriptorInterface
     * @return TypeInterface
     * @throws RemoteException
     * @throws LogicalTypeException
     */
    public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface desc) throws RemoteException, LogicalTypeException {
        // A null factory is rejected before the shared instance is touched.
        if(factory == null) {
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        }

        // Synchronized, so only the first call creates the single instance. Later calls must pass
        // the identical factory, compared by reference, and only refresh the descriptor.
        if(_theInstance == null) {
            _theInstance = CIType.newCIType(CIDecisionGlobalVariableType.class, factory, desc);
        } else {
            if(factory != _theInstance._factory) {
                throw new IllegalArgumentException("Only one factory instance is supported.");
            }
            _theInstance.refresh(desc);
        }

        return _theInstance;
    }

    /**
     * Ctor.
     *
     * @param factory Factory
     * @param type TypeDescriptorInterface
     * @throws RemoteException
     * @throws LogicalTypeException
     */
    public CIDecisionGlobalVariableType(Factory factory, TypeDescriptorInterface type) throws RemoteException, LogicalTypeException {
        super(factory, type);
        setDefaultIconName("GlobalVariables");
    }

    /** Not supported. */
    protected boolean isDeleteAllowed(CIDefinitionLogicalObject object) throws LogicalTypeException {
        // Always false: no global variable may be deleted through this type.
        return false;
    }

    /** Not supported. */
    protected boolean isRenameAllowed(CIDefinitionLogicalObject object) throws LogicalTypeException {
        // Always false: no global variable may be renamed through this type.
        return false;
    }

    /**
     * If no exporter listener has been created, create one using the CI Decision Global Variable exporter.
     *
     * @return Object -- CIDecisionGlobalVariableExportListener
     */
    public Object getExportListener() {
        // Created on the first call and reused afterwards.
        if (_exportListener == null) {
            _exportListener = newExportListener(CIDecisionGlobalVariableExportListener.class);
        }
        return _exportListener;
    }

    /**
     * If no importer listener has been created, create one using the CI Decision Global Variable importer.
     *
     * @return Object -- CIDecisionGlobalVariableImportListener
     */
    public Object getImportListener() {
        if (_importListener == null) {
            // Created on the first call and reused afterwards.
            CIDefinitionImportListener listener = newImportListener(CIDecisionGlobalVariableImportListener.class);
            _importListener = listener;
        }

        return _importListener;
    }

    /**
     * Get any objects for export related to the specified Decision Global Variable.
     *
     * @param item CIDefinitionExportItem
     * @param relation int -- only relationType 0 is supported.
     * @return List
     * @throws ApplicationException
     * @throws RemoteException
     * @throws ServiceException
     * @throws LogicalTypeException
     */
    protected List<LogicalObjectInterface> getRelatedObjects(CIDefinitionExportItem item, int relation) throws ApplicationException, RemoteException, ServiceException, LogicalTypeException {
        // Returns null, not an empty list, for a null item or any relation other than 0. Callers
        // must handle both null and empty.
        if (null == item || (0 != relation)) {
            return null;
        }

        List<LogicalObjectInterface> objects = null;

        // load the global variable definition
        String id = item.getLogicalObject().getUUID();
        // The definition is loaded using the logical object's own UUID.
        BaseDO baseDO = item.getLogicalObject().loadDefinitionDO(id);
        IBGlobalVariableDO exportDO = (IBGlobalVariableDO) (Object) baseDO;

        // the repository used by the LO
        RepositoryInterface repository = item.getLogicalObject().getMASmartObjectIO().getRepository();

        // get the OMR id corresponding to the physical name
        String omrID = MAOMRQueries.getMetadataIdFromName(exportDO.getPhysicalName(), "Transformation", "RTDMVariable", repository.getServer());

        // create logical objects for the related transformation
        objects = new ArrayList<LogicalObjectInterface>(2);
        // At most one object is added: the transformation found by the physical-name lookup. If
        // the lookup or the object creation yields null, the list stays empty.
        LogicalObjectInterface lo;

        // create a logical object related to the one passed in.
        if (null != omrID) {
            lo = LOHelper.getTransformationLogicalObject(item.getExportOperation(), omrID);
            if (null != lo) {
                objects.add(lo);
            }
        }

        return objects;
    }

    /**
     * Return OPERATION_FORBIDDEN for operation types 2 and 3; otherwise defer to the base type.
     *
     * @param object CIDefinitionLogicalObject
     * @param operation int
     * @return CIDefinitionType.Reason
     */
    protected CIDefinitionType.Reason isOperationAllowed(CIDefinitionLogicalObject object, int operation) {
        // Operations 2 and 3 are refused for every object. All others are decided by the base
        // type.
        if (operation == 2 ||
            operation == 3) {
            return CIDefinitionType.Reason.OPERATION_FORBIDDEN;
        } else {
      	    return super.isOperationAllowed(object, operation);
        }
    }

    /**
     * Indicates if a CI object is an RDM object or not.  Return
     * CIType.RDMRelated.YES if it is, or CIType.RDMRelated.NO if it is not
     *
     * @return CIType.RDMRelated.YES indicating a Global Variable is
     * an RDM artifact.
     */
    public CIType.RDMRelated isRDMArtifact() {
        // Always YES, for every global variable.
        return CIType.RDMRelated.YES;
    }
}
