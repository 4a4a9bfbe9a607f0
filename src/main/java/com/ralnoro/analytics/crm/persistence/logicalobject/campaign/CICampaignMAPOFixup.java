package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOSequenceCounter;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOTemplateMethodReplaceSeedLists;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment.CITreatmentImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.reportexport.CIReportExportImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.promotion.ImportOperationInterface;

import java.util.Map;

/**
 * The MAPO visitor that gives the data objects of an imported campaign or diagram their new ids, surrogate keys
 * and, when the import updates codes, their new codes. Ids are first looked up among those of the campaign itself
 * (campaign, flow and nodes), then among those of the whole import; the surrogate keys and codes come from the
 * import's sequence counter, which counted them before the import; treatments and report exports imported with the
 * campaign lend it their new keys, codes and names; links to cells, sub-diagrams and report exports follow the
 * targets chosen for their connection points.
 */
public class CICampaignMAPOFixup extends CIMAPOTemplateMethodReplaceSeedLists
{
    private final UUIDGenerator _localGen;
    private final CIMAPOSequenceCounter _counter;
    private final BusinessContextDO _bcdo;
    private final boolean _updateCodes;
    private boolean _ignoreLinkDO = false;
    private boolean _ignoreCommunicationDO = false;

    public CICampaignMAPOFixup(CIImportListener.ImportContext context, UUIDGenerator localGen) throws ApplicationException
    {
        super(context);
        _localGen = localGen;
        _counter = context.getSequenceCounter();
        _bcdo = context.getBCDO();
        // Only the presence of this user object counts; its value is never read.
        _updateCodes = null != context.getUserObject("ImportContext.UpdateCodes");
    }

    /**
     * @param ignore true when the cell and link nodes were already fixed up and are to be left alone.
     */
    public void setIgnoreLinkDO(boolean ignore)
    {
        _ignoreLinkDO = ignore;
    }

    /**
     * @param ignore true when the communications were already fixed up (or are kept) and are to be left alone.
     */
    public void setIgnoreCommunicationDO(boolean ignore)
    {
        _ignoreCommunicationDO = ignore;
    }

    @Override
    public MAPO visitMAPO(MAPO target) throws ApplicationException
    {
        String className = target.getClassName();
        // These classes come back untouched, with neither ids nor keys replaced, so objects fixed
        // up by an earlier pass keep what that pass gave them.
        if ((_ignoreLinkDO && (className.endsWith(".LinkNodeDataDO") || className.endsWith(".ReportLinkNodeDataDO")
            || className.endsWith(".CellNodeDataDO")))
            || (_ignoreCommunicationDO && className.endsWith(".CommunicationDO")))
        {
            return target;
        }
        return super.visitMAPO(target);
    }

    @Override
    protected String handleProperty(String value) throws ApplicationException
    {
        // Ids of the campaign itself (campaign, flow, nodes) win; the import-wide lookup of the
        // base class runs only when the local generator has no entry.
        String newValue = _localGen.get(value);
        return null == newValue ? super.handleProperty(value) : newValue;
    }

    @Override
    protected MAPO performMAPOClassSpecificActions(MAPO target) throws ApplicationException
    {
        // The properties are read from the object the base class returns, which may not be the one
        // passed in.
        target = super.performMAPOClassSpecificActions(target);
        String className = target.getClassName();
        Map<Object, Object> properties = target.getProperties();
        // Without a counter no surrogate keys or codes are drawn, but the treatment and link
        // fixups below still run.
        if (null != _counter)
        {
            if (className.endsWith(".CampaignDO"))
            {
                properties.put("_surrogateKeyNbr", Long.valueOf(_counter.getNextCampaignSK()));
            }
            else if (className.endsWith(".CommunicationDO") || className.endsWith(".ReplyNodeDataDO")
                || className.endsWith(".StandardReplyDO"))
            {
                properties.put("_surrogateKeyNbr", Long.valueOf(_counter.getNextCommunicationSK()));
            }
            else if (className.endsWith(".AudienceDO"))
            {
                properties.put("_packageSurrogateKeyNbr", Long.valueOf(_counter.getNextPackageSK()));
                if (_updateCodes)
                    properties.put("_packageCode", String.valueOf(_counter.getNextPackageCode()));
            }
            else if (className.endsWith(".ResponseNodeDataDO"))
            {
                properties.put("_surrogateKeyNbr", Long.valueOf(_counter.getNextCellSK()));
            }
            // A cell type keeps a missing key missing. The first matching type ends the loop, so
            // an object draws at most one cell key and one cell code here.
            for (String type : CICampaignLogicalObject.SUPPORTS_MARKETING_CELL_BEHAVIOR)
            {
                if (className.endsWith(type))
                {
                    if (null != properties.get("_surrogateKeyNbr"))
                        properties.put("_surrogateKeyNbr", Long.valueOf(_counter.getNextCellSK()));
                    if (_updateCodes && null != _bcdo && _bcdo.isAutoGenerateCellCodes())
                    {
                        properties.put("_nodeCode",
                            BusinessContextDO.applyJavaFormatting(_bcdo.getDefaultCellCodeFormat(), _counter.getNextCellCode()));
                    }
                    break;
                }
            }
        }
        if (className.endsWith(".TreatmentDO"))
        {
            applyTreatmentCodes(properties);
        }
        else if (className.endsWith(".ReportLinkNodeDataDO"))
        {
            // The report export id is still the source id here, and its name was mapped under the
            // new id.
            Object name = getMappedCode(newId((String) properties.get("_reportExportId")), CIReportExportImportListener.REPORTEXPORT_NAME);
            if (null != name)
                properties.put("_reportExportName", name);
            // Relinking comes after, so a target chosen in the wizard replaces the imported name
            // with its own.
            relink(properties, "CIReportExport", "_reportExportId", "_reportExportName", null);
        }
        else if (className.endsWith(".LinkNodeDataDO"))
        {
            relink(properties, "CICellNode", "_cellId", null, null);
        }
        else if (className.endsWith(".SubDiagramNodeDataDO"))
        {
            // A link to a campaign moves the campaign id and takes the target's flow id into
            // _subdiagramId; otherwise the sub-diagram id itself is the reference.
            if (null != properties.get("_campaignId"))
                relink(properties, "CICampaign_Decision", "_campaignId", "_subdiagramName", "_subdiagramId");
            else
                relink(properties, "CICampaign_Decision", "_subdiagramId", "_subdiagramName", null);
        }
        return target;
    }

    /**
     * Points the reference (the id property) at the object that its connection point was mapped to in the wizard,
     * when that is another object than the exported one; the name and flow id properties (when given) take that
     * object's name and flow id.
     */
    private void relink(Map<Object, Object> properties, String publicType, String idProperty, String nameProperty,
        String flowIdProperty) throws ApplicationException
    {
        // With no mapped target the reference stays on the exported object.
        MASmartObjectIOInterface mi = getContext().getMappedTarget(publicType, (String) properties.get(idProperty));
        if (null == mi)
            return;
        try
        {
            // The id is written first, so if reading the name or flow id fails, the id has already
            // changed.
            properties.put(idProperty, mi.getId());
            if (null != nameProperty)
                properties.put(nameProperty, mi.getConciseAttribute("_name"));
            if (null != flowIdProperty)
                properties.put(flowIdProperty, mi.getConciseAttribute("_flowId"));
        }
        catch (Exception e)
        {
            throw new ApplicationException(e);
        }
    }

    /**
     * Gives a treatment of the flow the key, code, name, description and version that its import mapped.
     */
    private void applyTreatmentCodes(Map<Object, Object> properties)
    {
        // Treatment codes are mapped under the new id, while the properties still hold the source
        // id.
        String id = newId((String) properties.get("_id"));
        Object key = getMappedCode(id, "SKTreatment");
        if (null != key)
            properties.put("_surrogateKeyNbr", key);
        // Code string and code number are taken together, and only when a code string was mapped
        // for this treatment.
        if (_updateCodes && CIImportListener.isMappedCodeFor(getContext().getOperation(), id, CITreatmentImportListener.TMT_CODESTR))
        {
            properties.put("_code", getMappedCode(id, CITreatmentImportListener.TMT_CODESTR));
            properties.put("_codeNumber", getMappedCode(id, CITreatmentImportListener.TMT_CODENUM));
        }
        // Parallel arrays: each key fills the field at the same index. An unmapped value leaves
        // its field as it was.
        String[] keys = {CITreatmentImportListener.TMT_NAME, CITreatmentImportListener.TMT_DESC, CITreatmentImportListener.TMT_REALVER};
        String[] fields = {"_name", "_description", "_realVersion"};
        for (int i = 0; i < keys.length; i++)
        {
            Object value = getMappedCode(id, keys[i]);
            if (null != value)
                properties.put(fields[i], value);
        }
    }

    /**
     * The codes of the objects imported with the campaign are mapped under their new ids, and the visitor sees the
     * properties before it replaces them.
     */
    private String newId(String sourceId)
    {
        // A null id stays null, and an id the import does not know is returned as it is.
        String id = null == sourceId ? null : getGlobalGen().get(sourceId);
        return null == id ? sourceId : id;
    }

    private Object getMappedCode(String uuid, String key)
    {
        ImportOperationInterface operation = getContext().getOperation();
        // A null id gives null without asking the operation.
        return null == uuid ? null : CIImportListener.getMappedCodeFor(operation, uuid, key);
    }
}
