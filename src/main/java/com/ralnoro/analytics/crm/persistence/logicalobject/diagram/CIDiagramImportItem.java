package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * The CI Diagram implementation of the import item, which is an instance within the 
 * import content that represents a diagram that can be imported from an external location.
 * 
 */

public class CIDiagramImportItem extends CIImportItem
{

   /**
    * Constructor initializing with the supplied name, ID and type.
    *
    * @param name The name of the item.
    * @param id The ID of the item.
    * @param ti The type of the item.
    */
   public CIDiagramImportItem(String name, String id, TransportableTypeInterface ti)
   {
      super(name, id, ti);
      // These settings replace whatever the base constructor set. Items start ready for import,
      // with overwrite disallowed.
      readyForImportUse = true;
      _allowOverwrite = false;
   }

   /**
    * Construct a new logical object from the target transformation activity using the
    * object factory of the diagram type.
    * @return CICampaignLogicalObject instance that was constructed using the underlying diagram instance.
    */
   @Override
   public CICampaignLogicalObject getLogicalObject() throws ApplicationException
   {
      CICampaignLogicalObject diagLO = null;
      CIDiagramType diagType = (CIDiagramType)getTypeInterface();
      try {
         // The target TransformationActivity is looked up by target ID within the current import
         // operation. The casts assume the smart object implements MAFlowIOInterface and the type
         // is a CIDiagramType.
         MAFlowIOInterface maFlowi = (MAFlowIOInterface)PromotionUtil.getSmartObject(getImportOperation(), getTargetID(),
                                                                                "TransformationActivity" );
         diagLO = (CICampaignLogicalObject) diagType.createObjectFactory().createItemFromMetadataObject((Root)maFlowi.getRepositoryEntity());
      } catch( ServiceException e ) {
         // Every checked failure reaches the caller as an ApplicationException that wraps the
         // cause.
         throw new ApplicationException( e );
      } catch( RemoteException e ) {
         throw new ApplicationException( e );
      } catch( LogicalTypeException e )
      {
         throw new ApplicationException( e );
      }
      return diagLO;
   }
}
