/*
 * Supplies one shared campaign type instance that reports itself as an MA artifact and not an RDM
 * artifact. The first getInstance call builds it through newCIType; later calls with the same
 * factory refresh it from the new type descriptor, and calls with any other factory are refused.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

public class CISelectionCampaignType extends CICampaignType {
	private static CISelectionCampaignType _theInstance = null;
	
	public static synchronized TypeInterface getInstance( Factory factory, TypeDescriptorInterface typeDescriptorInterface ) throws RemoteException, LogicalTypeException {
		if ( factory == null ) {
			throw new IllegalArgumentException( "Logic error: factory should not be null." ); //$NON-NLS-1$
		}
		
		if ( _theInstance == null ) {
			_theInstance = newCIType( CISelectionCampaignType.class, factory, typeDescriptorInterface );
		} else if  ( factory != _theInstance._factory ) {
			throw new IllegalArgumentException( "Only one factory instance is supported." ); //$NON-NLS-1$
		} else {
			_theInstance.refresh( typeDescriptorInterface );
		}
				
		return _theInstance;
	}
		
	public CISelectionCampaignType( Factory factory, TypeDescriptorInterface tdi ) throws RemoteException, LogicalTypeException {
		super( factory, tdi );
	}


	public CIType.RDMRelated isRDMArtifact() { return CIType.RDMRelated.NO; }
	public CIType.MARelated isMAArtifact() { return CIType.MARelated.YES; }
}
