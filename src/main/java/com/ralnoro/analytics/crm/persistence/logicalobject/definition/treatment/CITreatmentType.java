package com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * CITreatmentType translates the Logical Object concept of import and export "types" of treatment objects.
 * 
 * Most of the associated configuration for treatment objects is done in CIDefinitionType.
 *  
 * CITreatmentType - The type of the Treatment Logical Object
 */
public class CITreatmentType extends CIDefinitionType implements TransportableTypeInterface
{
    /**
     * Single shared instance, bound to the factory that first created it.
     */
    private static CITreatmentType _theInstance = null;

    /**
     * Use this factory method to obtain the single instance of this type.
     * 
     * @param factory
     *            the factory.
     * @param tdi the type descriptor interface.
     *
     * @throws RemoteException
     *             if an unexpected error occurs within the servant.
     * @throws LogicalTypeException
     *             if an unexpected error occurs.
     */
    public static synchronized TypeInterface getInstance(final Factory factory,
        final TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        // A null factory is always rejected. The first call creates the instance; later calls must
        // pass the same factory and only refresh the type descriptor. A different factory throws.
        // The method is synchronized, so concurrent first calls still create just one instance.
        if (factory == null)
        {
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        }
        if (_theInstance == null)
        {
            _theInstance = CIType.newCIType(CITreatmentType.class, factory, tdi);
        }
        else if (factory != _theInstance._factory)
        {
            throw new IllegalArgumentException("Only one factory instance is supported.");
        }
        else
        {
            _theInstance.refresh(tdi);
        }
        return _theInstance;
    }

    public CITreatmentType(final Factory factory, final TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
        setDefaultIconName("com.ralnoro.visuals.SASIcons.GIF_16/CITreatment");
    }

    /**
     * Export uses the generic definition export listener, created once per instance on first
     * request.
     */
    public Object getExportListener()
    {
        if (_exportListener == null)
        {
            _exportListener = newExportListener(CIDefinitionExportListener.class);
        }
        return _exportListener;
    }

    @Override
    public Object getImportListener()
    {
        // Import uses the treatment-specific listener, created once per instance on first request.
        if (_importListener == null)
        {
            _importListener = newImportListener(CITreatmentImportListener.class);
        }
        return _importListener;
    }

    @Override
    protected List<LogicalObjectInterface> getRelatedObjects(CIDefinitionExportItem exportItem, int includeRule) throws ApplicationException, RemoteException, ServiceException, LogicalTypeException
    {
        // Every path through this method returns null, so treatments contribute no related objects
        // to an export.
        if (null == exportItem || 0 != includeRule)
            return null;

        String id = exportItem.getLogicalObject().getUUID();
        BaseDO baseDO = exportItem.getLogicalObject().loadDefinitionDO(id);
        TreatmentDO treatmentDO = (TreatmentDO) baseDO;

        return null;
    }

    /**
     * Treatments count as both RDM and MA artifacts.
     */
    @Override
    public CIType.RDMRelated isRDMArtifact()
    {
        return CIType.RDMRelated.YES;
    }

    @Override
    public CIType.MARelated isMAArtifact()
    {
        return CIType.MARelated.YES;
    }
}
