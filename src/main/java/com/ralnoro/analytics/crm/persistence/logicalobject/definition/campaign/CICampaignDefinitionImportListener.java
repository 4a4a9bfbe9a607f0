package com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaign;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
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
 * Campaign Definition Import Listener.
 * This listener extends the Definition import listener and adds specific
 * actions for a campaign, mainly the creation of the user defined field
 * tags used by the campaign definition.
 */
public class CICampaignDefinitionImportListener extends CIDefinitionImportListener {

  /**
   * Constructor.
   * @param objectType CI Type
   */
  public CICampaignDefinitionImportListener(TransportableTypeInterface objectType)
  {
    // The setting is applied after the superclass constructor has run, so nothing later in that
    // constructor can reset it.
    super(objectType);
    // Only a resource in a valid BC folder can be imported in place
    setRestrictToValidBCPath(true);
  }

  @Override
  public ImportItemInterface createImportItem(String sClassIdentifier, String sName,
    TransportableTypeInterface transportableType)
  {
    // This cast assumes the superclass always builds a CIDefinitionImportItem. Any other item type
    // would fail here with a ClassCastException.
    CIDefinitionImportItem impItem =
        (CIDefinitionImportItem) super.createImportItem(sClassIdentifier, sName, transportableType);
    // BC content is not required for campaign definitions
    impItem.setBCContentRequired(false);
    return impItem;
  }

  /**
   * Classes wishing to handle the actual importing of content for LogicalObjects
   * can override this method. This implementation writes the content through the
   * superclass, then creates the user defined field tags used by the definition.
   * @param operation The ImportOperation.
   * @param ciDefImpItem The Import Item used to save the object
   * @param definition The Definition object to be saved
   * @return the severity
   * @throws ApplicationException
   * @throws ServiceException
   * @throws RemoteException
   */
  @Override
  protected int writeImportedContent(ImportOperationInterface operation,
    CIDefinitionImportItem ciDefImpItem, LockableDO definition)
      throws ApplicationException, ServiceException, RemoteException
  {
    //
    // Normal behavior:
    //
    // -import the potential udf stored at the root of the campaign definition
    // -import the potential udf defined in the custom details pages
    //
    int retVal = super.writeImportedContent(operation, ciDefImpItem, definition);

    // Use the operation log to have warnings if a udf problem occurs
    CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());

    //
    // Extra behavior:
    // Look for the user defined fields tags and create the tags if needed
    //
    List<FieldInfoTagDO> udfTagsInCampDef = new ArrayList<FieldInfoTagDO>();

    // Find the tags defined in campaign def brief data
    CampaignDefinitionDO campDefDO = (CampaignDefinitionDO) definition;
    // The brief data and its field list may each be null. In either case the root of the
    // definition contributes no tags.
    if (campDefDO.getBriefData() != null && campDefDO.getBriefData().getUserDefinedFields() != null) {
      List<FieldInfoDO> udfs = campDefDO.getBriefData().getUserDefinedFields();
      if (udfs != null) {
        // A field can carry up to two tags, and each non-null tag is collected on its own.
        // Duplicates are not removed, so a tag shared by several fields appears once per use.
        for (FieldInfoDO udf : udfs) {
          if (udf.getTag() != null) {
            udfTagsInCampDef.add(udf.getTag());
          }
          if (udf.getTag2() != null) {
            udfTagsInCampDef.add(udf.getTag2());
          }
        }
      }
    }

    // Find the tags defined in campaign def custom detail pages
    List<CustomDetailPageDO> udfPages = campDefDO.getCustomDetailPages();
    if (udfPages != null) {
      for (CustomDetailPageDO udfPage : udfPages) {
        // Each page's fields are derived from its prompt values. A null result means the page
        // contributes no tags.
        List<FieldInfoDO> udfs = PromptHelper.getPromptBasedUserDefinedFields(udfPage.getValues(), null);
        if (udfs != null) {
          for (FieldInfoDO udf : udfs) {
            if (udf.getTag() != null) {
              udfTagsInCampDef.add(udf.getTag());
            }
            if (udf.getTag2() != null) {
              udfTagsInCampDef.add(udf.getTag2());
            }
          }
        }
      }
    }

    // Now, create the UDF Tag if needed
    createUDFTagsIfNeeded(ciDefImpItem, udfTagsInCampDef, importLogger, ciDefImpItem.getName());

    // Return the most severe message severity
    int rv = importLogger.getSeverity();
    // Severities compare as plain integers and the larger one is returned. Example: a superclass
    // result of 1 with a logged UDF warning of 2 gives 2.
    return rv > retVal ? rv : retVal;
  }

}
