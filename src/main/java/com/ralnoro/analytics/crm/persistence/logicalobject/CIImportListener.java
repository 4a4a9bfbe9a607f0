/*
 * Base listener for importing CI objects. Its analyzeObjectsToImport rejects packages from a later
 * CI system version, asks LOHelper to remove items of unlicensed products, checks business-context
 * target folders, and records what existing treatment campaign sets or decision treatment
 * campaigns referenced. All per-operation data lives in one OperationState, cached on the
 * operation under STATE_KEY and created lazily by getState. Every listener of the same operation,
 * and every ImportContext made for its items, therefore sees the same UUID map, code maps,
 * business-context cache, sub-diagram links and sign-in context. Subclasses call the helpers
 * during their own import steps to resolve connection points and to copy attachments and images
 * onto imported objects.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIObjects;
import com.ralnoro.analytics.crm.client.ImageDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCodeHelper;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.HasImage;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CIDecisionTreatmentCampaignType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset.CITreatmentCampaignSetLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset.CITreatmentCampaignSetType;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.svcs.attachments.client.Attachment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base of the CI import listeners: the import-side twin of {@link CIExportListener}. It makes the checks common to
 * every CI type before an import (package version, product licences, business-context paths) and keeps the state
 * that the listeners of one import operation share: UUID mappings, sequence numbers, codes, sub-diagram links,
 * business contexts and the per-item import contexts.
 */
public abstract class CIImportListener extends ImportListener
{
    /**
     * Cache keys on the operation. Because the state lives in the operation's cache and not in the
     * listener, listeners of different types in one operation share it, and a new operation starts
     * with fresh state.
     */
    private static final String STATE_KEY = "CIImportListener.OperationState";
    /**
     * Key of a separate map that addProcessTargetSystemInfoToOperation keeps directly in the
     * operation cache, outside OperationState.
     */
    private static final String TARGET_INFO_KEY = "CIImportListener.CIImportSharedTargetObjectInfoMap";
    /**
     * Key of the CI system version read from the package's properties file; it is cached only
     * after the version check passes.
     */
    private static final String SYSTEM_VERSION_KEY = "CIImportListener.PackageSystemVersion";
    /**
     * Text-content list names read from every item by analyzeImportConnections. An id listed under
     * any of them maps to the item that carries it, so a connection point whose node id matches is
     * pointed at that item.
     */
    private static final String[] LINKABLE_CONTENT = {"LinkableCells", "LinkableDiagrams", "LinkableTreatmentCampaignSets"};

    /**
     * When true, analyzeObjectsToImport rejects any item whose target folder lies in no business
     * context, and the copying of BCMembership ids into definitions is skipped.
     */
    private boolean _restrictToValidBCPath = false;

    public CIImportListener(TransportableTypeInterface type)
    {
        super(type);
    }

    /**
     * @return true for the paste promotion types (2 and 3).
     */
    public static boolean isAnyPaste(int promotionType)
    {
        return 2 == promotionType || 3 == promotionType;
    }

    /**
     * @return true for import (1) and promotion (4).
     */
    public static boolean isImportOrPromotion(int promotionType)
    {
        return 1 == promotionType || 4 == promotionType;
    }

    /**
     * Reads the stream to its end.
     * @return the bytes read, or null for a null stream.
     */
    public static byte[] inputStreamToByteArray(InputStream is) throws IOException
    {
        // A null stream gives null rather than an empty array, so callers such as
        // getReplacementResponseDefinitionCode test the result for null before parsing it.
        if (null == is)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 8 KB at a time until read returns -1 at the end of the stream. The stream is not
        // closed here, so the caller keeps ownership of it.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * The data of the treatment campaign set or decision treatment campaign that already stood at the object path
     * (target folder path and "name(display type)") when the import was analysed.
     * @return the data, or null when no such object was there.
     */
    public static TreatmentCampaignSetReferenceData getTreatmentCampaignSetReferenceFor(ImportOperationInterface operation, String objPath)
    {
        // The map is filled only by captureTreatmentCampaignSetReference during analysis, so a
        // path not captured gives null. The key must match exactly the form built there; for
        // example, an item Q1 whose display type is X is found under its target folder path joined
        // with Q1(X).
        return getState(operation)._treatmentCampaignSetReferences.get(objPath);
    }

    public void setRestrictToValidBCPath(boolean restrict)
    {
        _restrictToValidBCPath = restrict;
    }

    /**
     * @return true when the items may only be imported into the folders of a business context.
     */
    public boolean isRestrictToValidBCPath()
    {
        return _restrictToValidBCPath;
    }

    /**
     * Checks common to every CI type: the package must not come from a later CI system version, items of products
     * that are not licensed are not imported, and items restricted to business-context folders must target one.
     */
    @Override
    public int analyzeObjectsToImport(ImportOperationInterface operation, List importItems) throws MetadataPromotionException
    {
        // The superclass analysis runs first. Any nonzero result from it is returned at once, so
        // the version, licence and path checks only see operations that the base analysis
        // accepted.
        int retVal = super.analyzeObjectsToImport(operation, importItems);
        if (0 != retVal)
            return retVal;
        Log importLogger = operation.getLogger();

        // The problems collected by the version check are logged one message at a time. 8 is then
        // returned without touching the items, so nothing from a package of a later system version
        // is analysed further.
        ProblemReport problems = new ProblemReport();
        if (LOHelper.isPackageFromLaterCISystemVersion(operation, problems))
        {
            importLogger.error(CILogicalObjectResources.getResource("CIIL.InvalidPackageVersionTitle.txt"));
            for (String message : ErrorCodeHelper.getErrorMessage(problems))
                importLogger.error(message);
            return 8;
        }
        // The version is stored in the cache before it is logged, and only after the version check
        // has passed.
        operation.addObjectToCache(SYSTEM_VERSION_KEY, LOHelper.getCISystemVersionFromProperties(operation.getPropertiesFile()));
        LOHelper.logCISystemVersion(operation);

        // A null or empty item list returns the superclass result. The version has still been
        // cached and logged by then.
        if (null == importItems || importItems.isEmpty())
            return retVal;
        try
        {
            // The removal is attempted only when at least one of the two products is unlicensed,
            // and a true result from it ends the analysis with 8. An ApplicationException here is
            // only logged, so analysis goes on with the items as they stand. Transport and I/O
            // failures abort through MetadataPromotionException.
            boolean isMALicensed = LOHelper.isMALicensed();
            boolean isRDMLicensed = LOHelper.isRDMLicensed();
            if ((!isMALicensed || !isRDMLicensed)
                && LOHelper.removeUnlicensedProductItemsByImportItem(operation, importItems, isMALicensed, isRDMLicensed))
                return 8;
        }
        catch (ApplicationException e)
        {
            importLogger.error(e.getLocalizedMessage(), e);
        }
        catch (TransportException e)
        {
            throw new MetadataPromotionException(e);
        }
        catch (IOException e)
        {
            throw new MetadataPromotionException(e);
        }

        // Each item is cast to CIImportItem, so the list must hold only CI items. Items already at
        // import state 0 are skipped. Every rejection below sets the item to 0 and the result to
        // 8, but the loop goes on, so all bad items are reported in one pass.
        for (Object o : importItems)
        {
            CIImportItem item = (CIImportItem) o;
            if (0 == item.getImportState())
                continue;
            if (!item.importable())
            {
                // The paste message is chosen for promotion types 2 and 3; the import message is
                // used otherwise.
                importLogger.error(CILogicalObjectResources.getResource(isAnyPaste(operation.getPromotionType())
                    ? "CIIL.InvalidPasteObject.fmt.txt" : "CIIL.InvalidImportObject.fmt.txt", new Object[] {item.getName()}));
                item.setImportState(0);
                retVal = 8;
                continue;
            }
            try
            {
                // The target path is made absolute once. It is used both for the business-context
                // lookup and in the error message.
                String targetPath = LOHelper.getAbsolutePathFor(item.getTargetPath());
                if (isRestrictToValidBCPath())
                {
                    // getBCDataFromAbsolutePath caches per path, so many items in one folder cost
                    // one lookup. A business context whose loadable DO is null counts as missing.
                    LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, targetPath);
                    if (null == bcd || null == bcd.loadableDO)
                    {
                        importLogger.error(CILogicalObjectResources.getResource("CIIL.NoBcForPath.fmt.txt",
                            new Object[] {item.getName(), targetPath}));
                        item.setImportState(0);
                        retVal = 8;
                        continue;
                    }
                }
                else if (item instanceof CIDefinitionImportItem && ((CIDefinitionImportItem) item).isBCContentRequired())
                {
                    for (String bcId : LOHelper.getItemListFromImportItem(item, "BCMembership"))
                        ((CIDefinitionImportItem) item).addToTargetBCMembership(bcId.trim());
                }
                // Runs for every item that passed the checks above. It returns at once for types
                // other than treatment campaign sets and decision treatment campaigns.
                captureTreatmentCampaignSetReference(operation, item);
            }
            catch (Exception e)
            {
                // Any failure for one item, including one from the reference capture, rejects only
                // that item. The loop continues with the next item.
                importLogger.error(e.getLocalizedMessage(), e);
                item.setImportState(0);
                retVal = 8;
            }
        }
        return retVal;
    }

    /**
     * Aborts the import when an item of this listener's type would replace an existing object but the type does
     * not allow objects to be overwritten.
     */
    protected void abortIfInvalidOverwrite(ImportOperationInterface operation) throws MetadataPromotionException
    {
        // Only items of this listener's own public type are checked. Every offending item is
        // logged before the exception is thrown, so the user sees the full list; the exception
        // itself names the type, not the items.
        TypeInterface type = (TypeInterface) getTypeInterface();
        List items = operation.getPromotionItems(type.getPublicType());
        boolean invalid = false;
        if (null != items)
        {
            for (Object o : items)
            {
                // Import state 2 marks an item that replaces an existing object. Items in other
                // states, or items that allow overwrite, pass.
                if (o instanceof CIImportItem && 2 == ((CIImportItem) o).getImportState() && !((CIImportItem) o).isAllowOverwrite())
                {
                    operation.getLogger().error(CILogicalObjectResources.getResource("CIIL.Error.Object.ForbidOverwrite.fmt.txt",
                        new Object[] {((CIImportItem) o).getName()}));
                    invalid = true;
                }
            }
        }
        if (invalid)
        {
            throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIIL.Error.Type.ForbidOverwrite.fmt.txt",
                new Object[] {type.getDisplayType()}));
        }
    }

    /**
     * @return true when the operation imports at least one item of the public type.
     */
    protected boolean hasAnyImportingItems(ImportOperationInterface operation, String publicType)
    {
        // Items in any import state other than 0 count as importing. The cast assumes the list
        // holds ImportItemInterface objects. A null or empty list gives false.
        List items = operation.getPromotionItems(publicType);
        if (null != items)
        {
            for (Object o : items)
            {
                if (0 != ((ImportItemInterface) o).getImportState())
                    return true;
            }
        }
        return false;
    }

    /**
     * Clears the targets that an earlier analysis of the operation gave to connection points of the items.
     */
    protected void resetConnectionPoints(ImportOperationInterface operation, List importItems)
    {
        // Only points recorded by analyzeImportConnections are cleared; a point not in the
        // resolved set keeps its target. Removing each point from the set lets a later analysis
        // record it again.
        Set<ConnectionPointInterface> resolved = getState(operation)._resolvedConnectionPoints;
        for (Object o : importItems)
        {
            List<ConnectionPointInterface> points = ((CIImportItem) o).getConnectionPoints();
            if (null == points)
                continue;
            for (ConnectionPointInterface point : points)
            {
                if (resolved.remove(point))
                    point.setTargetPath(null);
            }
        }
    }

    /**
     * Points the connection points of the item at the objects of the same package that they link to (cells,
     * diagrams and treatment campaign sets that the package lists as linkable).
     */
    protected void analyzeImportConnections(ImportOperationInterface operation, CIImportItem item) throws ApplicationException
    {
        // Nothing is done for an item without connection points, and in that case the owner index
        // is not built.
        List<ConnectionPointInterface> points = item.getConnectionPoints();
        if (null == points || points.isEmpty())
            return;
        OperationState state = getState(operation);
        try
        {
            // The index from linkable id to owning item is built once per operation from the items
            // of the six CI types that getAllItems collects. When two items list the same id, the
            // later one wins. Items rejected later stay in the index, which is why the owner's
            // import state is checked below.
            if (null == state._linkableOwners)
            {
                state._linkableOwners = new HashMap<String, CIImportItem>();
                for (ImportItemInterface other : getAllItems(operation))
                {
                    for (String key : LINKABLE_CONTENT)
                    {
                        for (String id : LOHelper.getItemListFromImportItem((CIImportItem) other, key))
                            state._linkableOwners.put(id.trim(), (CIImportItem) other);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new ApplicationException(e);
        }
        for (ConnectionPointInterface point : points)
        {
            // A point resolves only when its node id names a linkable item that is not the item
            // itself and is still being imported. The target is the owner's absolute folder, a
            // slash and its name; for example, folder A and name B give A/B.
            String nodeId = point.getUserDefinedProperty("CIConnectionPoint.NodeID");
            CIImportItem owner = null == nodeId ? null : state._linkableOwners.get(nodeId);
            if (null != owner && owner != item && 0 != owner.getImportState())
            {
                point.setTargetPath(LOHelper.getAbsolutePathFor(owner.getTargetPath()) + "/" + owner.getName());
                // Recorded so that resetConnectionPoints can clear exactly these targets when the
                // analysis runs again.
                state._resolvedConnectionPoints.add(point);
            }
        }
    }

    private static List<ImportItemInterface> getAllItems(ImportOperationInterface operation)
    {
        List<ImportItemInterface> all = new ArrayList<ImportItemInterface>();
        // The result follows the order of this array, then each type's item order. That order
        // decides which owner wins on duplicate ids in analyzeImportConnections. Types with a null
        // item list are skipped.
        for (String publicType : new String[] {"CICampaign", "CICampaign_Selection", "CICampaign_Decision",
            "CICampaign_DecisionTreatment", "CIDiagram", "CITreatmentCampaignSet"})
        {
            List items = operation.getPromotionItems(publicType);
            if (null != items)
                all.addAll(items);
        }
        return all;
    }

    /**
     * @return the context of the item for this import operation, the same one on every call.
     */
    public ImportContext getImportContext(ImportOperationInterface operation, CIImportItem item)
    {
        // Contexts are keyed by the item object, so the user objects and the MAPO visitor of a
        // context persist across calls for the same item. Locking the state ensures only one
        // context is ever created per item.
        OperationState state = getState(operation);
        synchronized (state)
        {
            ImportContext context = state._contexts.get(item);
            if (null == context)
            {
                context = new ImportContext(operation, item);
                state._contexts.put(item, context);
            }
            return context;
        }
    }

    /**
     * @return the sign-in and class-loader context shared by the listeners of the operation.
     */
    public CICoreLoginContext getCICoreLoginContext(ImportOperationInterface operation)
    {
        // The sign-in context is created together with the state, so every context of the
        // operation switches business context and logs out through the same object.
        return getState(operation)._login;
    }

    /**
     * The business context whose folders hold the path; one instance per business context and operation.
     */
    public LOHelper.BCData getBCDataFromAbsolutePath(ImportOperationInterface operation, String absPath) throws ApplicationException
    {
        OperationState state = getState(operation);
        synchronized (state)
        {
            // containsKey is used rather than a null check, so a path already found to have no
            // business context is cached as null and not looked up again.
            if (state._bcByPath.containsKey(absPath))
                return state._bcByPath.get(absPath);
            // The operation's shared _bcPaths map is handed to LOHelper together with the path.
            LOHelper.BCData bcd = LOHelper.getBCForPath(absPath, operation.getLogger(), state._bcPaths);
            if (null != bcd)
            {
                // Different paths under one business context resolve to the same BCData instance,
                // keyed by its root absolutePath, so data loaded on it is shared. For example,
                // /A/bc/x and /A/bc/y both end with the instance first found for root /A/bc.
                LOHelper.BCData known = state._bcByRoot.get(bcd.absolutePath);
                if (null == known)
                    state._bcByRoot.put(bcd.absolutePath, bcd);
                else
                    bcd = known;
            }
            state._bcByPath.put(absPath, bcd);
            return bcd;
        }
    }

    /**
     * Logs the version that the exported object had, and keeps it for the object's import context.
     */
    protected void logCIObjectVersionFromContent(String objID, ImportOperationInterface operation, CILockableLogicalObject lo)
        throws TransportException, IOException
    {
        // The CIObjectVersion text content of the object is optional, and only its first line,
        // trimmed, is kept. The version is stored under the logical object's id, which
        // ImportContext.getImportVersionFromReposKey reads back.
        Reader reader = (Reader) operation.getContentHandler().getTextContent(objID).get("CIObjectVersion");
        if (null == reader)
            return;
        String version = new BufferedReader(reader).readLine();
        reader.close();
        if (null == version)
            return;
        version = version.trim();
        getState(operation)._objectVersions.put(lo.getID(), version);
        operation.getLogger().info(CILogicalObjectResources.getResource("CIGEN.ObjectVersion.fmt.txt", new Object[] {lo.getName(), version}));
        LOHelper.logCISystemVersion(operation);
    }

    /**
     * The four UUID methods delegate to the operation's one UUIDGenerator. A mapping set by one
     * listener is therefore visible to all others, to the sequence counter and to each
     * ImportContext's getUUIDMap.
     */
    public String getNewUUID(ImportOperationInterface operation, String sourceId)
    {
        return getState(operation)._uuidMap.getNewUUID(sourceId);
    }

    public String getMappedUUID(ImportOperationInterface operation, String sourceId)
    {
        return getState(operation)._uuidMap.getMappedUUID(sourceId);
    }

    public void setMappedUUID(ImportOperationInterface operation, String sourceId, String targetId)
    {
        getState(operation)._uuidMap.setMappedUUID(sourceId, targetId);
    }

    public String getSourceFromMappedUUID(ImportOperationInterface operation, String targetId)
    {
        return getState(operation)._uuidMap.getSourceFromMappedUUID(targetId);
    }

    /**
     * @return the one sequence counter of the operation, or null when the target server cannot be reached.
     */
    public CIMAPOSequenceCounter getSequenceVisitor(ImportOperationInterface operation)
    {
        // The counter is created lazily under the state's lock and shares the UUID map. A
        // construction failure is logged and leaves the field null, so the next call tries again.
        OperationState state = getState(operation);
        synchronized (state)
        {
            if (null == state._sequenceCounter)
            {
                try
                {
                    state._sequenceCounter = new CIMAPOSequenceCounter(operation.getServer(), operation.getLogger(), state._uuidMap);
                }
                catch (Exception e)
                {
                    operation.getLogger().error(e.getLocalizedMessage(), e);
                }
            }
            return state._sequenceCounter;
        }
    }

    /**
     * Records the decision processes that the target business context already holds, by folder and name, so that
     * imported flows find them.
     */
    protected void addProcessTargetSystemInfoToOperation(ImportOperationInterface operation, String bcId, CICampaignLogicalObject lo)
        throws ApplicationException
    {
        // Locks the operation rather than the state because the map lives directly in the
        // operation cache. The map is created on first use and kept for later calls with other
        // business contexts.
        synchronized (operation)
        {
            Map<String, Object> targets = (Map<String, Object>) operation.getObjectFromCache(TARGET_INFO_KEY);
            if (null == targets)
            {
                targets = new HashMap<String, Object>();
                operation.addObjectToCache(TARGET_INFO_KEY, targets);
            }
            try
            {
                List processes = lo.getAllProcesses(bcId);
                if (null == processes)
                    return;
                for (Object process : processes)
                {
                    Map properties = new MAPO((BaseDO) process).getProperties();
                    // The folder property may be a MAPO, whose full path name is used, or any
                    // other value, which is turned into a string. Each key is CIDecisionProcess:,
                    // the folder, a backslash and the process name, and it maps to the process id.
                    // A later process with the same folder and name overwrites the earlier one.
                    Object folder = properties.get("_folder");
                    String folderPath = folder instanceof MAPO
                        ? (String) ((MAPO) folder).getProperties().get("_fullPathName") : String.valueOf(folder);
                    targets.put("CIDecisionProcess:" + folderPath + "\\" + properties.get("_name"), properties.get("_id"));
                }
            }
            catch (ApplicationException e)
            {
                // An ApplicationException passes through unchanged; any other failure is wrapped
                // in one.
                throw e;
            }
            catch (Exception e)
            {
                throw new ApplicationException(e);
            }
        }
    }

    public void setSubDiagramLinkage(ImportOperationInterface operation, String oldDiagramUUID, String newUUID)
    {
        // Writes an operation-wide link from an old diagram UUID to its new one.
        // ImportContext.getSubDiagramLinkage reads it before falling back to the UUID map.
        getState(operation)._subDiagramLinkage.put(oldDiagramUUID, newUUID);
    }

    public static void setMappedCodeFor(ImportOperationInterface operation, String uuid, String key, Object value)
    {
        // Codes are grouped per object UUID, each group a map from key to value. A group is
        // created under the state's lock on first use, and putting the same key again replaces the
        // value.
        OperationState state = getState(operation);
        synchronized (state)
        {
            Map<String, Object> codes = state._mappedCodes.get(uuid);
            if (null == codes)
            {
                codes = new HashMap<String, Object>();
                state._mappedCodes.put(uuid, codes);
            }
            codes.put(key, value);
        }
    }

    public static Object getMappedCodeFor(ImportOperationInterface operation, String uuid, String key)
    {
        // Gives null both when the UUID has no group and when the key is absent or mapped to null.
        // isMappedCodeFor tells those cases apart with containsKey.
        Map<String, Object> codes = getState(operation)._mappedCodes.get(uuid);
        return null == codes ? null : codes.get(key);
    }

    public static boolean isMappedCodeFor(ImportOperationInterface operation, String uuid, String key)
    {
        Map<String, Object> codes = getState(operation)._mappedCodes.get(uuid);
        return null != codes && codes.containsKey(key);
    }

    /**
     * @return the code that a response definition of this import got in place of the old code, or null.
     */
    public String getReplacementResponseDefinitionCode(ImportOperationInterface operation, String oldCode)
    {
        // Only CIResponseDefinition items still being imported are searched. For each one, the
        // package's DAVContent is parsed and its _code compared with the old code, and the first
        // match decides. If the definition loaded back from the target still has the old code, the
        // ResponseNbr value recorded by setMappedCodeFor is returned; otherwise the loaded code is
        // returned, so old code R1 loaded as R2 gives R2.
        List items = operation.getPromotionItems("CIResponseDefinition");
        if (null == items || null == oldCode)
            return null;
        for (Object o : items)
        {
            CIImportItem item = (CIImportItem) o;
            if (0 == item.getImportState())
                continue;
            try
            {
                byte[] dav = inputStreamToByteArray((InputStream) operation.getContentHandler().getBinaryContent(item.getID()).get("DAVContent"));
                if (null != dav && oldCode.equals(MAPO.newInstance("", dav).getProperties().get("_code")))
                {
                    CIDefinitionLogicalObject defLO = ((CIDefinitionImportItem) item).getLogicalObject();
                    String code = ((ResponseListItemDO) defLO.loadDefinitionDO(defLO.getUUID())).getCode();
                    return oldCode.equals(code) ? (String) getMappedCodeFor(operation, defLO.getUUID(), "ResponseNbr") : code;
                }
            }
            catch (Exception e)
            {
                // A failing item is logged and skipped, so the search continues with the next
                // definition.
                operation.getLogger().error(e.getLocalizedMessage(), e);
            }
        }
        return null;
    }

    public void setMappedNewObjectInfoFor(ImportOperationInterface operation, String uuid, String objectType, String name)
    {
        // Delegates to LOHelper with the operation; nothing is kept in OperationState.
        LOHelper.setMappedNewObjectFor(operation, uuid, objectType, name);
    }

    /**
     * @return true when the content of the public type was already imported in this operation.
     */
    public boolean hasCalledImportContent(ImportOperationInterface operation, String publicType)
    {
        // setCalledImportContent records results per public type, so other listeners can reuse a
        // type's content-import result. A type never recorded gives false here and 0 from
        // getImportContentReturnValue.
        return getState(operation)._importContentResults.containsKey(publicType);
    }

    public int getImportContentReturnValue(ImportOperationInterface operation, String publicType)
    {
        Integer rv = getState(operation)._importContentResults.get(publicType);
        return null == rv ? 0 : rv.intValue();
    }

    public void setCalledImportContent(ImportOperationInterface operation, String publicType, int returnValue)
    {
        getState(operation)._importContentResults.put(publicType, Integer.valueOf(returnValue));
    }

    public void updateAttachmentsAndDeleteComments(CILockableLogicalObject lo, BaseDO newDO, String oldSharedIdOrId, boolean wasShared,
        Map contentMap, int importState, LogicalObject imageTarget) throws ApplicationException
    {
        // Overload without a user; the null user is passed on to persistImageDOUpdate.
        updateAttachmentsAndDeleteComments(null, lo, newDO, oldSharedIdOrId, wasShared, contentMap, importState, imageTarget);
    }

    /**
     * Gives the imported object the attachments of the package: on a replace, the comments and attachments of the
     * object that was replaced go first; the package's image attachment becomes the object's image.
     */
    public void updateAttachmentsAndDeleteComments(MAUser user, CILockableLogicalObject lo, BaseDO newDO, String oldSharedIdOrId,
        boolean wasShared, Map contentMap, int importState, LogicalObject imageTarget) throws ApplicationException
    {
        // Does nothing when the logical object or the new DO is null.
        if (null == lo || null == newDO)
            return;
        long objectType = CIObjects.getCIObjectType(newDO);
        // The new object's attachments are created under the shared id or id that
        // AttachmentsAndCommentsHelper gives for the new DO.
        String newId = AttachmentsAndCommentsHelper.getSharedIdOrId(newDO);
        // Old comments and attachments are deleted only for a replace (import state 2) of an
        // object that was not shared and whose old id is known. When wasShared is true, they are
        // left in place.
        if (2 == importState && !wasShared && null != oldSharedIdOrId)
        {
            lo.deleteComments(oldSharedIdOrId, objectType);
            lo.deleteAttachments(oldSharedIdOrId, objectType);
        }
        lo.createAttachments(newId, objectType, contentMap);
        // Only the first created image attachment is linked, and only when the DO supports images
        // and already carries an image DO. The attachment id is set before the save, so the saved
        // image points at the new attachment.
        List<Attachment> images = lo.createImageAttachments(newId, objectType, contentMap);
        if (null != images && !images.isEmpty() && newDO instanceof HasImage && null != ((HasImage) newDO).getImage())
        {
            ((HasImage) newDO).getImage().setAttachmentId(images.get(0).getId());
            persistImageDOUpdate(user, imageTarget, newDO);
        }
    }

    /**
     * Saves the object with its new image; types whose objects carry images override it.
     */
    protected void writeAttachmentDataWithImage(LogicalObject lo, String bcIdOrKey, ImageDO imageDO) throws ApplicationException
    {
    }

    /**
     * Saves the image of the DO on the object.
     */
    protected void persistImageDOUpdate(MAUser user, LogicalObject lo, BaseDO baseDO) throws ApplicationException
    {
        // The user is not used here. The image is saved through writeAttachmentDataWithImage with
        // a null business-context key, which does nothing unless a subclass overrides it.
        if (baseDO instanceof HasImage)
            writeAttachmentDataWithImage(lo, null, ((HasImage) baseDO).getImage());
    }

    /**
     * Logs the exception and throws it on as a TransportException.
     */
    protected void logAndRethrow(ImportOperationInterface operation, Exception e) throws TransportException
    {
        // Logs first, then throws in every case. A TransportException is rethrown unchanged and
        // any other exception is wrapped with its localized message, so callers declared for
        // TransportException can pass on any failure.
        operation.getLogger().error(e.getLocalizedMessage(), e);
        if (e instanceof TransportException)
            throw (TransportException) e;
        throw new TransportException(e, e.getLocalizedMessage());
    }

    /**
     * Types that resolve connection points during the analysis override it.
     */
    protected boolean analyzeConnectionPointsRequired()
    {
        // Default for types that do no connection-point analysis.
        return false;
    }

    private void captureTreatmentCampaignSetReference(ImportOperationInterface operation, CIImportItem item) throws Exception
    {
        // Only treatment campaign sets and decision treatment campaigns are captured. The object
        // already in the target folder under the item's name is found by an OMR query, with the
        // folder path's slashes switched to backslashes.
        Object type = item.getTypeInterface();
        if (!(type instanceof CITreatmentCampaignSetType) && !(type instanceof CIDecisionTreatmentCampaignType))
            return;
        TypeInterface ti = (TypeInterface) type;
        String folderPath = LOHelper.getAbsolutePathFor(item.getTargetPath());
        FolderInterface folder = OMRFolderUtil.getOMRFolderInterface(operation.getServer(), folderPath.replace('/', '\\'));
        if (null == folder)
            return;
        String metaType = LOHelper.getMetaTypeFromPublicType(ti.getPublicType());
        MASmartObjectIOInterface mi = MAOMRQueries.getMIFromNameAndFolder(item.getName(), folder, metaType, ti.getPublicType(),
            "<Templates><" + metaType + "><Notes/><Trees/></" + metaType + "></Templates>", operation.getServer());
        // With no folder, no existing object, or an existing object of another kind, no reference
        // data is stored, and getTreatmentCampaignSetReferenceFor later gives null for the path.
        if (null == mi)
            return;
        LogicalObjectInterface existing = LOHelper.getMetadataLogicalObject(operation, mi.getReposId(), metaType);
        TreatmentCampaignSetReferenceData data = new TreatmentCampaignSetReferenceData();
        // A set records the campaigns it references, the campaigns that reference it, and the
        // priority list. A decision treatment campaign records the treatment campaign sets it
        // links to. Null lists from the DO add nothing.
        if (existing instanceof CITreatmentCampaignSetLogicalObject)
        {
            CITreatmentCampaignSetLogicalObject tcs = (CITreatmentCampaignSetLogicalObject) existing;
            TreatmentCampaignSetDO tcsDO = tcs.loadDO();
            data._existingUUID = tcs.getUUID();
            addAll(data._campaignsReferenced, tcsDO.getCampaignsReferenced());
            addAll(data._campaignsReferencedBy, tcsDO.getCampaignsReferencedBy());
            addAll(data._campaignsReferencedPriority, tcsDO.getCampaignsReferencedPriority());
        }
        else if (existing instanceof CICampaignLogicalObject)
        {
            CICampaignLogicalObject campaign = (CICampaignLogicalObject) existing;
            data._existingUUID = campaign.getUUID();
            addAll(data._treatmentCampaignSetsReferenced, campaign.getLinkedTreatmentCampaignSetIds());
        }
        else
        {
            return;
        }
        // The key joins the target folder path with name(display type), the same form that
        // getTreatmentCampaignSetReferenceFor expects. A second item with the same path replaces
        // the stored data.
        String objPath = FolderDO.makePath(FolderDO.makePath(item.getTargetPath()), item.getName() + "(" + ti.getDisplayType() + ")");
        getState(operation)._treatmentCampaignSetReferences.put(objPath, data);
    }

    private static void addAll(List<String> to, List<String> from)
    {
        // A null source list adds nothing.
        if (null != from)
            to.addAll(from);
    }

    private static OperationState getState(PromotionInterface operation)
    {
        // Locks the operation so that two listeners cannot create two states for it. Creating the
        // state marks a new operation, so the shared OrderedContentImportManager is reset only
        // then. The first getState call from any method, even a plain getter, causes that reset.
        synchronized (operation)
        {
            OperationState state = (OperationState) operation.getObjectFromCache(STATE_KEY);
            if (null == state)
            {
                state = new OperationState();
                operation.addObjectToCache(STATE_KEY, state);
                // a new operation: its ordered import has not run yet
                OrderedContentImportManager.getInstance().reset();
            }
            return state;
        }
    }

    /** What the CI listeners of one import operation share. */
    private static class OperationState
    {
        /**
         * One generator serves the whole operation; the sequence counter is given the same
         * instance.
         */
        final UUIDGenerator _uuidMap = new UUIDGenerator();
        /**
         * Filled on a getTreatmentUUIDMap call that finds treatment items. Once non-empty it is
         * not rebuilt.
         */
        final Map<String, String> _treatmentUUIDMap = new HashMap<String, String>();
        final Map<String, String> _subDiagramLinkage = new HashMap<String, String>();
        /**
         * For each object UUID, a map from code key to value, written by setMappedCodeFor.
         */
        final Map<String, Map<String, Object>> _mappedCodes = new HashMap<String, Map<String, Object>>();
        /** Business-context folders, the deepest first: a folder belongs to the innermost business context. */
        final Map<String, String> _bcPaths = new TreeMap<String, String>(Collections.<String>reverseOrder());
        /**
         * _bcByPath caches the lookup result, null included, for each absolute path asked.
         * _bcByRoot holds one BCData per business-context root, so all paths under that root share
         * it.
         */
        final Map<String, LOHelper.BCData> _bcByPath = new HashMap<String, LOHelper.BCData>();
        final Map<String, LOHelper.BCData> _bcByRoot = new HashMap<String, LOHelper.BCData>();
        final Map<String, Integer> _importContentResults = new HashMap<String, Integer>();
        final Map<CIImportItem, ImportContext> _contexts = new HashMap<CIImportItem, ImportContext>();
        final Map<String, String> _objectVersions = new HashMap<String, String>();
        final Map<String, TreatmentCampaignSetReferenceData> _treatmentCampaignSetReferences = new HashMap<String, TreatmentCampaignSetReferenceData>();
        /**
         * Keyed by repository; each list is read once and reused for the operation.
         */
        final Map<RepositoryInterface, List<UserAndGroupDO>> _usersAndGroups = new HashMap<RepositoryInterface, List<UserAndGroupDO>>();
        /**
         * Points whose targets analyzeImportConnections set; resetConnectionPoints clears their
         * targets and removes them from the set.
         */
        final Set<ConnectionPointInterface> _resolvedConnectionPoints = new HashSet<ConnectionPointInterface>();
        final CICoreLoginContextImpl _login = new CICoreLoginContextImpl();
        /**
         * Null until the first analyzeImportConnections call for an item with connection points.
         */
        Map<String, CIImportItem> _linkableOwners;
        /**
         * Null until getSequenceVisitor succeeds in creating it.
         */
        CIMAPOSequenceCounter _sequenceCounter;
    }

    /**
     * The context of one item in an import operation: the shared mappings, its business context and the sign-in.
     */
    public class ImportContext implements CICoreLoginContext
    {
        /**
         * The state is fetched at construction, so the context always works on its operation's
         * shared state. _userObjects belongs to this context alone.
         */
        private final ImportOperationInterface _operation;
        private final CIImportItem _item;
        private final OperationState _state;
        private final Map<String, Object> _userObjects = new HashMap<String, Object>();
        /**
         * Set and read by callers; the context only holds it.
         */
        private CIMAPOTemplateInterface _mapoVisitor;

        ImportContext(ImportOperationInterface operation, CIImportItem item)
        {
            _operation = operation;
            _item = item;
            _state = getState(operation);
        }

        public ImportOperationInterface getOperation()
        {
            return _operation;
        }

        public CIImportItem getImportItem()
        {
            return _item;
        }

        /** @return the UUID mappings of the whole operation. */
        public UUIDGenerator getUUIDMap()
        {
            return _state._uuidMap;
        }

        /** @return the old to new ids of the treatments that the operation imports. */
        public Map<String, String> getTreatmentUUIDMap()
        {
            // Built under the state's lock from CITreatment items still being imported. The new id
            // is the logical object's UUID, and the old id is the source that the UUID map records
            // for it; only pairs whose ids differ are kept. For example, a1 mapped to b2 adds a1
            // to b2, while a treatment keeping its id adds nothing. While the map is empty, each
            // call tries again, and a failing item is logged and skipped.
            synchronized (_state)
            {
                List items = _operation.getPromotionItems("CITreatment");
                if (_state._treatmentUUIDMap.isEmpty() && null != items)
                {
                    for (Object o : items)
                    {
                        CIDefinitionImportItem item = (CIDefinitionImportItem) o;
                        try
                        {
                            String newId = 0 == item.getImportState() ? null : item.getLogicalObject().getUUID();
                            String oldId = null == newId ? null : _state._uuidMap.getSourceFromMappedUUID(newId);
                            if (null != oldId && !oldId.equals(newId))
                                _state._treatmentUUIDMap.put(oldId, newId);
                        }
                        catch (ApplicationException e)
                        {
                            getLogger().error(e.getLocalizedMessage(), e);
                        }
                    }
                }
                return _state._treatmentUUIDMap;
            }
        }

        /** @return the new id of the flow: a diagram's linkage, else the id that the UUID map gave a campaign's flow. */
        public String getSubDiagramLinkage(String oldFlowId)
        {
            // A diagram linkage wins over the UUID map. For example, if d1 was linked to d9, d1
            // gives d9 even when the UUID map has another entry for d1.
            String linked = _state._subDiagramLinkage.get(oldFlowId);
            return null != linked ? linked : _state._uuidMap.get(oldFlowId);
        }

        public void setSubDiagramLinkage(String oldFlowId, String newFlowId)
        {
            // Writes to the same operation-wide map as the listener's setSubDiagramLinkage.
            _state._subDiagramLinkage.put(oldFlowId, newFlowId);
        }

        public void putUserObject(String key, Object value)
        {
            _userObjects.put(key, value);
        }

        public Object getUserObject(String key)
        {
            return _userObjects.get(key);
        }

        /** @return the CI users and groups, read once per repository and operation. */
        public List<UserAndGroupDO> getCIUsersAndGroups(RepositoryInterface repository) throws ServiceException
        {
            synchronized (_state)
            {
                // The list is read under the state's lock the first time a repository is asked
                // for. It is then served from the cache for the rest of the operation.
                List<UserAndGroupDO> list = _state._usersAndGroups.get(repository);
                if (null == list)
                {
                    list = LOHelper.getCIUsersAndGroups();
                    _state._usersAndGroups.put(repository, list);
                }
                return list;
            }
        }

        /** @return the business context of the item's target folder, or null. */
        public BusinessContextDO getBCDO() throws ApplicationException
        {
            // Goes through the listener's per-path cache, so contexts of items in the same folder
            // share one BCData. A business context without a loadable DO also gives null.
            LOHelper.BCData bcd = getBCDataFromAbsolutePath(_operation, LOHelper.getAbsolutePathFor(_item.getTargetPath()));
            return null == bcd ? null : bcd.loadableDO;
        }

        /** @return the shared user, switched to the business context of the campaign's folder. */
        public MAUser getMAUser(CampaignDO campaign) throws ApplicationException
        {
            // The campaign and its folder must not be null. The switch is made by the operation's
            // shared login context.
            return switchBusinessContextByFolderPath(campaign.getFolder().getFullPathName());
        }

        public Log getLogger()
        {
            return _operation.getLogger();
        }

        /** @return the version that the exported object had, or null when the package does not say. */
        public String getImportVersionFromReposKey(String reposKey)
        {
            // Keyed by the logical object's id, as stored by logCIObjectVersionFromContent.
            return _state._objectVersions.get(reposKey);
        }

        public CIMAPOTemplateInterface getMAPOVisitor()
        {
            return _mapoVisitor;
        }

        public void setMAPOVisitor(CIMAPOTemplateInterface visitor)
        {
            _mapoVisitor = visitor;
        }

        /** @return the sequence counter of the operation. */
        public CIMAPOSequenceCounter getSequenceCounter()
        {
            // The same counter serves every context; it is null if it could not be created.
            return getSequenceVisitor(_operation);
        }

        /** @return true when the item's seed-list connections point at other seed lists. */
        public boolean replacementSeedsExist()
        {
            // Any seed-list point with a non-empty target counts; its source path is not checked.
            for (ConnectionPointInterface point : getSeedListPoints())
            {
                if (null != point.getTargetPath() && point.getTargetPath().length() > 0)
                    return true;
            }
            return false;
        }

        /** @return the path of the seed list that replaces the one at the path, or null. */
        public String getReplacementSeedList(String path)
        {
            // Matches the source path of a seed-list point after both paths are made absolute. It
            // gives that point's non-empty target with backslashes turned into slashes, so
            // \Lists\S becomes /Lists/S.
            for (ConnectionPointInterface point : getSeedListPoints())
            {
                if (samePath(path, point.getSourcePath()) && null != point.getTargetPath() && point.getTargetPath().length() > 0)
                    return point.getTargetPath().replace('\\', '/');
            }
            return null;
        }

        /** @return the id of the seed list that replaces one with the target path, or null. */
        public String getReplacementSeedId(String path)
        {
            // Unlike getReplacementSeedList, this matches on the target path and loads the target
            // object as a Group. Only a CIDefinitionLogicalObject yields its UUID. A failed load
            // is logged and the search continues with the next point.
            for (ConnectionPointInterface point : getSeedListPoints())
            {
                if (samePath(path, point.getTargetPath()) && null != point.getTargetID())
                {
                    try
                    {
                        LogicalObjectInterface lo = LOHelper.getMetadataLogicalObject(_operation, point.getTargetID(), "Group");
                        return lo instanceof CIDefinitionLogicalObject ? ((CIDefinitionLogicalObject) lo).getUUID() : null;
                    }
                    catch (Exception e)
                    {
                        getLogger().error(e.getLocalizedMessage(), e);
                    }
                }
            }
            return null;
        }

        /**
         * @return the smart object that the item's connection point of the public type for the source id (its
         * CIConnectionPoint.NodeID) was mapped to in the wizard, when that is another object than the source; else null.
         */
        public MASmartObjectIOInterface getMappedTarget(String publicType, String sourceId)
        {
            List<ConnectionPointInterface> points = _item.getConnectionPoints();
            if (null == points || null == sourceId)
                return null;
            for (ConnectionPointInterface point : points)
            {
                if (!publicType.equals(point.getPublicType()) || null == point.getTargetID()
                    || !sourceId.equals(point.getUserDefinedProperty("CIConnectionPoint.NodeID")))
                    continue;
                try
                {
                    // The fetch path is the target id, a slash and the meta type of the public
                    // type. A fetch failure is logged, and the loop moves on to the next point.
                    Object mi = _operation.getServer().fetch(point.getTargetID() + "/" + LOHelper.getMetaTypeFromPublicType(publicType), true);
                    if (mi instanceof MASmartObjectIOInterface && !sourceId.equals(((MASmartObjectIOInterface) mi).getId()))
                        return (MASmartObjectIOInterface) mi;
                }
                catch (Exception e)
                {
                    getLogger().error(e.getLocalizedMessage(), e);
                }
            }
            return null;
        }

        private List<ConnectionPointInterface> getSeedListPoints()
        {
            // Seed-list points are collected again on each call, in the item's order, so the
            // seed-list methods always see the item's current points.
            List<ConnectionPointInterface> seeds = new ArrayList<ConnectionPointInterface>();
            List<ConnectionPointInterface> points = _item.getConnectionPoints();
            if (null != points)
            {
                for (ConnectionPointInterface point : points)
                {
                    if ("CISeedList".equals(point.getPublicType()))
                        seeds.add(point);
                }
            }
            return seeds;
        }

        /** Seed-list paths are the same; the connection point's may end with the public type "(CISeedList)". */
        private boolean samePath(String a, String b)
        {
            // Both paths are made absolute. b may also equal a with (CISeedList) appended, so a
            // /L/Seeds matches b /L/Seeds(CISeedList). A null b never matches.
            String path = null == a ? null : LOHelper.makeAbsolutePath(a);
            return null != b && (LOHelper.makeAbsolutePath(b).equals(path) || LOHelper.makeAbsolutePath(b).equals(path + "(CISeedList)"));
        }

        public void saveClassLoaderContext()
        {
            // These four methods delegate to the operation's one CICoreLoginContextImpl. A
            // class-loader save, business-context switch or logout made through one context
            // therefore affects every context of the operation.
            _state._login.saveClassLoaderContext();
        }

        public void restoreClassLoaderContext()
        {
            _state._login.restoreClassLoaderContext();
        }

        public MAUser switchBusinessContextByFolderPath(String folderPath) throws ApplicationException
        {
            return _state._login.switchBusinessContextByFolderPath(folderPath);
        }

        public void logout() throws ApplicationException
        {
            _state._login.logout();
        }
    }

    /**
     * What a treatment campaign set, or a decision treatment campaign, that already stood in the target referenced
     * before the import replaced it.
     */
    public static class TreatmentCampaignSetReferenceData
    {
        /**
         * Filled only in captureTreatmentCampaignSetReference. The getters return the stored lists
         * themselves, so a caller that changes a list changes the stored data.
         */
        private String _existingUUID;
        private final List<String> _campaignsReferenced = new ArrayList<String>();
        private final List<String> _campaignsReferencedBy = new ArrayList<String>();
        private final List<String> _campaignsReferencedPriority = new ArrayList<String>();
        private final List<String> _treatmentCampaignSetsReferenced = new ArrayList<String>();

        /**
         * UUID of the object that stood at the path, either the set's or the decision treatment
         * campaign's.
         */
        public String getExistingUUID()
        {
            return _existingUUID;
        }

        public List<String> getCampaignsReferenced()
        {
            return _campaignsReferenced;
        }

        public List<String> getCampaignsReferencedBy()
        {
            return _campaignsReferencedBy;
        }

        public List<String> getCampaignsReferencedPriority()
        {
            return _campaignsReferencedPriority;
        }

        /**
         * Filled only for a decision treatment campaign, while the three campaign lists are filled
         * only for a set. The lists that do not apply to the object's kind stay empty.
         */
        public List<String> getTreatmentCampaignSetsReferenced()
        {
            return _treatmentCampaignSetsReferenced;
        }
    }
}
