package com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaigngroup;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * A single shared instance exists per class loader, and it is bound to the first factory it was
 * created with.
 */
public class CICampaignGroupDefinitionType extends CIDefinitionType implements TransportableTypeInterface {

	private static CICampaignGroupDefinitionType _theInstance;
	/**
	 * Factory
	 * 
	 * @param factory
	 * @param typeDescriptorInterface
	 * @return TypeInterface
	 * @throws java.rmi.RemoteException
	 * @throws com.ralnoro.metadata.logical.LogicalTypeException
	 */
	public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface)
			throws RemoteException, LogicalTypeException {
		if (factory == null) {
			throw new IllegalArgumentException("Logic error: factory should not be null.");
		}

		// The first call creates the instance. Later calls with the same factory only refresh it
		// with the new descriptor.
		if (_theInstance == null) {
			_theInstance = newCIType(CICampaignGroupDefinitionType.class, factory, typeDescriptorInterface);
		}
		else {
			// Factories are compared by identity, not equals. Any other factory object is rejected
			// even if it is equivalent.
			if (factory != _theInstance._factory) { // someone is trying to get different
				// factory instance
				throw new IllegalArgumentException("Only one factory instance is supported.");
			} else {
				_theInstance.refresh(typeDescriptorInterface);
			}
		}
		return _theInstance;
	}

	/**
	 * Constructor
	 * 
	 * @param factory
	 * @param tdi
	 * @exception java.rmi.RemoteException
	 * @exception com.ralnoro.metadata.logical.LogicalTypeException
	 */
	public CICampaignGroupDefinitionType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
		super(factory, tdi);

		// Set the default icon
		setDefaultIconName("com.ralnoro.visuals.SASIcons.GIF_16/CampaignGroups");
	}

	/**
	 * Create an instance of the export listener for this export type
	 * 
	 * @return an object that implements the <b>TransportListener</b> interface
	 * @see com.ralnoro.metadata.logical.TransportListener
	 */
	public Object getExportListener() {
		// The listener is created on first request and the same object is returned on every later
		// call.
		if (_exportListener == null) {
			_exportListener = newExportListener(CIDefinitionExportListener.class);
		}
		return _exportListener;
	}

	/**
	 * Create an instance of the import listener for this export type
	 * 
	 * @return an object that implements the <b>TransportListener</b> interface
	 * @see com.ralnoro.metadata.logical.TransportListener
	 */
	@Override
	public Object getImportListener() {
		if (_importListener == null) {
			// Imports of this type go through the campaign group listener, so UDF tags referenced
			// by the definition are created in the target.
			CIDefinitionImportListener listener = (CIDefinitionImportListener) newImportListener(CICampaignGroupDefinitionImportListener.class);
			_importListener = listener;
		}
		return _importListener;
	}
        @Override
        public CIType.MARelated isMAArtifact() { return CIType.MARelated.YES; }

}
