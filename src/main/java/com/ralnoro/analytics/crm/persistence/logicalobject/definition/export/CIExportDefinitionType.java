/*
 * Defines the logical type for export definitions as a single shared instance tied to one factory.
 * getInstance creates it on first use and, on later calls, checks the factory and refreshes the
 * type descriptor. It supplies lazily created export and import listeners and an object factory
 * wrapped for class loading. It also provides a utility that rewrites a definition's information
 * map URL and a related-objects lookup that follows the definition's seed list.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.ObjectFactory;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of TypeInterface for Export definitions
 *
 */
public class CIExportDefinitionType extends CIDefinitionType
{
    /**
     * Synchronized so that concurrent first calls create only one instance. A later call with a
     * different factory object, compared by reference, is rejected with IllegalArgumentException
     * instead of replacing the singleton.
     */
    public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface)
        throws RemoteException, LogicalTypeException
    {
        if (factory == null)
            throw new IllegalArgumentException("Logic error: factory should not be null.");

        if (_theInstance == null)
            _theInstance = newCIType(CIExportDefinitionType.class, factory, typeDescriptorInterface);
        else
        {
            if (factory != _theInstance._factory) 
                throw new IllegalArgumentException("Only one factory instance is supported.");

            // refresh method change old _typedescriptor to new typeDescriptor
            _theInstance.refresh(typeDescriptorInterface);
        }
        return _theInstance;
    }

    public CIExportDefinitionType(Factory factory, TypeDescriptorInterface tdi)
    throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
        // ICON_NAME is a static field initialized when the class loads, so it already holds its
        // value when any constructor runs.
        setDefaultIconName(ICON_NAME);
    }

    protected ObjectFactoryInterface createObjectFactory()
    {
        return (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
    }

    public Object getExportListener() {
        // Created on the first request and cached for later calls.
        if (_exportListener == null)
            _exportListener = newExportListener(CIExportDefinitionExportListener.class);
        return _exportListener;
    }

    public Object getImportListener() {
        if (_importListener == null)
            _importListener = newImportListener(CIExportDefinitionImportListener.class);
        return _importListener;
    }
    
    /**
     * Asks LOHelper for a corrected URL. The definition is saved only when the returned string is
     * a different reference from the stored one, since the test uses != and not equals. Any
     * exception, including one from the save, is shown to the user and not rethrown.
     */
    protected void utilCorrectInfoMapURL(CIDefinitionLogicalObject object) 
    {
            try {
            ExportDefinitionDO edo = (ExportDefinitionDO)object.getDefinitionDO();
            String url = LOHelper.utilCorrectInfoMapURL(edo.getInfoMapUrl());
            if (url != edo.getInfoMapUrl()) {
                    edo.setInfoMapUrl(url);
                    object.saveDefinitionDO(edo);
                    UtilGui.displayWarning("URL Corrected: " + url);
            } else {
                UtilGui.displayWarning("No Action Taken");
            }
            } catch(Exception e) {UtilGui.displayExceptionError(e);}
    }
    protected boolean isUtilAvailable(CIDefinitionLogicalObject object, CILogicalObjectLockableInterface.UtilType type) {
            // Only the ANY query and the FIX_INFOMAP utility report as available, which matches
            // utilCorrectInfoMapURL, the one utility implemented here.
            return type == CILogicalObjectLockableInterface.UtilType.ANY || type == CILogicalObjectLockableInterface.UtilType.FIX_INFOMAP;
    }

    @Override
    public List getRelatedObjects(CIDefinitionExportItem item, int relationshipType) throws LogicalTypeException {
        // Any relationshipType other than 0 returns this empty list unchanged.
        ArrayList relatedObjects = new ArrayList(0);

        if (relationshipType == 0) {
        
            try {
                CIDefinitionLogicalObject defLO = item.getLogicalObject();

                // We're interested in the inputs that exist in this
                // ED's SeedList
                List<String> seedDefIDs = defLO.getSeedListIds();

                // A null seed list yields an empty result. Each seed ID is resolved through the
                // item into a logical object and added in list order.
                if (seedDefIDs != null) {
                    for (String id : seedDefIDs) {
            	        LogicalObjectInterface slo = item.getLogicalObject(id);
            	        relatedObjects.add(slo);
                    }
                }
            }
            catch (ApplicationException e) {
                throw new LogicalTypeException(e);
            }
            catch (RemoteException e) {
                throw new LogicalTypeException(e);
            }
        }
        
        return relatedObjects;
    }

    @Override
	public CIType.MARelated isMAArtifact() {
		return CIType.MARelated.YES;
	}

    static private String ICON_NAME = "export";
    /**
     * Holds the singleton created by getInstance. It is null until the first call.
     */
    static private CIExportDefinitionType _theInstance;
}
