/*
 * Supplies one shared logical type for business-context objects, bound to a single factory.
 * getInstance builds it on the first call and refreshes it on later calls, rejecting any other
 * factory. isMetadataObjectOfInterest accepts only metadata groups whose public type matches this
 * type, and getIcon lazily loads one icon that serves every index.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.businesscontext;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.visuals.Resources;

import java.rmi.RemoteException;

import javax.swing.Icon;

public class CIBusinessContextType extends CIType
{
	/**
	 * Created and read only inside the synchronized getInstance, so concurrent first calls cannot
	 * build two instances.
	 */
	private static CIBusinessContextType _theInstance;

	protected String _defaultIconName = "BusinessContexts";
	protected String _newIconName = "BusinessContexts";
	protected String _updateIconName = "BusinessContexts";

	protected Icon _defaultIcon = null;
	protected Icon _newIcon = null;
	protected Icon _updateIcon = null;

    private ExportListener _exportListener;
    private ImportListener _importListener;

    /**
     * Returns the {@link TypeInterface} for the logical object.
     *
     * @param factory the factory for which a type is requested
     * @param tdi the TypeDescriptorInterface
     * @return a {@link TypeInterface} instance for the logical object
     */
	public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException  {
	       if (factory == null) {
	            throw new IllegalArgumentException("Logic error: factory should not be null."); //$NON-NLS-1$
	        }
	        if (_theInstance == null) {
	            _theInstance = newCIType(CIBusinessContextType.class, factory, tdi);
	        } else {
	            // Compares by reference, so an equal but distinct factory object is also rejected;
	            // the instance stays tied to the factory it was first built with.
	            if (factory != _theInstance._factory) {
	                throw new IllegalArgumentException(
	                        "Only one factory instance is supported."); //$NON-NLS-1$
	            }
	            // Keeps the existing instance but updates it from the descriptor passed on this
	            // call.
	            _theInstance.refresh(tdi);
	        }
	        return _theInstance;
	}

	public CIBusinessContextType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
	    super(factory, tdi);
	}

	public boolean isMetadataObjectOfInterest(Root metadataObject) throws RemoteException {
        boolean validObject = false;

        // Any Root that is not a Group, including null, yields false.
        if (metadataObject instanceof Group) {
            Group group = (Group) metadataObject;
            String publicType = group.getPublicType();
            if (getPublicType().equals(publicType)) {
                validObject = true;
            }
        }

        return validObject;
	}

	protected ObjectFactoryInterface createObjectFactory() {
		ObjectFactoryInterface rv = new ObjectFactory(this);
		// Callers receive the wrapped object; the cast fails at runtime if the wrapper does not
		// implement ObjectFactoryInterface.
		rv = (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(rv);
		return rv;
	}

    /**
     * Visible only within this package; returns the factory given to the constructor.
     */
    Factory getFactory() {
    	return _factory;
    }


	@Override
	public Icon getIcon(int i)
	{
		Icon rvIcon = null;

		// Case 1 and every other index take the same path, so getIcon(1) and getIcon(2) both
		// return the icon named by _defaultIconName, loaded once and cached in _defaultIcon.
		switch (i)
		{
			case 1:
				if (_defaultIcon == null) {
					_defaultIcon = Resources.getImageIcon(MAIcons.class, _defaultIconName);
				}
				rvIcon = _defaultIcon;
				break;
			default:
				if (_defaultIcon == null) {
					_defaultIcon = Resources.getImageIcon(MAIcons.class, _defaultIconName);
				}
				rvIcon = _defaultIcon;
		}
		return rvIcon;
	}
}
