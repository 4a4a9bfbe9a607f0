package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionevent;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class responds to import operations for decision events. After the generic import has written the definition,
 * the event is reloaded from the CI persistence, saved with its folder information and removed from the CI persistence.
 */

public class CIDecisionEventImportListener extends CIDefinitionImportListener {

  /**
   * The restriction is set once here, so every listener created for this type carries it.
   */
  public CIDecisionEventImportListener(TransportableTypeInterface type) {
    super(type);
    // The business content path should not change
    setRestrictToValidBCPath(true);
  }

  @Override
  public ImportItemInterface createImportItem(String name, String fileName, TransportableTypeInterface type) {
    CIDefinitionImportItem item = (CIDefinitionImportItem) super.createImportItem(name, fileName, type);
    // BusinessContent will not be present. Disable the flag
    // so that the import process will not fail
    item.setBCContentRequired(false);
    return item;
  }

  /**
   * The steps involved in writing the imported content:<br/>
   * 1) let the parent type write the definition<br/>
   * 2) switch to the business context of the event's folder<br/>
   * 3) load the event from the CI persistence and save it<br/>
   * 4) remove the event from the CI persistence<br/>
   * 5) create the identifiers used by the event as necessary<br/>
   * 
   * @throws RemoteException
   * @throws ServiceException
   * @throws ApplicationException
   * 
   */
  @Override
  protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem ciDefImpItem,
      LockableDO definition) throws ApplicationException, ServiceException, RemoteException {
    // parent type writes the definition
    super.writeImportedContent(operation, ciDefImpItem, definition);
    Thread currentThread = Thread.currentThread();
    ClassLoader originalCL = currentThread.getContextClassLoader();
    MAUser user = null;
    try {
      ClassLoader pluginCL = getClass().getClassLoader();
      // Service calls run under this plugin's class loader. The original loader is restored in the
      // finally block even when a call throws.
      currentThread.setContextClassLoader(pluginCL);

      CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
      // The session from this logon is used for every service call below. The user is released in
      // the finally block.
      user = defLO.logonWithGeneratedPassword();
      SID sid = user.getSessionId();

      // Switch to the folder context of the source object
      FolderDO folder = ((EventDataDO) definition).getFolder();
      // The definition must be an EventDataDO with a folder. The context is switched before the
      // event is loaded and saved, so those calls run in that folder's business context.
      String folderPath = folder.getFullPathName();
      SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);
      InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);
      // Load the event from the CI persistence

      EventDataDO eventDO = inboundAssets.loadEventFromCIPersistence(sid, definition.getId(), true);
      // Save the event

      inboundAssets.saveEvent(sid, eventDO, true);
      // Remove the event from the CI persistence

      inboundAssets.deleteEventFromCIPersistence(sid, definition.getId());

      // The event is saved before it is deleted from the CI persistence, so no step removes it
      // before a copy exists. Identifiers are collected from request variables first, then reply
      // variables. Null lists and variables without an identifier are skipped, and duplicates are
      // not removed.
      CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
      List<IdentifierDO> identifiersInEvent = new ArrayList<IdentifierDO>();
      if (eventDO.getRequestVars() != null) {
        for (IBVariableDO requestVar : eventDO.getRequestVars()) {
          if (requestVar.getIdentifier() != null) {
            identifiersInEvent.add(requestVar.getIdentifier());
          }
        }
      }
      if (eventDO.getReplyVars() != null) {
        for (IBVariableDO replyVar : eventDO.getReplyVars()) {
          if (replyVar.getIdentifier() != null) {
            identifiersInEvent.add(replyVar.getIdentifier());
          }
        }
      }
      // Identifiers are created only after the event has been saved.
      createIdentifiersIfNeeded(ciDefImpItem, identifiersInEvent, importLogger, ciDefImpItem.getName(), user);
    } finally {
      try {
        // The nested finally restores the class loader even if cleanup throws. The user is still
        // null if logon failed.
        LOHelper.cleanupSharedUser(user);
      } finally {
        currentThread.setContextClassLoader(originalCL);
      }
    }

    // The parent's result is not used. Completion without an exception always returns 0.
    return 0;
  }
}
