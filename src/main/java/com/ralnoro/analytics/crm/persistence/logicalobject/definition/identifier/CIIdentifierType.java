/*
 * Defines the deprecated logical type for identifier definitions as one shared instance bound to a
 * single factory. It exports through the generic definition export listener but imports through
 * CIIdentifierImportListener, which reconciles names with existing identifiers. Renaming is always
 * refused. Operation types 0, 2 and 3 are forbidden, and all other types follow the parent's
 * rules.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.identifier;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

@Deprecated
public class CIIdentifierType extends CIDefinitionType implements TransportableTypeInterface
{
    /**
     * Singleton shared across getInstance calls. It is null until the first call.
     */
    private static CIIdentifierType _theInstance;

    /**
     * Synchronized so that only one instance is created. Later calls must pass the same factory
     * object, compared by reference, and only refresh the type descriptor.
     */
    public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface)
        throws RemoteException, LogicalTypeException
    {
        if (factory == null)
            throw new IllegalArgumentException("Logic error: factory should not be null.");

        if (_theInstance == null)
            _theInstance = newCIType(CIIdentifierType.class, factory, typeDescriptorInterface);
        else
        {
            if (factory != _theInstance._factory) 
                throw new IllegalArgumentException("Only one factory instance is supported.");

            // refresh method change old _typedescriptor to new typeDescriptor
            _theInstance.refresh(typeDescriptorInterface);
        }
        return _theInstance;
    }

    public CIIdentifierType(Factory factory, TypeDescriptorInterface tdi)
        throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
        setDefaultIconName("com.ralnoro.visuals.SASIcons.GIF_16/VariableDefinition");
    }

    public Object getExportListener()
    {
        if (_exportListener == null)
            _exportListener = newExportListener(CIDefinitionExportListener.class);
        return _exportListener;
    }

    public Object getImportListener()
    {
        if (_importListener == null)
        {
            // Created once and cached, so later calls return the same listener.
            final CIIdentifierImportListener listener = newImportListener(CIIdentifierImportListener.class);
            _importListener = listener;
        }
        return _importListener;
    }

    @Override
    protected boolean isRenameAllowed(CIDefinitionLogicalObject object) throws LogicalTypeException 
	{
    	// Refuses renames regardless of the object passed in.
    	return false;
	}
    
	@Override
	protected Reason isOperationAllowed(CIDefinitionLogicalObject object, int type) 
	{
	    // Types 0, 2 and 3 fall through to OPERATION_FORBIDDEN. Any other value, such as 1, goes
	    // to the parent's check.
	    switch (type)
	    {
	        case 0:
	        case 2:
	        case 3:
	            return Reason.OPERATION_FORBIDDEN;
	        
	        default:
	        	return super.isOperationAllowed(object, type);
	    }
	}
    
	@Override
	public CIType.RDMRelated isRDMArtifact() {
		return CIType.RDMRelated.YES;
	}
	
}
