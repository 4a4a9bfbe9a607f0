/*
 * Campaign-group logical object that ties a metadata Group to the campaign-management and
 * data-pattern services. Most reads and writes go through a smart object that is looked up once
 * and cached in _mi; it is used to load and save the CampaignGroupDO, rename the group, read its
 * content and translate GUIDs into repository IDs. The server-side operations (delete,
 * calculated-item references, optimization input data) share one sequence: read the folder, switch
 * the thread's context classloader to the plugin's, log on with a generated password, switch the
 * business context by folder path, call the service, then clean up the shared user and restore the
 * classloader in finally blocks. Calculated-item references are found by walking the optimization
 * summary from campaigns to communications to cells to scores.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupServiceFactory;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupServiceInterface;
import com.ralnoro.analytics.crm.cm.client.CampaignManagerFactory;
import com.ralnoro.analytics.crm.cm.client.CampaignOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.CellOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.CommOptimizeSummaryDO;
import com.ralnoro.analytics.crm.cm.client.OptimizeSummaryDO;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerInterface;
import com.ralnoro.analytics.crm.custdata.client.VarInfoDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;
import com.ralnoro.analytics.crm.flow.client.VarRefDOComparator;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.IOScheduleRepositoryManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

public class CICampaignGroupLogicalObject extends CILockableLogicalObject implements MemberInterface {

    Icon _icon = null;
    /**
     * Cache for the smart object, filled on the first getSmartObject() call and reused afterwards.
     */
    MALWDefinitionIOInterface _mi = null;
    /**
     * The Group this object was built from; delete and generateInputData use it to find the object
     * store, refresh the folder or tree, and fire the modified event with its FQID.
     */
    Group _root = null;

    /**
     * Creates the logical object for the given campaign group metadata object.
     */
    public CICampaignGroupLogicalObject(Group group, TypeInterface ti, Factory factory) throws RemoteException {
        // The superclass must be initialised first, because getSmartObject() below relies on
        // getFactory() and getID() from it.
        super(group, ti, factory);  //invoke protected constructor in superclass
        _root = group;
        CICampaignGroupType tiDef = (CICampaignGroupType) ti;
        // Records the range of versions this object declares it supports.
        this.setCompatibility(ObjectFactory.OLDEST_VERSION, ObjectFactory.CURRENT_VERSION);
        MetadataInterface mi = null;

        try {
            // Fetching the smart object here fills the _mi cache early, so a lookup failure
            // surfaces in the constructor as a RemoteException.
            mi = getSmartObject();
        } catch (ApplicationException e) {
            throw new RemoteException(e.getMessage(), e);
        }

        MALWDefinitionIOInterface madefinition = (MALWDefinitionIOInterface) mi;

        // The type instance is shared, and its getIcon loads the icon once and then keeps it, so
        // changing this name has no effect after the icon is first loaded.
        tiDef.setDefaultIconName("com.ralnoro.visuals.SASIcons.GIF_16/CampaignGroups");
    }

    public String getUUID() throws ApplicationException {
        // The stored _id may carry a prefix before a colon; only the text after the first colon is
        // returned, e.g. "abc:123" gives "123".
        String uuid = getDefinitionAttribute("_id");
        // When there is no colon, indexOf returns -1 and substring(0) keeps the whole string.
        int i = uuid.indexOf(":");
        uuid = uuid.substring(i + 1);
        return uuid;
    }

    public void setUUID(String newUUID) throws ApplicationException {
        MetadataInterface mi = getSmartObject();
        MALWDefinitionIOInterface malwdefinition = (MALWDefinitionIOInterface) mi;
        try {
            // Changes the identifier on the smart object itself, and so on the group's stored
            // definition.
            malwdefinition.updateId(newUUID);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    public String getDefinitionAttribute(String attributeName) throws ApplicationException {
        // Only "_id" is read from the smart object's concise attributes; every other name goes to
        // the superclass attribute lookup.
        if (!attributeName.equals("_id")) {
            return super.getAttributeValue(attributeName);
        }
        return getDefinitionAttributeFromMetadataString(attributeName);
    }

    /**
     * Retrieve the attribute value from the concise attributes of the smart object.
     *
     * @param attributeName name of the attribute
     * @return the attribute value
     * @throws ApplicationException
     */
    public String getDefinitionAttributeFromMetadataString(String attributeName) throws ApplicationException {
        String retVal = null;

        MetadataInterface mi = getSmartObject();
        MALWDefinitionIOInterface malwdefinition = (MALWDefinitionIOInterface) mi;
        try {
            // The concise attribute is cast to String, so this only suits attributes that hold
            // text.
            retVal = (String) malwdefinition.getConciseAttribute(attributeName);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }

        return retVal;
    }

    @Override
    public MetadataInterface getSmartObject() throws ApplicationException {
        // Once cached, the same smart object is returned for the life of this logical object.
        if (null != _mi) {
            return _mi;
        }

        try {
            Factory factory = getFactory();
            MetadataServerInterface msi = factory.getMetadataServerInterface();
            String id = getID();
            // The lookup uses the metadata ID of this object with the type "Group", and remote or
            // service failures are wrapped in ApplicationException.
            _mi = (MALWDefinitionIOInterface) PromotionUtil.getSmartObject(msi, id, "Group");
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        return _mi;
    }

    /**
     * Retrieves the smart object of the group with the given identifier.
     *
     * @param id The metadata identifier of the group.
     * @return The smart object of the group
     * @throws ApplicationException
     */
    private MetadataInterface getSmartObject(String id) throws ApplicationException {
        MetadataInterface mi = null;
        try {
            Factory factory = getFactory();
            MetadataServerInterface msi = factory.getMetadataServerInterface();
            // Unlike the public getSmartObject(), this result is not cached, so each call does a
            // fresh lookup for the given id.
            mi = (MALWDefinitionIOInterface) PromotionUtil.getSmartObject(msi, id, "Group");
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        return mi;
    }

    public boolean delete(OperationUserInteractionInterface oui) throws RemoteException, LogicalTypeException {
        boolean rv = false;

        // Compatibility and delete permission are checked before anything is changed, so a refusal
        // leaves the group untouched.
        if (!isCompatible()) {
            throw new LogicalTypeException(getNotCompatibleMessage());
        }
        if (!isDeleteAllowed()) {
            throw new LogicalTypeException(getNotDeletableMessage());
        }

        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        try {
            // A partially imported group is removed straight through its smart object, without
            // logging on or going through the campaign group service.
            if (isPartiallyImported()) {
                getSmartObject().delete();
                this.setHasBeenDeleted(true);
            } else {
                // The id, folder and object store are read before the classloader switch, while
                // the original context classloader is still in place.
                String id = getDefinitionAttribute("_id");
                FolderDO folder = getFolder();
                // setup to refresh after change
                MdObjectStore store = LOHelper.getObjectStore(_root);

                //
                // Switch to the plugin-specific classloader.
                //
                ClassLoader pluginCL = this.getClass().getClassLoader();
                Thread.currentThread().setContextClassLoader(pluginCL);
                MAUser user = null;
                try {
                    user = logonWithGeneratedPassword();
                    SID sid = user.getSessionId();
                    String folderPath = folder.getFullPathName();
                    // The delete happens only when the business context switch returns a non-null
                    // result; otherwise the method returns false and nothing is removed or
                    // refreshed.
                    if (null != LOHelper.switchBusinessContextByFolderPath(oui, SecurityManagerFactory.getInstance().getSecurityManager(), sid, folderPath, getLog())) {
                        CampaignGroupServiceInterface cgs = CampaignGroupServiceFactory.getInstance().getBusinessInterfaceImpl(user);
                        cgs.deleteCampaignGroup(user.getSessionId(), id, folder);
                        setHasBeenDeleted(true);
                        // After the service delete, the group is marked deleted and its folder is
                        // refreshed so the stored view drops it.
                        LOHelper.refreshFolder(_root, store, true);
                        rv = true;
                    }
                } finally {
                    //
                    // Cleanup any shared connections of the user.
                    //
                    LOHelper.cleanupSharedUser(user);
                }
            }
        } catch (IOException e) {
            getLog().error(e.getLocalizedMessage(), e);
            // IO, application and service errors are each logged and then rethrown as
            // LogicalTypeException, the type callers of delete expect.
            throw new LogicalTypeException(e);
        } catch (ApplicationException e) {
            getLog().error(e.getLocalizedMessage(), e);
            throw new LogicalTypeException(e);
        } catch (ServiceException e) {
            getLog().error(e.getLocalizedMessage(), e);
            throw new LogicalTypeException(e);
        } finally {
            //
            // Always restore the original classloader.
            //
            Thread.currentThread().setContextClassLoader(originalCL);
        }
        return rv;
    }

    /**
     * Get the TypeInterface for this instance.
     *
     * @return TypeInterface representation of objects for this class.
     */
    @Override
    public TypeInterface getTypeInterface() {
        return super.getTypeInterface();
    }

    /**
     * Write the passed value to std out.
     *
     * @param logEntry The String text to write to std out.
     */
    private void logIt(String logEntry) {
        System.out.println(logEntry);
    }

    public void rename(String name) throws LogicalTypeException, RemoteException, ApplicationException {
        MetadataInterface mi = null;
        mi = getSmartObject();
        MALWDefinitionIOInterface malwDefinitionIO = (MALWDefinitionIOInterface) mi;
        malwDefinitionIO.rename(name);
    }

    /**
     * Rename the SmartObjectIO object. We are not required to do anything with
     * the deleteInterface passed to this method.
     *
     * @param deleteInterface The interface passed to solicit user feedback
     * about the operation.
     */
    @Override
    public void rename(String name, OperationUserInteractionInterface deleteInterface) throws LogicalTypeException, RemoteException {

        if (!isRenameAllowed()) {
            // Renaming a group that does not allow it is a programming error, so it fails with an
            // unchecked exception rather than LogicalTypeException.
            throw new UnsupportedOperationException("Logic error - this object does not support renaming");
        }

        try {
            rename(name);
        } catch (ApplicationException e) {
            // Wraps the checked ApplicationException from rename(name) so this override keeps its
            // declared exceptions.
            throw new LogicalTypeException(e);
        }

    }

    public byte[] loadContent() throws ApplicationException {
        // Reads the content the same way as getContent(); nothing is stored on this object.
        return getContent();
    }

    public byte[] getContent() throws ApplicationException {
        byte[] content = null;
        try {
            MetadataInterface mi = null;
            mi = getSmartObject();

            MALWDefinitionIOInterface malwDefinitionIO = (MALWDefinitionIOInterface) mi;

            // No cast is needed here, because MALWDefinitionIOInterface is a subtype of
            // MASmartObjectIOInterface.
            MASmartObjectIOInterface maSmartObject = malwDefinitionIO;

            content = maSmartObject.getContent();
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        return content;
    }

    public void setName(String name) throws ApplicationException {
        try {
            MetadataInterface mi = getSmartObject();
            mi.setName(name);
            // setName only changes the smart object in memory; update() is what stores the new
            // name.
            mi.update();
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    @Override
    protected String getMAVersion() throws ApplicationException, RemoteException {
        MALWDefinitionIOInterface ioi = (MALWDefinitionIOInterface) getSmartObject();
        // Each call loads the whole CampaignGroupDO just to read its version number.
        return ioi.loadObject().getVersionNumber();
    }

    public List<String> getIncludedCampaignIDs() throws ApplicationException, RemoteException {
        MALWDefinitionIOInterface so = (MALWDefinitionIOInterface) getSmartObject();

        CampaignGroupDO cdo = loadDO();
        // Group members are held as GUIDs and translated into metadata IDs within the smart
        // object's repository.
        List<String> rv = MAOMRQueries.getMetadataIdsFromGUIDs(cdo.getMembers(), so.getRepository());
        return rv;
    }

    public String getCampaignGroupDefinitionID() throws RemoteException, ApplicationException {
        MALWDefinitionIOInterface so = (MALWDefinitionIOInterface) getSmartObject();

        CampaignGroupDO cdo = loadDO();
        String rv = null;
        // Returns null when the group has no definition or the definition has no id, with no
        // repository query made.
        if (null != cdo.getDefinition() && null != cdo.getDefinition().getId()) {
            rv = MAOMRQueries.getMetadataIdFromGUID(cdo.getDefinition().getId(), so.getRepository());
        }

        return rv;
    }

    public CampaignGroupDO loadDO() throws RemoteException, ApplicationException {
        MALWDefinitionIOInterface so = (MALWDefinitionIOInterface) getSmartObject();

        // Loads the stored object and casts it to CampaignGroupDO; the smart object is expected to
        // hold a campaign group.
        BaseDO bdo = so.loadObject();

        return (CampaignGroupDO) bdo;
    }

    public void saveDO(CampaignGroupDO group) throws RemoteException, ApplicationException {
        // Before updating the stored campaign group, make sure its members'
        // association list is up-to-date.
        group.createAssociationList(group.getMembers());

        MALWDefinitionIOInterface so = (MALWDefinitionIOInterface) getSmartObject();
        so.saveObject(group);
    }

    private void deleteScheduleFlows(CampaignGroupDO group) throws RemoteException, ApplicationException {
        // A null group or an empty schedule-flow list needs no repository session and returns
        // without any work.
        if (null == group) {
            return;
        }

        List<String> scheduledFlows = group.getAllScheduleFlowIDs();

        if (null != scheduledFlows && !scheduledFlows.isEmpty()) {
            MASmartObjectIOInterface so = (MASmartObjectIOInterface) getSmartObject();
            // The schedule repository manager works on a persistence session built from this
            // group's smart object.
            IOScheduleRepositoryManager iosched = new IOScheduleRepositoryManager(so.createPersistenceSessionDO());
            iosched.deleteScheduleFlows(scheduledFlows);
        }
    }

    public void storeCalculatedItems(String objID, ExportOperationInterface operation) throws ApplicationException, TransportException, IOException {
        String objVersion = this.getMAVersion();
        // Groups at version "5.3" are skipped; any other version string gets its referenced
        // calculated items looked up.
        if (!objVersion.equals("5.3")) {
            final CampaignGroupDO campGroupDO = this.loadDO();
            if (null != campGroupDO) {
                final String topLevelGUID = campGroupDO.getId();
                // Finds every CICalculatedItem reachable from the group's top-level GUID in this
                // group's repository and passes that list to the list-taking overload.
                final List<String> calcItemList = MAOMRQueries.getAllReferencedObjects(this.getSmartObject().getRepository(), topLevelGUID, "Group", "CICalculatedItem", "Group");
                storeCalculatedItems(calcItemList, objID, operation);
            }
        }
    }

    // Collect the calculated items referenced by the scores of the group's
    // optimization data and record their IDs on the group.
    public void updateReferencedCalcItems(CampaignGroupDO cgdo) throws RemoteException, ApplicationException {
        if (null == cgdo) {
            return;
        }

        OptimizeSummaryDO proposedSummaryDO = cgdo.getOptimizationData();
        // The TreeSet uses VarRefDOComparator to order and de-duplicate the scores whose lookup
        // failed.
        Set<VarRefDO> missingScores = new TreeSet<>(new VarRefDOComparator());
        Set<String> calcItemIDs = updateCalculatedItemReferences(cgdo.getId(), proposedSummaryDO, missingScores);

        // Save off IDs of referenced calculated items, unqualifying the name.
        List<String> itemsReferenced = (null == calcItemIDs ? new ArrayList<String>(0) : new ArrayList<String>(calcItemIDs.size()));
        if (null != calcItemIDs) {
            for (String id : calcItemIDs) {
                // Each ID is stored without its qualifier, e.g. "lib.calc.ITEM1" becomes "ITEM1".
                itemsReferenced.add(getUnqualifiedCalcItemId(id));
            }
        }
        cgdo.setCalculatedItemsReferenced(itemsReferenced);
    }

    /**
     * Returns the portion of the input string associated with the unqualified identifier. This handles either
     * unqualified input or qualified input.
     *
     * @param possiblyQualifiedId
     * @return unqualified identifier portion of qualified identifier
     */
    private static String getUnqualifiedCalcItemId(String possiblyQualifiedId) {
        if (null == possiblyQualifiedId) {
            return null;
        }

        // Everything after the last dot is kept: "a.b.c" gives "c", "abc" gives "abc" and "abc."
        // gives "".
        int idx = possiblyQualifiedId.lastIndexOf('.');
        return (idx > -1 ? possiblyQualifiedId.substring(idx + 1) : possiblyQualifiedId);
    }

    private Set<String> updateCalculatedItemReferences(String groupID, OptimizeSummaryDO summaryDO, Set<VarRefDO> missingItems) throws ApplicationException, RemoteException {

        if (null == summaryDO) {
            // Without optimization data, null is returned with no logon or service call.
            return null;
        }

        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        ClassLoader pluginCL = this.getClass().getClassLoader();
        // The classloader is switched before the try block, and the finally block restores
        // originalCL.
        Thread.currentThread().setContextClassLoader(pluginCL);
        FolderDO folder = getFolder();
        Set<String> calcItemIDs = null;

        // Build a list of item names.
        final Set<VarRefDO> varRefs = fetchScores(summaryDO);

        // Look up each score in the data pattern service.
        MAUser user = null;
        try {
            // sid keeps the session of the logged-on user; user is then replaced by the user for
            // the folder's business context, and it is that user the finally block cleans up.
            user = logonWithGeneratedPassword();
            SID sid = user.getSessionId();
            DataPatternManagerInterface dpmi;
            String folderPath = folder.getFullPathName();
            user = SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);
            dpmi = DataPatternManagerFactory.getInstance().getBusinessInterfaceImpl(user);
            if (varRefs.isEmpty()) {
                // With no scores, the service is told to set this group's calculated-item
                // references from null, and calcItemIDs stays null.
                dpmi.updateAllSessionCalcItemReferences(sid, groupID, null);
            } else {
                // The set is sized at twice the number of scores so it does not need to grow while
                // IDs are added.
                calcItemIDs = new HashSet<String>(2 * varRefs.size());
                // For each score, find a corresponding ID in the metadata repository.
                for (VarRefDO ref : varRefs) {
                    try {
                        VarInfoDO varInfo = dpmi.getVarInfo(sid, ref.getVarInfoId());
                        // If the variable is a calculated item, save off the ID.
                        if (null != varInfo && varInfo.isCalculatedItem()) {
                            calcItemIDs.add(varInfo.getId());
                        }
                    } catch (Exception e) {
                        if (null != missingItems) {
                            missingItems.add(ref);
                        }
                    }
                }

                // The service receives the collected set, which may be empty but is never null on
                // this path.
                dpmi.updateAllSessionCalcItemReferences(sid, groupID, calcItemIDs);
            }
        } finally {
            //
            // Cleanup any shared connections of the user.
            //
            LOHelper.cleanupSharedUser(user);

            //
            // Always restore the original classloader.
            //
            Thread.currentThread().setContextClassLoader(originalCL);
        }
        return calcItemIDs;
    }

    /**
     * Collects the VarRefDO's with distinct variable IDs from the various optimization summary nodes.
     *
     * @param optSummary to scan for variable references
     * @return a set of variable references
     * @throws ApplicationException
     */
    private Set<VarRefDO> fetchScores(OptimizeSummaryDO optSummary) throws ApplicationException {
        Set<VarRefDO> varRefs = new HashSet<VarRefDO>();

        if (null == optSummary) {
            return varRefs;
        }

        // Scores are de-duplicated by var info ID, and the first VarRefDO seen for each ID is the
        // one kept, e.g. two cells scoring "V1" and one scoring "V2" give two references.
        final Set<String> usedVarIDSet = new HashSet<String>();

        final List<CampaignOptimizeSummaryDO> campaigns = optSummary.getCampaignList();
        if (null != campaigns) {
            for (CampaignOptimizeSummaryDO camp : campaigns) {
                // Null campaigns, communications, lists and scores are skipped, so missing parts
                // of the summary just contribute nothing.
                if (null == camp) {
                    continue;
                }

                final List<CommOptimizeSummaryDO> communications = camp.getCommunicationList();
                if (null == communications) {
                    continue;
                }

                for (CommOptimizeSummaryDO comm : communications) {
                    if (null == comm) {
                        continue;
                    }

                    final List<CellOptimizeSummaryDO> cellList = comm.getCellList();
                    if (null == cellList) {
                        continue;
                    }

                    for (CellOptimizeSummaryDO cell : cellList) {
                        final List<VarRefDO> scores = cell.getScores();
                        if (null == scores) {
                            continue;
                        }

                        for (VarRefDO sc : scores) {
                            // Scores with no var info ID are ignored because they cannot be looked
                            // up later.
                            if (null != sc && null != sc.getVarInfoId() && !usedVarIDSet.contains(sc.getVarInfoId())) {
                                String varInfoID = sc.getVarInfoId();
                                usedVarIDSet.add(varInfoID);
                                varRefs.add(sc);
                            }
                        }
                    }
                }
            }
        }

        return varRefs;
    }

    public void generateInputData(String libraryId, String libref, int horizonDays, int contactHistoryDays) throws Exception {
        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        try {

            // getUUID() strips the prefix before the colon, so the service gets the bare
            // identifier.
            String id = getUUID();
            FolderDO folder = getFolder();
            // setup to refresh after change
            MdObjectStore store = LOHelper.getObjectStore(_root);

            //
            // Switch to the plugin-specific classloader.
            //
            ClassLoader pluginCL = this.getClass().getClassLoader();
            Thread.currentThread().setContextClassLoader(pluginCL);
            MAUser user = null;
            try {

                user = logonWithGeneratedPassword();
                SID sid = user.getSessionId();
                String folderPath = folder.getFullPathName();
                // As in updateCalculatedItemReferences, the original sid is passed to the service
                // while user becomes the business-context user for the folder.
                user = SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);
                List custAttrIds = new ArrayList();
                // The optimization input is created with an empty string, an empty
                // custom-attribute list, the current time and a null final argument, for the given
                // library, libref, horizon and contact-history days.
                CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user).createOptimizationInputData(sid, "", libref, id, custAttrIds, libraryId, horizonDays, contactHistoryDays, new Date(), null);
            } finally {
                //
                // Cleanup any shared connections of the user.
                //
                LOHelper.cleanupSharedUser(user);

                // Refresh the tree of the group from the server.
                Tree tree = LOHelper.getTree(_root);
                // The tree refresh and the event below run in the finally block, so listeners are
                // told of a change even when creating the input data fails.
                store.refreshObjectFromServer(tree, false, true, true);

                // notify listeners that the group was modified - fire event
                Map objectMap = new HashMap();
                // The event map keys the group's FQID to its metadata type, so only this group is
                // reported as modified.
                objectMap.put(_root.getFQID(), _root.getCMetadataType());
                MdFactory factory = store.getFactory();
                factory.fireMdObjectsModified(new MdFactoryEvent(factory, objectMap));
            }
        } catch (ApplicationException e) {
            getLog().error(e.getLocalizedMessage(), e);
            // Application and IO errors are logged and rethrown as LogicalTypeException; other
            // exceptions pass through unchanged under the declared throws Exception.
            throw new LogicalTypeException(e);
        } catch (IOException e) {
            getLog().error(e.getLocalizedMessage(), e);
            throw new LogicalTypeException(e);
        } finally {
            //
            // Always restore the original classloader.
            //
            Thread.currentThread().setContextClassLoader(originalCL);
        }
    }
}
