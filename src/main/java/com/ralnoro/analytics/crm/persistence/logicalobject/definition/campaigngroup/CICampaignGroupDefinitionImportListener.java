package com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaigngroup;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CustomDetailPageDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.util.client.PromptHelper;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for add instance level behaviour for campaign group
 * definition import
 */
public class CICampaignGroupDefinitionImportListener extends CIDefinitionImportListener 
{

  /**
   * Import items of this type must resolve to a valid BC path, because the restriction is switched
   * on as soon as the listener is built.
   */
  public CICampaignGroupDefinitionImportListener(TransportableTypeInterface type) 
  {
        super(type); 
        this.setRestrictToValidBCPath(true);
  }

    @Override
    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) 
    {
      // The cast relies on the parent always creating a CIDefinitionImportItem. Campaign group
      // items may then be imported without BC content.
      CIDefinitionImportItem item = (CIDefinitionImportItem)super.createImportItem(name, id, type);
      item.setBCContentRequired(false);
      return item;
    }


    /**
     * Writes the campaign groups definition if it is imported properly.
     * Also this class is used to import UserDefinedFields in the CampaignGroup definition to the cidb. 
     *
     * @param operation            - the import operation
     * @param ciDefImpItem         - the import item
     * @param definition           - the definition data detail object
     * @exception ApplicationException        the errors in processing import item
     *
     */
    @Override
    protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem ciDefImpItem, LockableDO definition) 
      throws com.ralnoro.analytics.crm.error.client.ApplicationException, com.ralnoro.services.ServiceException, java.rmi.RemoteException 
    {
          // The parent's severity is kept so the method can return the higher of it and the log's
          // severity at the end.
          int retVal = super.writeImportedContent(operation, ciDefImpItem, definition);
          //first get the Log file for the import operation
          CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
          
          //collect the UDF tags used by the campaign group definition
          List<FieldInfoTagDO> udfTagsInCampGroupDef = new ArrayList<FieldInfoTagDO>();
          
          // Casting through Object lets the code compile from LockableDO. A definition that is not
          // a CampaignGroupDefinitionDO fails here with ClassCastException.
          CampaignGroupDefinitionDO campGroupDefDO = (CampaignGroupDefinitionDO)(Object)definition;
          if(campGroupDefDO.getBriefUserDefinedFields() != null){
              //get the udf information 
              List<FieldInfoDO> udfs = campGroupDefDO.getBriefUserDefinedFields();
              if(udfs != null) {
              	// Both tag and tag2 of each field are collected and null tags are skipped.
              	// Duplicates are not removed at this point.
              	for (FieldInfoDO udf: udfs) {
                     if(udf.getTag() != null) {
                     	udfTagsInCampGroupDef.add(udf.getTag());
                     }
                     if(udf.getTag2() != null) {
                     	udfTagsInCampGroupDef.add(udf.getTag2());
                     }
               	}
              }
          }
		  
          //get the Prompt Based UDFs
		  List<CustomDetailPageDO> udfPages = campGroupDefDO.getCustomDetailPages();
		  if(udfPages != null) {
			for(CustomDetailPageDO udfPage : udfPages) {
				// Fields defined by prompts on custom detail pages carry tags as well, so they are
				// gathered the same way as the brief fields.
				List<FieldInfoDO> udfs = PromptHelper.getPromptBasedUserDefinedFields(udfPage.getValues(), null);
				if( udfs != null ) {
					for(FieldInfoDO udf : udfs ) {
						 if(udf.getTag() != null) {
						 	udfTagsInCampGroupDef.add(udf.getTag());
						 }
						 if(udf.getTag2() != null) {
						 	udfTagsInCampGroupDef.add(udf.getTag2());
						 }
					}
					 
				}
			}
		  }
		  
          // This is called even when no tags were found, in which case the list is empty.
          createUDFTagsIfNeeded(ciDefImpItem, udfTagsInCampGroupDef, importLogger, ciDefImpItem.getName());
          int rv = importLogger.getSeverity();
          // The higher severity wins. For example, a parent result of 4 and a log severity of 8
          // returns 8.
          return (rv > retVal) ? rv : retVal;
    }
}
