package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisiongvar;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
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
 * Import listener for the importing of a CI Global Variable definition.
 */
public class CIDecisionGlobalVariableImportListener extends CIDefinitionImportListener {
    /**
     * Ctor.
     *
     * @param type TransportableTypeInterface
     */
    public CIDecisionGlobalVariableImportListener(TransportableTypeInterface type) {
        super(type);
        setRestrictToValidBCPath(true);
    }

    /**
     * A CI Global Variable does not have any content associated with it.
     *
     * @param name String
     * @param id String
     * @param type TransportableTypeInterface
     * @return ImportItemInterface
     */
    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) {
        CIDefinitionImportItem item = (CIDefinitionImportItem) super.createImportItem(name, id, type);
        // No business-context content is demanded for this item.
        item.setBCContentRequired(false);
        return item;
    }

    /**
     * Load the global variable from the CI persistence store then save it out to the CI Decision engine
     * using a user logged on with a generated password.
     *
     * @param ciDefImpItem CIDefinitionImportItem
     * @param definition LockableDO
     * @param operation ImportOperationInterface
     * @return int
     * @throws ApplicationException
     * @throws ServiceException
     * @throws RemoteException
     */
    protected int writeImportedContent(ImportOperationInterface operation,
                                       CIDefinitionImportItem ciDefImpItem,
                                       LockableDO definition)
            throws ApplicationException, ServiceException, RemoteException {
        // The base write must come first, because the load below reads the variable back from the
        // persistence store by id. The base return value is ignored.
        super.writeImportedContent(operation, ciDefImpItem, definition);  // write DO to persistence store

        // Captured before the switch so the finally block can restore it even if logon or a save
        // throws.
        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();

        MAUser user = null;
        try {
            ClassLoader pluginCL = this.getClass().getClassLoader();
            Thread.currentThread().setContextClassLoader(pluginCL);
            CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
            user = defLO.logonWithGeneratedPassword();
            SID sid = user.getSessionId();

            // The cast through Object lets the compiler accept it. It throws ClassCastException if
            // the definition is not an IBGlobalVariableDO.
            FolderDO folder = ((IBGlobalVariableDO) (Object) definition).getFolder();
            String folderPath = folder.getFullPathName();
            // Later calls on this session act in the business context of the variable's folder.
            SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);

            InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);

            IBGlobalVariableDO globalVarDO= inboundAssets.loadGlobalVariableFromCIPersistence(sid, definition.getId(), true);

            // Saved before the delete, so a failed save throws before the persisted copy is
            // removed.
            inboundAssets.saveGlobalVariable(sid, globalVarDO);

            // remove the global variable from the persistence store once it has been saved
            inboundAssets.deleteGlobalVariableFromCIPersistence(sid, definition.getId());

            // create the identifier of the global variable if needed
            CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());

            // Holds only a non-null identifier. It is empty when the variable has none.
            List<IdentifierDO> identifiersInGlobalVar = new ArrayList<IdentifierDO>();
            if (globalVarDO.getIdentifier() != null) {
                identifiersInGlobalVar.add(globalVarDO.getIdentifier());
            }

            // Must run before the finally block, because it still uses the logged-on user.
            createIdentifiersIfNeeded(ciDefImpItem, identifiersInGlobalVar, importLogger, ciDefImpItem.getName(), user);

        } finally {
            try {
                // The user is null if logon failed. The nested finally restores the context class
                // loader even if cleanup throws.
                LOHelper.cleanupSharedUser(user);
            } finally {
                Thread.currentThread().setContextClassLoader(originalCL);
            }
        }

        // Always 0 on a normal return; failures surface only as exceptions.
        return 0;
    }
}
