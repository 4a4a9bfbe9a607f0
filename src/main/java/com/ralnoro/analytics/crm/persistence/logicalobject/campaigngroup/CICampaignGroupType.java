package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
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

public class CICampaignGroupType extends CIType implements TransportableTypeInterface {

    /**
     * Holds the single instance per VM handed out by getInstance.
     */
    private static CICampaignGroupType _theInstance = null;
    /**
     * Name of the default icon.
     */
    protected String _defaultIconName = "com.ralnoro.visuals.SASIcons.GIF_16/CampaignGroups";
    /**
     * Name of the icon for new objects.
     */
    protected String _newIconName = "";
    /**
     * Name of the icon for updated objects.
     */
    protected String _updateIconName = "";
    /**
     * Icon for this type only.
     */
    protected Icon _defaultIcon = null;
    /**
     * Icon for this type only.
     */
    protected Icon _newIcon = null;
    /**
     * Icon for this type only.
     */
    protected Icon _updateIcon = null;
    protected ExportListener _exportListener;
    protected ImportListener _importListener;

    /**
     * CICampaignGroupType constructor. Creates one instance of this type. The application should never call the constructor but instead call the <code>getInstance</code> method.
     *
     * @param factory The <code>Factory</code> that holds this type.
     * @param tdi The <code>TypeDescriptorInterface</code> describing this type.
     */
    public CICampaignGroupType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
        super(factory, tdi);
    }

    /**
     * createObjectFactory will create a new ObjectFactory instance necessary for the Type.
     *
     * @return The new instance of the ObjectFactory needed for this Type.
     */
    protected ObjectFactoryInterface createObjectFactory() {
        // The wrapped object is cast back, so the wrapper must still implement
        // ObjectFactoryInterface.
        return (ObjectFactoryInterface) ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
    }

    /**
     * getFactory returns the Factory instance associated with this instance.
     *
     * @return The Factory instance associated with this instance.
     */
    Factory getFactory() {
        return _factory;
    }

    /**
     * Get the icon for a type. Every state uses the default icon.
     *
     * @param type The state of the icon.
     * @return The default icon.
     */
    @Override
    public Icon getIcon(int type) {
        Icon icon = null;
        // Case 1 and the default branch are identical, so every state returns the same icon
        // object.
        switch (type) {
            case 1:
                // The icon is loaded once and cached, so changing _defaultIconName after the first
                // call does not change the returned icon.
                if (_defaultIcon == null) {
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

    public String getDefaultIconName() {
        return _defaultIconName;
    }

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
     * Get the one instance of this Type associated with the Factory and this Metadata Server.
     * Singleton pattern in one VM.
     *
     * @param factory A Factory that cannot be null.
     * @param typeDescriptorInterface The descriptor of this type.
     * @return The one instance of this type already set up with the characteristics of the Metadata Server.
     * @exception IllegalArgumentException if Factory is null or differs from the one of the existing instance.
     */
    public synchronized static TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException {
        if (factory == null) {
            throw new IllegalArgumentException("Logic error: factory should not be null.");
        }
        if (_theInstance == null) {
            // The first call creates the instance. Later calls must pass the same factory object,
            // compared by identity, and only refresh the type from the new descriptor.
            _theInstance = newCIType(CICampaignGroupType.class, factory, typeDescriptorInterface);
        } else if (factory != _theInstance._factory) {
            throw new IllegalArgumentException("Only one factory instance is supported.");
        } else {
            _theInstance.refresh(typeDescriptorInterface);
        }
        return _theInstance;
    }

    public Object getExportListener() {
        // Each listener is created on first request and reused for the life of this type instance.
        if (null == _exportListener) {
            _exportListener = newExportListener(CICampaignGroupExportListener.class);
        }
        return _exportListener;
    }

    @Override
    public Object getImportListener() {
        if (null == _importListener) {
            _importListener = newImportListener(CICampaignGroupImportListener.class);
        }
        return _importListener;
    }

    @Override
    public CIType.MARelated isMAArtifact() {
        return CIType.MARelated.YES;
    }
}
