package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * All clients (and the server-side plugin) need a CIReportExportType object. The type object encapsulates
 * the resources used to create an instance of a Report Export Link Node. It also provides the means
 * of creating a Report Export Link Node.
 */
public class CIReportExportType extends CIType implements TransportableTypeInterface {

    /**
     * Set only by getInstance(); all callers share this one instance.
     */
    private static CIReportExportType  _theInstance;
    /** The name of the resource that contains the default icon. */
    protected String _defaultIconName = "ReportLink";
    /** The name of the resource that contains the icon for new items. */
    protected String _newIconName = "";
    /** The name of the resource that contains the icon for updated items. */
    protected String _updateIconName = "";
    /** The default icon for items from this namespace. */
    protected Icon _defaultIcon = null;
    /** The icon for new items from this namespace. */
    protected Icon _newIcon = null;
    /** The icon for update items from this namespace. */
    protected Icon _updateIcon = null;
    /** The object that controls exports. */
    protected ExportListener _exportListener;
    /** The object that controls imports. */
    protected ImportListener _importListener;

   
    
     /**
     * Constructor for the CIReportExportType.
     * @param factory the factory instance used to create new logical objects of this type.
     * @param tdi the description of the type.
     * @throws RemoteException when a communication failure occurs.
     * @throws LogicalTypeException if some other problem occurs.
     */
    public CIReportExportType(Factory factory,TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
        super(factory, tdi);
    }
    
    /**
     * Create the ObjectFactory for this namespace.
     *
     * @return the object factory for this type, wrapped with class loading advice.
     */
    protected ObjectFactoryInterface createObjectFactory() {
        // The object factory is returned wrapped, not as the bare ObjectFactory.
        return (ObjectFactoryInterface) ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
    }

    /**
     * Get the factory.
     * @return the logical factory.
     */
    Factory getFactory() {
        return _factory;
    }

    /**
     * Get the icon to be used for items of this type.
     * 
     * @param type		 Specifies what icon is required.
     *
     * @return		 The icon for this object - may return NULL if no icon was provided.
     */
    @Override
    public Icon getIcon(int type) {
        Icon icon = null;

        // Every type value gets the default icon; both branches do the same thing.
        switch (type) {
            case 1:
                if (_defaultIcon == null) {
                    // Loaded lazily and cached. If MAIcons returns null, the lookup is tried again
                    // on the next call.
                    _defaultIcon = MAIcons.getIconResource(_defaultIconName);
                }
                icon = _defaultIcon;
                break;
            default:
                if (_defaultIcon == null) {
                    _defaultIcon = MAIcons.getIconResource(_defaultIconName);
                }
                icon = _defaultIcon;
                break;
        }

        return icon;
    }

    /**
     * Get the default icon name for items of this type.
     * @return The icon name - which may be the empty string.
     */
    public String getDefaultIconName() {
        return _defaultIconName;
    }

    /**
     * Set the name of the default icon to be used for items of this type.
     *
     * This does not set the icon directly - it just sets up the lookup mechanism
     * for the default icon.
     * @param iconName The name of the icon - as it can be found by MAIcons.getIconResource
     */
    public void setDefaultIconName(String iconName) {
        // Only the name is stored. Once _defaultIcon has been loaded, getIcon keeps returning it
        // regardless of later name changes.
        _defaultIconName = iconName;
    }
    
   /**
     * Get the new icon name for items of this type.
     * @return The icon name - which may be the empty string.
     */
    public String getNewIconName() {
        return _newIconName;
    }

    /**
     * Set the name of the new icon to be used for items of this type.
     * @param iconName The name of the icon - as it can be found by MAIcons.getIconResource
     */
    public void setNewIconName(String iconName) {
        _newIconName = iconName;
    }
    
    
    /**
     * Get the update icon name for items of this type.
     * @return The icon name - which may be the empty string.
     */
    public String getUpdateIconName() {
        return _updateIconName;
    }

    /**
     * Set the name of the update icon to be used for items of this type.
     * @param iconName The name of the icon - as it can be found by MAIcons.getIconResource
     */
    public void setUpdateIconName(String iconName) {
        _updateIconName = iconName;
    }
    
    
     /**
     * Return the single instance of this type. The first call creates it; later calls
     * refresh it with the given type descriptor.
     * @param factory the factory instance; all calls must use the same one.
     * @param typeDescriptorInterface the interface used to describe this object.
     * 
     * @return an instance of your type interface.
     * @throws RemoteException when a remote exception occurs.
     * @throws LogicalTypeException if creating or refreshing the type fails.
     * @throws IllegalArgumentException if the factory is null or differs from the one used before.
     */
    public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException{
        // Synchronized so concurrent first calls cannot create two instances.
        if (factory == null) {
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        }
        if(_theInstance == null){
            _theInstance = newCIType(CIReportExportType.class, factory, typeDescriptorInterface);
        }else{  
            // Factories are compared by identity. A different factory is rejected and leaves the
            // existing instance and its descriptor untouched.
            if(factory != _theInstance._factory){
                throw new IllegalArgumentException("Only one factory instance is supported.");
            }
            // Later calls refresh the existing instance with the new descriptor instead of
            // replacing it.
            _theInstance.refresh(typeDescriptorInterface);
        }
        return _theInstance;
        
    }
    
    /**
     * Return the export listener object for this namespace.
     */
    public Object getExportListener() {
        // Created on first request and reused afterwards.
        if (null == _exportListener) {
            _exportListener = newExportListener(CIReportExportExportListener.class);
        }
        return _exportListener;
    }
    /**
     * Return the import listener object for this namespace.
     * @return An instance of the class which implements the import functionality for
     * this namespace.
     */
    @Override
    public Object getImportListener() {
        if (null == _importListener) {
            _importListener = newImportListener(CIReportExportImportListener.class);
        }
        return _importListener;
    }

    /**
     * Report exports can not be deleted through the type.
     */
    protected boolean isDeleteAllowed(CIDefinitionLogicalObject object) throws LogicalTypeException {
        // Deletion through the type is always refused. The logical object's own isDeleteAllowed
        // returns true.
        return false;
    }
    /**
     * Report exports can not be renamed through the type.
     */
    protected boolean isRenameAllowed(CIDefinitionLogicalObject object) throws LogicalTypeException {
        // Renaming through the type is always refused.
        return false;
    }
    
    /**
     * This type is an RDM object.
     *
     * @return "YES"
     */
    @Override
    public RDMRelated isRDMArtifact() {
        return RDMRelated.YES;
    }

   
     /**
     * This type is a Marketing Automation object.
     *
     * @return "YES"
     */
    @Override
    public MARelated isMAArtifact() {
        return MARelated.YES;
    }

    
}
