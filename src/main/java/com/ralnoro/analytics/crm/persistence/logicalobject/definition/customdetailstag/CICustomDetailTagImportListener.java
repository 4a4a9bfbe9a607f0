/*
 * Imports custom detail tags by re-creating each tag through the field-info-tag business interface
 * after the generic definition import has written it, then deleting the copy the generic import
 * wrote. createImportItem drops the business-content requirement. writeImportedContent works under
 * a generated-password session with the plugin's class loader as the context loader, and restores
 * both afterwards. It reports the higher of the parent's result and the promotion log's severity.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.customdetailstag;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagFactory;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public class CICustomDetailTagImportListener extends CIDefinitionImportListener {
  public CICustomDetailTagImportListener(TransportableTypeInterface type) {
    super(type);
  }

  @Override
  public ImportItemInterface createImportItem(String name, String fileName,
      TransportableTypeInterface type) {
    CIDefinitionImportItem item = (CIDefinitionImportItem) super.createImportItem(name, fileName,
        type);
    // BusinessContent will not be present. Disable the flag
    // so that the import process will not fail
    item.setBCContentRequired(false);
    return item;
  }

  @Override
  protected int writeImportedContent(ImportOperationInterface operation,
      CIDefinitionImportItem ciDefImpItem, LockableDO definition) throws ApplicationException,
      ServiceException, RemoteException {
    // The parent's result is kept so it can be compared with the log severity at the end. The
    // generic write runs first because the definition it writes is what mi.delete() removes below.
    int retVal = super.writeImportedContent(operation, ciDefImpItem, definition);
    Thread currentThread = Thread.currentThread();
    // Saved so the finally block can put the caller's context class loader back.
    ClassLoader originalCL = currentThread.getContextClassLoader();
    CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
    MAUser user = null;
    try {
      // The plugin's own class loader becomes the context loader for the logon and
      // business-interface calls that follow.
      ClassLoader pluginCL = getClass().getClassLoader();
      currentThread.setContextClassLoader(pluginCL);

      CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
      // This user's session id authorizes every tag call below. The user is released in the
      // finally block.
      user = defLO.logonWithGeneratedPassword();
      SID sid = user.getSessionId();
      // delete the definition written by the generic import process
      // and re-create in UDF tag...
      MALWDefinitionIOInterface mi = (MALWDefinitionIOInterface) ciDefImpItem.getLogicalObject()
          .getSmartObject();
      FieldInfoTagInterface fieldInfoTag = FieldInfoTagFactory.getInstance().getBusinessInterfaceImpl(user);

      // Make sure that not already existing
      List<FieldInfoTagDO> existingUDFTags = fieldInfoTag.getAllFieldInfoTags(sid);
      // Stays true unless a tag with the same name and the same data type already exists.
      boolean createNewUDFTag = true;
      // Only the first tag whose name equals the definition's name is examined, since the loop
      // breaks there whether or not the data types match. For example, if an existing tag has that
      // name but another data type, createNewUDFTag stays true and a new tag is saved under an
      // unused name.
      for (FieldInfoTagDO existingUDFTag : existingUDFTags) {
        if (!existingUDFTag.getName().equals(definition.getName()))
          continue;

        // definition must be a FieldInfoTagDO here, or the cast throws ClassCastException.
        if (existingUDFTag.getDataType() == ((FieldInfoTagDO) definition).getDataType()) {
          // This UDF tag already exists. No need to create
          createNewUDFTag = false;
          Object args[] = { definition.getName() };
          importLogger.warn(CILogicalObjectResources.getResource("CIGEN.CustomDetailTagAlreadyExists.fmt.txt", args));
        }
        break;
      }

      if (createNewUDFTag) {
        // Ensure name is unique
        String newName = fieldInfoTag.getUnusedFieldInfoTagName(sid, definition.getName());
        // A differing name means the imported name was already taken, so the tag is saved under
        // the new name and a rename warning is logged.
        if (!newName.equals(definition.getName())) {
          Object args[] = { definition.getName(), newName };
          importLogger.warn(CILogicalObjectResources.getResource("CIGEN.CustomDetailTagRenamed.fmt.txt", args));
        }

        // Set both name and id to the new name
        definition.setName(newName);
        // The id is kept equal to the name, so a renamed tag also gets a new id.
        definition.setId(newName);
        fieldInfoTag.saveFieldInfoTag(sid, (FieldInfoTagDO) definition);
      }

      // Delete the asset definition from where the generic import process
      // has written it into...
      mi.delete();
    } finally {
      try {
        // Runs even if any step above throws. The nested finally restores the class loader even if
        // the cleanup itself throws.
        LOHelper.cleanupSharedUser(user);
      } finally {
        currentThread.setContextClassLoader(originalCL);
      }
    }

    // Warnings logged above can raise this severity.
    int rv = importLogger.getSeverity();

    // Returns the larger value. For example, a parent result of 0 and a log severity of 2 gives 2.
    return (rv > retVal) ? rv : retVal;
  }
}
