/*
 * Imports decision process definitions through OrderedContentImportManager. The constructor
 * registers this listener, importContent runs the manager, and importOrderedContent performs the
 * base-class import. For each definition, writeImportedContent stores the DO through the base
 * class, collects identifiers from its variables and has missing ones created. For some process
 * types it logs on with a generated password and checks the physical name against existing
 * activities, then either renames it with a numeric suffix or rejects and deletes the import.
 * Unless rejected, a wider set of types is published as activities, and the result is the larger
 * of the write code and the logger's severity.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionprocess;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Importer listener for the CI Decision Process definition.
 */
public class CIDecisionProcessImportListener extends CIDefinitionImportListener implements OrderedContentImporter {
    /**
     * Upper bound on the length of a generated activity name: when a numeric suffix is added, the
     * original name is cut so the result never exceeds this.
     */
    private static final int MAX_RDM_NAME_LENGTH = 60;

    /**
     * Ctor.
     *
     * @param type TransportableTypeInterface
     */
    public CIDecisionProcessImportListener(TransportableTypeInterface type) {
        super(type);
        setRestrictToValidBCPath(true);
        setSubfolderAllowed(true);
        // Every new instance registers itself with the singleton manager under the key
        // "CIDecisionProcess", at the decision-process priority.
        OrderedContentImportManager.getInstance().registerImporter("CIDecisionProcess", OrderedContentImportManager.PRIORITY_DECISIONPROCESS, this);
    }

    /**
     * A CI Decision Process has no additional content in a business context.
     *
     * @param name String -- ImportItem name.
     * @param id String -- ImportItem ID.
     * @param type TransportableTypeInterface -- The TypeInterface for the definition source.
     * @return ImportItemInterface
     */
    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type) {
        CIDefinitionImportItem item = (CIDefinitionImportItem) super.createImportItem(name, id, type);
        item.setBCContentRequired(false);
        return item;
    }

    /** Hands the import over to the ordered content import manager. */
    public int importContent(ImportOperationInterface operation, List objects) throws TransportException, IOException {
        // The objects list is not passed on; only the operation goes to the manager.
        return OrderedContentImportManager.getInstance().run(operation);
    }

    /**
     * Import the decision process definitions when their turn in the ordered import comes.
     *
     * @param operation ImportOperationInterface
     * @param objects List
     * @param orderTo int
     * @return int
     * @throws TransportException
     * @throws IOException
     */
    public int importOrderedContent(ImportOperationInterface operation, List objects, int orderTo) throws TransportException, IOException {
        // Calls super.importContent rather than this.importContent, because the override here
        // would run the manager again instead of importing.
        int rv = super.importContent(operation, objects);
        return rv;
    }

    /**
     * Write the imported Decision Process and perform the final import steps.
     *
     * @param operation ImportOperationInterface
     * @param ciDefImpItem CIDefinitionImportItem
     * @param definition LockableDO
     * @return int -- success condition.
     * @throws ApplicationException
     * @throws ServiceException
     * @throws RemoteException
     */
    protected int writeImportedContent(ImportOperationInterface operation,
                                       CIDefinitionImportItem ciDefImpItem,
                                       LockableDO definition)
            throws ApplicationException, ServiceException, RemoteException {
        // Read before the base write and used later to choose between renaming and rejecting a
        // colliding activity name.
        String previousVersion = definition.getVersionNumber();  // unmodified version of import version
        int retVal = super.writeImportedContent(operation, ciDefImpItem, definition);  // write DO to persistence store

        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();

        MAUser user = null;
        boolean activityRejected = false;
        CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());

        // create any missing identifiers
        List<IdentifierDO> identifiersInProcess = new ArrayList<IdentifierDO>();
        // The cast assumes every definition reaching this listener is a ProcessDO; anything else
        // fails with a ClassCastException.
        ProcessDO processDO = (ProcessDO) definition;
        if (processDO.getInputVariableList() != null) {
            for (IBVariableDO inputVar : processDO.getInputVariableList()) {
                if (inputVar.getIdentifier() != null) {
                    identifiersInProcess.add(inputVar.getIdentifier());
                }
            }
        }
        // Variables with a null identifier and null variable lists are skipped, so the list may
        // end up empty.
        if (processDO.getDatagridIdentifier() != null) {  // datagrid has an identifier, but not outputs
            identifiersInProcess.add(processDO.getDatagridIdentifier());
        } else if (processDO.getOutputVariableList() != null) {
            for (IBVariableDO outputVar : processDO.getOutputVariableList()) {
                if (outputVar.getIdentifier() != null) {
                    identifiersInProcess.add(outputVar.getIdentifier());
                }
            }
        }
        // Runs for every process type, before any logon, and even for a process whose activity is
        // rejected below; this overload receives no logged-on user.
        createIdentifiersIfNeeded(ciDefImpItem, identifiersInProcess, importLogger, ciDefImpItem.getName());

        // for these process types, make sure the activity name does not collide with an existing activity
        if (processDO.getProcessType() == 6 || processDO.getProcessType() == 0 || processDO.getProcessType() == 10 || processDO.getProcessType() == 11) {
            // The try/finally restores the thread's context class loader and cleans up the shared
            // user even if logon, the context switch or the collision check throws.
            try {
                ClassLoader pluginCL = this.getClass().getClassLoader();
                Thread.currentThread().setContextClassLoader(pluginCL);
                CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
                user = defLO.logonWithGeneratedPassword();
                SID sid = user.getSessionId();

                FolderDO folder = processDO.getFolder();
                String folderPath = folder.getFullPathName();
                // The session is switched to the business context of the process's folder before
                // the inbound assets interface is created and the activity list is read.
                SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);

                InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);

                List<ProcessConciseDO> existingProcesses = inboundAssets.getActivityList(sid);

                List<String> existingActivityNames = new ArrayList<String>();
                for (ProcessConciseDO existingProcess : existingProcesses) {
                    existingActivityNames.add(existingProcess.getPhysicalName());
                }

                // A null physical name skips the collision check entirely, so such a process is
                // neither renamed nor rejected.
                if (processDO.getPhysicalName() != null && existingActivityNames.contains(processDO.getPhysicalName())) {
                    // The activity name already exists.  Unless the decision comes from a 5.x version, add a suffix
                    // such as _1 or _2 to the activity name to make it unique; otherwise report an error and
                    // delete the imported object.
                    if (previousVersion != null && !previousVersion.startsWith("5")) {
                        // Suffixes are tried in order _1, _2, _3 and so on; the loop ends at the
                        // first candidate not among the existing names, which must come because
                        // that list is finite.
                        int i = 1;
                        String origName = processDO.getPhysicalName();
                        while (true) {  // find a unique name
                            String suffix = "_" + Integer.toString(i);
                            String newName;
                            // Example: a 59-character name with suffix "_1" gives 61 > 60, so the
                            // first 58 characters are kept and "_1" appended, yielding exactly 60
                            // characters.
                            if (origName.length() + suffix.length() > MAX_RDM_NAME_LENGTH) {
                                newName = origName.substring(0, MAX_RDM_NAME_LENGTH - suffix.length()) + suffix;
                            } else {
                                newName = origName + suffix;
                            }
                            if (!existingActivityNames.contains(newName)) {
                                processDO.setPhysicalName(newName);
                                // Saves the renamed DO back through the logical object so the
                                // stored definition matches the in-memory one that the publish
                                // step uses.
                                defLO.saveDefinitionDO(processDO); // write updated DO to persistence store
                                Object[] args = { origName, processDO.getName(), newName };
                                importLogger.warn(CILogicalObjectResources.getResource("CIDEFIL.DSActivityRenamed.fmt.txt", args));
                                break;
                            } else {
                                i++;
                            }
                        }
                    } else {
                        // Reached when previousVersion is null or starts with "5"; the error uses
                        // the physical activity name, and the flag set below stops the publish
                        // step for this process.
                        Object[] args = { processDO.getName(), processDO.getPhysicalActivityName() };
                        importLogger.error(CILogicalObjectResources.getResource("CIDEFIL.DSActivityAlreadyExists.fmt.txt", args));
                        activityRejected = true;

                        MASmartObjectIOInterface mi = defLO.getMASmartObjectIO();
                        if (mi != null) {
                            // The imported smart object is deleted only when the logical object
                            // has an IO interface; otherwise the stored definition stays in place.
                            defLO.getSmartObject().delete();
                        }
                    }
                }
            } finally {
                // The nested finally restores the original class loader even if cleaning up the
                // shared user throws.
                try {
                    LOHelper.cleanupSharedUser(user);
                } finally {
                    Thread.currentThread().setContextClassLoader(originalCL);
                }
            }
        }

        // Covers more process types than the collision check above, so types 1 and 7 are published
        // without any name check.
        if (!activityRejected && (processDO.getProcessType() == 0 || processDO.getProcessType()== 1 || processDO.getProcessType() == 7 || processDO.getProcessType() == 6 || processDO.getProcessType() == 11 || processDO.getProcessType() == 10)) {
            try {
                ClassLoader pluginCL = this.getClass().getClassLoader();
                Thread.currentThread().setContextClassLoader(pluginCL);
                CIDefinitionLogicalObject defLO = ciDefImpItem.getLogicalObject();
                // A fresh generated-password user is logged on, since any user from the collision
                // check was already cleaned up in its finally block.
                user = defLO.logonWithGeneratedPassword();
                SID sid = user.getSessionId();

                FolderDO folder = processDO.getFolder();
                String folderPath = folder.getFullPathName();
                SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);

                InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);

                // If publishing the activity fails, log a warning instead of failing the import.
                try {
                    // Problems in the returned report are logged as warnings and do not fail the
                    // import; a UserException is also turned into a warning, while other
                    // exceptions propagate.
                    ProblemReport problemReport = inboundAssets.putAndPublishActivity(sid, processDO);
                    if (ProblemReport.hasProblems(problemReport))
                        importLogger.warn(problemReport.getProblemsText());
                } catch (UserException ue) {
                    Object[] args = { processDO.getPhysicalActivityName(), ue.getLocalErrorString() };
                    importLogger.warn(CILogicalObjectResources.getResource("CIDEFIL.DSActivityCannotBePublished.fmt.txt", args));
                }
            } finally {
                try {
                    LOHelper.cleanupSharedUser(user);
                } finally {
                    Thread.currentThread().setContextClassLoader(originalCL);
                }
            }
        }

        // Example: if the base write returned 0 and a warning or error raised the logger's
        // severity to 2, the method returns 2; the larger value always wins.
        int rv = importLogger.getSeverity();
        return (rv > retVal) ? rv: retVal;
    }
}
