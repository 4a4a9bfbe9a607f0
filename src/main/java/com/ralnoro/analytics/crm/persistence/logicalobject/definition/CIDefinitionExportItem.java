/*
 * Export item for definitions that can rebuild its definition logical object from the repository
 * and report the objects related to it. The include-content flag starts true, and the definition
 * export listener clears it for items that fail analysis or export so their content is skipped.
 * getRelatedObjects passes work to the definition type only when the loaded object's type is a
 * CIDefinitionType, and wraps every checked failure in LogicalTypeException.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.SimpleLogicalObject;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CIDefinitionExportItem extends CIExportItem implements RelatedObjectsInterface {
	
  /**
   * True by default; once cleared, exportContent skips this item's content.
   */
  protected boolean _includeContent = true;

  public CIDefinitionExportItem(String name , String id,
      TransportableTypeInterface type) {
    super(name,id,type);
  }


  public void setIncludeContent( boolean include ) {
    _includeContent = include;
  }
  
  
  public boolean getIncludeContent() {
    return _includeContent;
  }
  
  // Implementation of RelatedObjectsInterface
  public List getRelatedObjects(int relationshipType) 
  throws LogicalTypeException {

    // Starts empty so that any other type interface yields an empty list rather than null.
    List<LogicalObjectInterface> rvList = new ArrayList<>(0);

    try {
      TypeInterface ti = getLogicalObject().getTypeInterface();
      if ( ti instanceof CIDefinitionType ) {
        rvList = ((CIDefinitionType)ti).getRelatedObjects(this,relationshipType);
      }
      
      return rvList;
    }
    catch (ApplicationException e) {
      // Each checked failure is wrapped so callers only deal with LogicalTypeException.
      throw new LogicalTypeException(e);
    }
    catch (ServiceException e ) {
      throw new LogicalTypeException(e);
    }
    catch (RemoteException e ) {
      throw new LogicalTypeException(e);      
    }

  }

  public CIDefinitionLogicalObject getLogicalObject()
  		throws ApplicationException {
    // No object is cached, so each call does a fresh repository lookup by this item's ID.
    return getLogicalObject(getID());
  }

  public CIDefinitionLogicalObject getLogicalObject( String id )
  		throws ApplicationException {

    CIDefinitionLogicalObject defLO = null;

    try {
      MALWDefinitionIOInterface malwdi = 
        (MALWDefinitionIOInterface) PromotionUtil.getSmartObject(
         getExportOperation(), id, "Group" );			

      // The type comes from the type name stored on the looked-up object, not from this item's own
      // type.
      CIDefinitionType defType = (CIDefinitionType) 
          Factory.getInstance().getTypeInterface(malwdi.getType());

      // The factory of that type turns the object's repository entity into the logical object; a
      // type that is not a CIDefinitionType, or a non-definition result, fails the cast.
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

  public static SimpleLogicalObjectInterface createSimpleLogicalObject( 
    String name, String id, String type) throws RemoteException, 
      LogicalTypeException {

    TypeInterface ti = 
      Factory.getInstance().getTypeInterface(type);

    return type == null ? null : new SimpleLogicalObject(name,id,ti);
  }  

}
