/*
 * Defines the seedlist logical type as one shared instance bound to a single metadata factory.
 * getInstance creates the instance on first use; later calls check that the same factory is passed
 * and refresh the type descriptor. Export and import listeners are created on first request and
 * reused. A utility rewrites a seedlist's Information Map URL, and it is offered only for the ANY
 * and FIX_INFOMAP utility types.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

public class CISeedListType extends CIDefinitionType implements TransportableTypeInterface, CILogicalObjectResources.ResourceConstInterface {

		/**
		 * Shared instance, read and written only inside the synchronized getInstance.
		 */
		private static CISeedListType _theInstance;

		public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface typeDescriptorInterface) throws RemoteException, LogicalTypeException {
			// A null factory is rejected on every call, even after the instance exists.
			if (factory == null) {
				throw new IllegalArgumentException("Logic error: factory should not be null."); //$NON-NLS-1$
			} else
			if (_theInstance == null) {
				_theInstance = newCIType(CISeedListType.class, factory, typeDescriptorInterface);
			} else {
				// Factories are compared by reference, so an equal but distinct factory object is
				// still rejected.
				if (factory != _theInstance._factory) {
					throw new IllegalArgumentException("Only one factory instance is supported."); //$NON-NLS-1$
				}
			// Refresh runs only on calls after the first, because the first call builds the
			// instance directly from the descriptor.
			_theInstance.refresh(typeDescriptorInterface);
			}
			return _theInstance;
		}

		public CISeedListType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException,LogicalTypeException {
			super(factory, tdi);

	    setDefaultIconName("seeds"); //$NON-NLS-1$

		}

		public Object getExportListener() {
	    if (_exportListener == null) {
	      // Created once and kept in the inherited field; later calls return the same listener.
	      _exportListener = newExportListener(CISeedListExportListener.class);
	    }
	    return _exportListener;
		}

		public Object getImportListener() {
	    if (_importListener == null) {
	      _importListener = newImportListener(CISeedListImportListener.class);
	    }
	    return _importListener;
		}

		
		// Saves the definition only when the corrected URL differs from the stored one.
		protected void utilCorrectInfoMapURL(CIDefinitionLogicalObject item) {
			try {
				BaseDO tdo = item.getDefinitionDO();
				SeedListDO myDO = (SeedListDO)tdo;
				String URL=myDO.getInfoMapUrl();
				// LOHelper produces the corrected form of the stored URL. The result is then
				// compared by reference with the original string.
				String url = LOHelper.utilCorrectInfoMapURL(URL);
				if (url != URL) {
					myDO.setInfoMapUrl(url);
					// The corrected URL is set on the definition object and saved through the
					// logical object before the notice is shown.
					item.saveDefinitionDO(myDO);
					UtilGui.displayWarning("URL Corrected: "+url); //$NON-NLS-1$
				} else {
					UtilGui.displayWarning("No Action Taken");
				}
			} catch (Exception e) {
				// Any failure, including a failed SeedListDO cast or save, is shown in an error
				// dialog and not passed to the caller.
				UtilGui.displayExceptionError(e);
			}
		}
		
		@Override
		protected boolean isUtilAvailable(CIDefinitionLogicalObject object, CILogicalObjectLockableInterface.UtilType type) {
			// Availability depends only on the utility type; the object argument is ignored.
			return (type == CILogicalObjectLockableInterface.UtilType.ANY || type==CILogicalObjectLockableInterface.UtilType.FIX_INFOMAP);
		}
		
		public CIType.MARelated isMAArtifact() { return CIType.MARelated.YES;	}
		

		
	}
