/*
 * Import item for definitions that resolves its target definition logical object from the import
 * operation. It also carries business-context data set during import: a list of target
 * business-context IDs and a flag saying whether business-context content is required. The item is
 * marked ready for import use as soon as it is built.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CIDefinitionImportItem extends CIImportItem {
	/**
	 * Starts as an empty mutable list; after setTargetBCMembership, later adds go into the list
	 * the caller supplied.
	 */
	private List targetBCMembership = new ArrayList();
	/**
	 * Required by default until a caller clears it.
	 */
	private boolean businessContextContentRequired = true;
  
  public CIDefinitionImportItem(String name , String id,
      TransportableTypeInterface type) {
    super(name,id,type);
    // Sets the inherited readiness flag so the item can be imported without a separate preparation
    // step.
    readyForImportUse = true;
  }
  
  public void setBCContentRequired( boolean b ) {
  	businessContextContentRequired = b;
  }

  public boolean isBCContentRequired() {
	  return businessContextContentRequired;
  }

  public CIDefinitionLogicalObject getLogicalObject()
      throws ApplicationException {
		
		CIDefinitionLogicalObject defLO = null;
		// The type comes from this item's own type interface; a type that is not a
		// CIDefinitionType fails this cast before the lookup.
		CIDefinitionType defType = (CIDefinitionType) getTypeInterface();
		
    try {
	    // The lookup uses the target ID, so it resolves the object in the import target rather
	    // than by the source ID.
	    MALWDefinitionIOInterface malwdi = 
	      (MALWDefinitionIOInterface) PromotionUtil.getSmartObject(
	      	getImportOperation(), getTargetID(), "Group" );			
	    
	    defLO = 
	      (CIDefinitionLogicalObject)defType.createObjectFactory().createItemFromMetadataObject(
	      	(Root)malwdi.getRepositoryEntity());
	    
	    return defLO;
	  }
		catch ( ServiceException e ) {
		  throw new ApplicationException(e);
		}
		catch ( RemoteException e ) {
			throw new ApplicationException(e);      
		}
    catch ( LogicalTypeException e ) {
      throw new ApplicationException(e);
    }
  }

	public List getTargetBCMembership() {
		return targetBCMembership;
	}
	public void setTargetBCMembership(List targetBCMembership) {
		this.targetBCMembership = targetBCMembership;
	}
	public void addToTargetBCMembership( String bcId ) {
		targetBCMembership.add(bcId);
	}

}
