/*
 * Defines the logical type for treatment campaign sets as one shared instance per process, created
 * by the first getInstance call and refreshed with the new descriptor on later calls made with the
 * same Factory. The type hands out a new ObjectFactory wrapped with class-loading advice, and
 * loads its icon and its import and export listeners on first request and caches them. Deleting
 * and renaming are refused for every object of this type, and the type reports itself as an RDM
 * artifact.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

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
 * Management Interface Treatment Campaign Set Type implementation
 */
public class CITreatmentCampaignSetType extends CIType implements TransportableTypeInterface {

    // Singleton instance
    private static CITreatmentCampaignSetType _theInstance = null;

    // Icon names
    protected String _defaultIconName = "TreatmentCampaignSet";
    protected String _newIconName = "";
    protected String _updateIconName = "";

    // Icons
    protected Icon _defaultIcon = null;
    protected Icon _newIcon = null;
    protected Icon _updateIcon = null;

    protected ExportListener _exportListener;
    protected ImportListener _importListener;

    public CITreatmentCampaignSetType(Factory f, TypeDescriptorInterface td) throws RemoteException, LogicalTypeException {
        super(f, td);
    }

    /**
     * Each call builds a new ObjectFactory bound to this type, passes it through
     * wrapWithClassLoadingAdvice and casts the result back, so the wrapped object must still
     * implement ObjectFactoryInterface or the cast fails.
     */
    protected ObjectFactoryInterface createObjectFactory() {
        return (ObjectFactoryInterface) com.ralnoro.ci.services.common.util.ClassWrapUtilDJP
                .wrapWithClassLoadingAdvice(new ObjectFactory(this));
    }

    /**
     * Package-private so that ObjectFactory in this package can reach the Factory this type was
     * built with, for creating logical objects and for getting the frame.
     */
    Factory getFactory() {
        return this._factory;
    }

    /**
     * Type code 1 and every other code give the same icon; the first call loads it from MAIcons by
     * _defaultIconName and caches it, so later calls reuse the loaded icon.
     */
    public Icon getIcon(int type) {
        Icon icon = null;

        switch (type) {
            case 1:
                if (_defaultIcon == null) _defaultIcon = MAIcons.getIconResource(_defaultIconName);
                icon = _defaultIcon;
                break;
            default:
                if (_defaultIcon == null) _defaultIcon = MAIcons.getIconResource(_defaultIconName);
                icon = _defaultIcon;
                break;
        }

        return icon;
    }

    public String getDefaultIconName() {
        return _defaultIconName;
    }

    /**
     * Changing the name after the icon has been loaded has no effect on getIcon, which only loads
     * while _defaultIcon is still null.
     */
    public void setDefaultIconName(String iconName) {
        _defaultIconName = iconName;
    }

    public String getNewIconName() {
        return _newIconName;
    }

    public void setNewIconName(String iconName) {
        _newIconName = iconName;
    }

    public String getUpdateIconName() {
        return _updateIconName;
    }

    public void setUpdateIconName(String iconName) {
        _updateIconName = iconName;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances or refresh one while
     * it is being built.
     */
    public static synchronized TypeInterface getInstance(
            Factory factory,
            TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException {

        // Checked first, so a null factory is rejected both on creation and on later calls.
        if (factory == null) throw new IllegalArgumentException("Logic error: factory should not be null.");

        if (_theInstance == null) {
            _theInstance = newCIType(CITreatmentCampaignSetType.class, factory, typeDescriptorInterface);
        } else {

            // Identity comparison: a later call with any other Factory object throws, even if that
            // object is equal to the first.
            if (factory != _theInstance._factory)
                throw new IllegalArgumentException("Only one factory instance is supported.");

            // Later valid calls reuse the instance but apply the descriptor passed in, so the most
            // recent descriptor wins.
            _theInstance.refresh(typeDescriptorInterface);
        }
        return _theInstance;
    }

    /**
     * @see com.ralnoro.metadata.logical.TransportableTypeInterface#getExportListener()
     */
    public Object getExportListener() {
        // Created on first request and then reused, so every caller gets the same listener object.
        if(null == _exportListener) {
            _exportListener = this.newExportListener(CITreatmentCampaignSetExportListener.class);
        }

        return _exportListener;
    }

    /**
     * @see com.ralnoro.metadata.logical.TransportableTypeInterface#getImportListener()
     */
    public Object getImportListener() {
        if(null == _importListener) {
            _importListener = this.newImportListener(CITreatmentCampaignSetImportListener.class);
        }

        return _importListener;
    }

    /**
     * Returns false for every definition, so delete is never allowed for this type.
     */
    protected boolean isDeleteAllowed(CIDefinitionLogicalObject ci) throws LogicalTypeException {
        return false;
    }

    /**
     * Returns false for every definition, so rename is never allowed for this type.
     */
    protected boolean isRenameAllowed(CIDefinitionLogicalObject ci) throws LogicalTypeException {
        return false;
    }

    public RDMRelated isRDMArtifact(){
        return RDMRelated.YES;
    }
}
