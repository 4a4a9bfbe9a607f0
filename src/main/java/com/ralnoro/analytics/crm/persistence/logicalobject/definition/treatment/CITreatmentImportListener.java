/*
 * Imports treatment definitions in two steps that share per-object values through the import
 * operation's mapped codes. updateObjects runs after the parent update and handles each item whose
 * import state is nonzero. It stores that item's name, folder path, a generated surrogate key, the
 * real version and description decoded from its binary content, and optionally a code number and
 * code string, all keyed by the logical object UUID. writeImportedContent later reads those values
 * back by treatment id and applies them to the TreatmentDO. It then delegates to the parent writer
 * and creates any missing UDF tags. The values are only there to read if updateObjects ran earlier
 * for the same import operation.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.SequenceGenerator;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultPromotionItem;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CITreatmentImportListener extends CIDefinitionImportListener
    implements CILogicalObjectResources.ResourceConstInterface
{
    /**
     * These are keys for values stored per object through setMappedCodeFor; the surrogate key uses
     * the literal "SKTreatment" rather than a constant.
     */
    public static final String TMT_CODESTR = "TreatmentNbrString";
    public static final String TMT_CODENUM = "TreatmentNbrNum";
    public static final String TMT_FOLDER = "TreatmentNbrFolder";
    public static final String TMT_NAME = "TreatmentNbrName";
    public static final String TMT_DESC = "TreatmentNbrDescription";
    public static final String TMT_REALVER = "TreatmentNbrRealVersion";


    public CITreatmentImportListener(TransportableTypeInterface type) {
        super(type);
        setRestrictToValidBCPath(true);
    }

    @Override
    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface objectType) {
        return LOHelper.newExImItem(CITreatmentImportItem.class, name, id, objectType);
    }


    @Override
    public int analyzeObjectsToImport(ImportOperationInterface importOperation, List importItems) throws MetadataPromotionException {
        // The overwrite check runs first; if it throws, the parent analysis is never reached.
        abortIfInvalidOverwrite(importOperation);
        return super.analyzeObjectsToImport(importOperation, importItems);
    }

    @Override
    public int updateObjects(ImportOperationInterface importOperation, List objectBeans) throws MetadataPromotionException
    {
        int rv;
        rv = super.updateObjects(importOperation, objectBeans);
        // A nonzero result from the parent update is returned at once, so no values are mapped for
        // any item.
        if (0 != rv)
            return rv;

        SequenceGenerator numberGen = null;
        SequenceGenerator surrogateKeyGen = null;

        // For import or promotion types, codes are not regenerated. Each item still gets its name,
        // folder, surrogate key and content-derived values mapped, but it skips the code number
        // and code string below.
        boolean updateCodes = !isImportOrPromotion(importOperation.getPromotionType());
        if (!updateCodes)
        {
            // The type for the log message comes from the first bean only. A null or empty list
            // falls back to the display name "CITreatment".
            TypeInterface ti =
                (null == objectBeans || objectBeans.isEmpty()) ? null
                    : ((DefaultPromotionItem) objectBeans.get(0)).getTypeInterface();

            String displayType = (null == ti) ? "CITreatment" : ti.getDisplayType();
            Object[] parms =
                new Object[] { displayType };

            String message = CILogicalObjectResources.getResource("CIIL.NotUpdatingCodes.fmt.txt", parms);
            importOperation.getLogger().info(message);
        }

        // Each bean must be a CIDefinitionImportItem. The cast happens outside the try, so a bean
        // of another type aborts the whole loop instead of failing one item.
        for (CIDefinitionImportItem item : (List<CIDefinitionImportItem>) objectBeans)
        {
            try
            {
                // Items whose import state is 0 are skipped; the catch below sets failed items to
                // that same state.
                if (0 != item.getImportState())
                {
                    String targetPath = LOHelper.getAbsolutePathFor(item.getTargetPath());
                    LOHelper.BCData bcd = getBCDataFromAbsolutePath(importOperation, targetPath);
                    // With no BC data for the target folder, the thrown exception is caught below,
                    // and the item is marked failed with rv 8.
                    if (null == bcd)
                        throw new IllegalStateException();

                    String uuid = item.getLogicalObject().getUUID();
                    String contentID = item.getID();

                    ContentHandlerInterface contentHandler = importOperation.getContentHandler();
                    Map<String, InputStream> contentMap = (Map<String, InputStream>) contentHandler.getBinaryContent(contentID);
                    // A "DAVContent" entry is preferred over an entry keyed by the content ID. If
                    // neither key exists, only the content-derived real version and description
                    // are left unmapped.
                    String importKey = contentMap.containsKey("DAVContent") ? "DAVContent" : contentID;

                    if (contentMap.containsKey(importKey))
                    {
                        byte[] davContent = inputStreamToByteArray(contentMap.get(importKey));

                        // The raw bytes are decoded through the migration map; only the real
                        // version and description are taken from the result.
                        MAPO mapo = MAPO.newInstance("", davContent);
                        TreatmentDO tdo = (TreatmentDO) mapo.toDO(LOConstants.MigrationMap, false);
                        setMappedCodeFor(importOperation, uuid, TMT_REALVER, tdo.getRealVersion());
                        setMappedCodeFor(importOperation, uuid, TMT_DESC, tdo.getDescription());
                    }

                    setMappedCodeFor(importOperation, uuid, TMT_NAME, item.getName());
                    setMappedCodeFor(importOperation, uuid, TMT_FOLDER, targetPath);

                    // The generator is created on first use and reused for later items in this
                    // call, so every item draws from one sequence.
                    if (null == surrogateKeyGen)
                        surrogateKeyGen = new SequenceGenerator(importOperation.getServer(), "SKTreatment", objectBeans.size());
                    long skNumber = surrogateKeyGen.getNextSequenceNumber();

                    Long skLongNumber = new Long(skNumber);
                    // The sequence number is scaled by 1000 plus 1; for example, 42 becomes 42001.
                    // A nonnegative sequence value therefore always yields a key ending in 001.
                    skLongNumber = new Long(skLongNumber.longValue() * 1000 + 1L);
                    setMappedCodeFor(importOperation, uuid, "SKTreatment", skLongNumber);

                    // In import or promotion mode the per-item work ends here, after the surrogate
                    // key is mapped.
                    if (!updateCodes)
                        continue;

                    CIImportListener.ImportContext context = getImportContext(importOperation, item);
                    BusinessContextDO bcdo = context.getBCDO();
                    String newCode = "";
                    int number = 0;
                    // When codes are retained, nothing is mapped under TMT_CODESTR.
                    // writeImportedContent then finds no mapping and leaves the existing code and
                    // number alone.
                    if (!bcdo.isRetainCodesDuringPaste())
                    {
                        if (bcdo.isAutoGenerateTreatmentCodes())
                        {
                            if (null == numberGen)
                                numberGen = new SequenceGenerator(importOperation.getServer(), "TreatmentNbr", objectBeans.size());
                            // The int cast keeps only the low 32 bits of the sequence value.
                            number = (int) numberGen.getNextSequenceNumber();

                            newCode = BusinessContextDO.applyJavaFormatting(bcd.loadableDO.getDefaultTreatmentCodeFormat(), number);
                        }
                        // These two entries are written even when auto-generation is off. In that
                        // case number 0 and an empty code are mapped, and writeImportedContent
                        // applies them. The int is boxed as Integer, the type writeImportedContent
                        // casts it back to.
                        setMappedCodeFor(importOperation, uuid, TMT_CODENUM, number);
                        setMappedCodeFor(importOperation, uuid, TMT_CODESTR, newCode);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure affects only the current item: its message is logged, its state is set
                // to 0, and the loop moves on. rv stays 8 even if later items succeed.
                Log importLogger = importOperation.getLogger();
                if (null != importLogger)
                    importLogger.error(e.getMessage());

                item.setImportState(0);
                rv = 8;
            }
        }

        // The result is 0 when every processed item succeeded and 8 if any failed.
        return rv;
    }

    @Override
    protected int writeImportedContent(ImportOperationInterface importOperation, CIDefinitionImportItem importItem, LockableDO definition) throws ApplicationException, ServiceException, RemoteException
    {
        int retVal = 0;

        // Casting through Object lets the compiler accept the cast whatever the static relation of
        // the two types is. It still fails at run time if definition is not a TreatmentDO.
        TreatmentDO treatment = (TreatmentDO) (Object) definition;

        String[] targetPath = importItem.getTargetPath();
        FolderDO folder = LOHelper.folderDOFromPath(targetPath);
        treatment.setFolder(folder);

        LOHelper.BCData bcd = getBCDataFromAbsolutePath(importOperation, LOHelper.getAbsolutePathFor(targetPath));
        // Unlike updateObjects, missing BC data is tolerated here; the business context ID is
        // simply left as it was.
        if (null != bcd && null != bcd.loadableDO)
            treatment.setBusinessContextId(bcd.loadableDO.getId());

        // The code is reset only when updateObjects mapped a code string for this ID. That happens
        // when neither import or promotion mode nor retained codes applied, and the reset applies
        // even to number 0 with an empty code.
        boolean resetCode = isMappedCodeFor(importOperation, treatment.getId(), TMT_CODESTR);
        Integer newNumber = (Integer) getMappedCodeFor(importOperation, treatment.getId(), TMT_CODENUM);
        if (resetCode)
            treatment.setCodeNumber(newNumber);

        String newCode = (String) getMappedCodeFor(importOperation, treatment.getId(), TMT_CODESTR);
        if (resetCode)
            treatment.setCode(newCode);

        Long newKey = (Long) getMappedCodeFor(importOperation, treatment.getId(), "SKTreatment");
        // Without a mapped surrogate key, the definition keeps the key it already had.
        if (null != newKey)
            treatment.setSurrogateKeyNbr(newKey);

        int promotionType = importOperation.getPromotionType();
        // For promotion types 2 and 3 the real version is forced to 1; for other types the
        // definition keeps its own value.
        if (promotionType == 2 || promotionType == 3)
            treatment.setRealVersion(1L);

        // This is set before the parent write, so the written definition carries the deep-publish
        // requirement.
        treatment.forceRequiresDeepPublish();
        int rv = super.writeImportedContent(importOperation, importItem, definition);
        // retVal holds the highest severity seen so far; for example, a parent result of 4 makes
        // retVal 4.
        if (rv > retVal)
            retVal = rv;

        CIPromotionLog importLogger = CIPromotionLog.getLogger(importOperation.getLogger());

        // create any missing UDF tags
        List<FieldInfoTagDO> udfTagsInTreatment = new ArrayList<FieldInfoTagDO>();
        // This is the same object as treatment, reached by the same cast.
        TreatmentDO treatmentDO = (TreatmentDO) (Object) definition;
        List<FieldInfoDO> udfs = treatmentDO.getPublishUserDefinedFields();
        // Both tag slots of every UDF are collected, null ones are skipped, and duplicates are not
        // removed here.
        if (udfs != null)
        {
            for (FieldInfoDO udf : udfs)
            {
                if (udf.getTag() != null)
                {
                    udfTagsInTreatment.add(udf.getTag());
                }
                if (udf.getTag2() != null)
                {
                    udfTagsInTreatment.add(udf.getTag2());
                }
            }
        }
        createUDFTagsIfNeeded(importItem, udfTagsInTreatment, importLogger, importItem.getName());

        rv = importLogger.getSeverity();
        // The result is the larger of the parent write result and the logger severity. For
        // example, a parent result of 4 and a severity of 8 return 8.
        return (rv > retVal) ? rv : retVal;

    }

}
