/*
 * Supplies a label, a description and an icon for a public type name, taking the text from
 * CIDescriptionResources and the icon from the logical type Factory. The exceptions caught below
 * are logged and turn into a null result instead of reaching the caller.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CILogger;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.PublicTypeInfoInterface;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Public type info taken from the local description resources and the
 * logical type factory.
 */
public class CIPublicTypeDescriptor implements PublicTypeInfoInterface {
    /**
     * Shared by all instances; every caught exception below is logged here.
     */
    static CILogger _log = CILogger.getLogger(CIPublicTypeDescriptor.class.getName());

    public String getDescription(String publicType, Locale locale) {
        try {
            return CIDescriptionResources.getDescription(publicType, locale);
        }
        catch (Exception e) {
            _log.error(e.getLocalizedMessage(), e);
        }
        // Reached only when the resource lookup threw, so callers must handle null.
        return null;
    }

    public Icon getIcon(String publicType) {
        Icon icon = null;
        try {
            Factory factory = Factory.getInstance();
            // A null factory or an unknown type leaves the icon null without logging anything.
            if (null != factory) {
                TypeInterface ti = factory.getTypeInterface(publicType);
                if (null != ti) {
                    icon = ti.getIcon(1);
                }
            }
        }
        catch (LogicalTypeException lte) {
            _log.error(lte.getLocalizedMessage(), lte);
        }
        catch (RemoteException re) {
            // Factory and type lookups can throw RemoteException; it is logged and null is
            // returned.
            _log.error(re.getLocalizedMessage(), re);
        }
        return icon;
    }

    public String getLabel(String publicType, Locale locale) {
        try {
            return CIDescriptionResources.getName(publicType, locale);
        }
        catch (Exception e) {
            _log.error(e.getLocalizedMessage(), e);
        }
        // Same null-on-failure rule as getDescription, but reads the name resource.
        return null;
    }

}
