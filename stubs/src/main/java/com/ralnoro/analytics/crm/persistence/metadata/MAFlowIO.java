/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a campaign or diagram
 * (a TransformationActivity). Its content is the MAPO of a PersistenceDO whose list holds the CampaignDO
 * (campaigns only), the CampaignDefinitionDO, the FlowDO and the other data objects of the flow.
 * The links of the flow are read from that content: cells of other flows (LinkNodeDataDO _cellId),
 * sub-diagrams (SubDiagramNodeDataDO _subdiagramId), seed lists (_seedListIds), events (EventDataDO),
 * processes (ProcessDO; names in _processName), global variables (names in _globalVariableName) and member
 * tables (MemberTableDO); treatment campaign sets are the sets associated with "TCS_C:".
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.TransformationActivity;

public class MAFlowIO extends MASmartObjectIO implements MAFlowIOInterface
{
    private static final String[] FLOW_CONCISE = {"_flowType", "_versionNumber", "_businessContextId"};
    private static final String[] CAMPAIGN_CONCISE = {"_versionNumber", "_businessContextId", "_parentGroupId",
        "_decisionCampaignType", "_code"};

    private boolean _updateCampaignDOOnly;

    public MAFlowIO(MdEntity entity)
    {
        super(entity);
    }

    public TransformationActivity getRepositoryEntity()
    {
        return (TransformationActivity) super.getRepositoryEntity();
    }

    protected Class<?> getConciseClass()
    {
        return CampaignConciseInfoDO.class;
    }

    /** While set, saves keep the stored flow and nodes and replace only the campaign DO. */
    public void setUpdateCampaignDOOnly(boolean updateCampaignDOOnly)
    {
        _updateCampaignDOOnly = updateCampaignDOOnly;
    }

    public String getCampaignOrFlowAttribute(String name) throws ApplicationException
    {
        return getConciseAttribute(name);
    }

    public CampaignBundle loadObject() throws ApplicationException, RemoteException
    {
        BaseDO dataObject = IODavUtil.loadDO(getEntity().getId(), currentContent(), null, null);
        if (dataObject instanceof PersistenceDO)
            return CampaignBundle.fromPersistenceDO((PersistenceDO) dataObject);
        if (dataObject instanceof CampaignBundle)
            return (CampaignBundle) dataObject;
        if (dataObject instanceof FlowDO)
            return new CampaignBundle(null, ((FlowDO) dataObject).getId(), null, (FlowDO) dataObject, null);
        throw new ApplicationException("The content of " + getEntity().getName() + " is not a flow: "
            + dataObject.getClass().getName());
    }

    public void saveObject(BaseDO dataObject) throws ApplicationException, RemoteException
    {
        if (dataObject instanceof CampaignBundle)
            saveObject((CampaignBundle) dataObject, getId(), getName(), getDescription(), null);
        else if (dataObject instanceof PersistenceDO)
            saveObject(CampaignBundle.fromPersistenceDO((PersistenceDO) dataObject), getId(), getName(),
                getDescription(), null);
        else
            super.saveObject(dataObject);
    }

    @SuppressWarnings("unchecked")
    public void saveObject(CampaignBundle bundle, String id, String name, String description, Object image)
        throws ApplicationException, RemoteException
    {
        checkWrite();
        if (bundle == null || bundle.getFlowDO() == null)
            throw new ApplicationException("A flow is needed to save " + getEntity().getName());
        MAPO content = new MAPO(bundle.toPersistenceDO());
        MAPO campaign = find(content, CampaignDO.class);
        if (image != null && campaign != null)
            campaign.getProperties().put("_image", new MAPO(image));
        if (_updateCampaignDOOnly)
        {
            MAPO stored = storedMAPO();
            if (stored != null && campaign != null)
            {
                List<Object> list = (List<Object>) stored.getProperties().get("_doListToPersist");
                for (int i = 0; list != null && i < list.size(); i++)
                {
                    if (list.get(i) instanceof MAPO && is((MAPO) list.get(i), CampaignDO.class))
                        list.set(i, campaign);
                }
                content = stored;
            }
        }
        storeContent(content.toBytes());
        Map<String, String> concise = concise();
        MAPO flow = find(content, FlowDO.class);
        if (flow != null)
        {
            copyConcise(flow, concise, FLOW_CONCISE);
            putConcise(concise, "_flowId", conciseText(flow.getProperties().get("_id")));
            putConcise(concise, "_flowName", conciseText(flow.getProperties().get("_name")));
        }
        if (campaign != null)
            copyConcise(campaign, concise, CAMPAIGN_CONCISE);
        if (id != null)
            concise.put("_id", GUID_PREFIX + stripGUID(id));
        if (name != null)
        {
            concise.put("_name", name);
            getEntity().setName(name);
        }
        storeConcise(concise);
        if (description != null)
            getEntity().setAttribute("Desc", description.length() == 0 ? null : description);
        updateReferences(flow, campaign);
        updateCells(content, concise.get("_flowName"));
    }

    private static void putConcise(Map<String, String> concise, String key, String value)
    {
        if (value != null)
            concise.put(key, value);
    }

    protected void afterSave(MAPO mapo) throws ApplicationException
    {
        super.afterSave(mapo);
        MAPO flow = find(mapo, FlowDO.class);
        MAPO campaign = find(mapo, CampaignDO.class);
        Map<String, String> concise = concise();
        if (flow != null)
        {
            copyConcise(flow, concise, FLOW_CONCISE);
            putConcise(concise, "_flowId", conciseText(flow.getProperties().get("_id")));
            putConcise(concise, "_flowName", conciseText(flow.getProperties().get("_name")));
        }
        if (campaign != null)
        {
            copyConcise(campaign, concise, CAMPAIGN_CONCISE);
            copyConcise(campaign, concise, new String[] {"_id", "_name"});
        }
        storeConcise(concise);
        updateReferences(flow, campaign);
        updateCells(mapo, concise.get("_flowName"));
    }

    /**
     * The cells of the flow (TransformationSteps of public type CICellNode in its "Steps") follow its marketing
     * cell nodes (TransformRole 10 cell, 11 link, 18 report link): one step per node, whose MAMetadata note holds
     * the node's id and name; a step of the node's name is reused; the steps of nodes no longer there are deleted.
     */
    private void updateCells(MAPO content, String flowName)
    {
        MdEntity activity = getEntity();
        List<MdEntity> old = new ArrayList<MdEntity>(activity.getAssociations("Steps"));
        List<MdEntity> kept = new ArrayList<MdEntity>();
        List<MAPO> mapos = new ArrayList<MAPO>();
        collect(content, mapos);
        for (MAPO mapo : mapos)
        {
            String className = mapo.getClassName();
            String role = className.endsWith(".CellNodeDataDO") ? "10" : className.endsWith(".LinkNodeDataDO") ? "11"
                : className.endsWith(".ReportLinkNodeDataDO") ? "18" : null;
            String id = conciseText(mapo.getProperties().get("_nodeId"));
            if (role == null || id == null)
                continue;
            String name = conciseText(mapo.getProperties().get("_nodeName"));
            MdEntity step = null;
            for (MdEntity s : old)
            {
                if (!kept.contains(s) && (s.getNoteText(METADATA_NOTE) != null
                    && s.getNoteText(METADATA_NOTE).contains("_id=" + GUID_PREFIX + id + "\n") || step == null
                    && s.getName() != null && s.getName().equals(name)))
                    step = s;
            }
            if (step == null)
            {
                step = activity.getRepository().createObject("TransformationStep", "CICellNode", name, null);
                step.setOwner(activity);
                activity.addAssociation("Steps", step);
                step.addAssociation("Activities", activity);
            }
            step.setName(name);
            step.setAttribute("TransformRole", role);
            step.setNoteText(METADATA_NOTE, "_id=" + GUID_PREFIX + id + "\n_name=" + name + "\n_flowName=" + flowName);
            kept.add(step);
        }
        for (MdEntity s : old)
        {
            if (!kept.contains(s))
                activity.getRepository().delete(s);
        }
    }

    public void updateId(String id) throws ApplicationException, RemoteException
    {
        checkWrite();
        setConcise("_id", id == null ? null : GUID_PREFIX + stripGUID(id));
        MAPO content = storedMAPO();
        MAPO campaign = find(content, CampaignDO.class);
        if (campaign != null)
        {
            campaign.setId(stripGUID(id));
            getEntity().setContent(content.toBytes());
        }
    }

    public void updateFlowId(String flowId) throws ApplicationException, RemoteException
    {
        checkWrite();
        setConcise("_flowId", flowId);
        MAPO content = storedMAPO();
        MAPO flow = find(content, FlowDO.class);
        if (flow != null)
        {
            flow.setId(flowId);
            getEntity().setContent(content.toBytes());
        }
    }

    protected boolean renameContent(MAPO content, String name)
    {
        boolean changed = setIfPresent(find(content, CampaignDO.class), "_name", name);
        changed |= setIfPresent(find(content, FlowDO.class), "_name", name);
        return changed;
    }

    public void rename(String name) throws ApplicationException, RemoteException
    {
        super.rename(name);
        if (getConciseAttribute("_flowName") != null)
            setConcise("_flowName", name);
    }

    protected boolean describeContent(MAPO content, String description)
    {
        boolean changed = setIfPresent(find(content, CampaignDO.class), "_description", description);
        changed |= setIfPresent(find(content, FlowDO.class), "_description", description);
        return changed;
    }

    public void updateParentGroupInfo(String groupId, Object groupName, Object groupFolder)
        throws ApplicationException, RemoteException
    {
        checkWrite();
        setConcise("_parentGroupId", groupId);
        MAOMRQueries.setOwner(getEntity(), "CG_C:", groupId == null ? null
            : MAOMRQueries.findByGUID(getEntity().getRepository(), groupId, null));
    }

    // ---- links read from the content

    public List<MemberTableDO> getMemberTables() throws ApplicationException
    {
        return objectsOf(MemberTableDO.class);
    }

    public List<EventDataDO> getLinkedEvents() throws ApplicationException
    {
        return objectsOf(EventDataDO.class);
    }

    public List<ProcessDO> getLinkedProcesses() throws ApplicationException
    {
        return objectsOf(ProcessDO.class);
    }

    public List<String> getLinkedImplicitProcesses() throws ApplicationException
    {
        return valuesOf("_processName", ProcessDO.class);
    }

    public List<String> getLinkedGlobalVariables() throws ApplicationException
    {
        return valuesOf("_globalVariableName", null);
    }

    public List<String> getLinkedCampaignAndDiagramIds() throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        for (MdEntity flow : linkedFlows())
            ids.add(flow.getId());
        return ids;
    }

    public List<String> getLinkedCampaignIds() throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        for (MdEntity flow : linkedFlows())
        {
            String publicType = flow.getPublicType();
            if (publicType != null && publicType.startsWith("CICampaign"))
                ids.add(flow.getId());
        }
        return ids;
    }

    public List<String> getLinkedDiagramIds() throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        for (MdEntity flow : linkedFlows())
        {
            if ("CIDiagram".equals(flow.getPublicType()))
                ids.add(flow.getId());
        }
        return ids;
    }

    public List<String> getLinkedTreatmentCampaignSetIds()
    {
        List<String> ids = new ArrayList<String>();
        for (MdEntity set : MAOMRQueries.associated(getEntity(), "TCS_C:"))
        {
            if ("CITreatmentCampaignSet".equals(set.getPublicType()) && !ids.contains(set.getId()))
                ids.add(set.getId());
        }
        return ids;
    }

    public List<String> getLinkedSeedListIds() throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        for (MAPO mapo : allMAPOs())
        {
            Object seedListIds = mapo.getProperties().get("_seedListIds");
            if (seedListIds instanceof List)
            {
                for (String guid : strings((List<?>) seedListIds))
                {
                    MdEntity seedList = MAOMRQueries.findByGUIDOrId(getEntity().getRepository(), guid);
                    if (seedList != null && !ids.contains(seedList.getId()))
                        ids.add(seedList.getId());
                }
            }
        }
        return ids;
    }

    /** The activities linked from this flow: those of linked cells and the sub-diagrams. */
    private List<MdEntity> linkedFlows() throws ApplicationException
    {
        List<MdEntity> flows = new ArrayList<MdEntity>();
        for (MAPO mapo : allMAPOs())
        {
            String className = mapo.getClassName();
            MdEntity flow = null;
            if (className.endsWith("SubDiagramNodeDataDO"))
                flow = MAOMRQueries.findByGUID(getEntity().getRepository(),
                    conciseText(mapo.getProperties().get("_subdiagramId")), "TransformationActivity");
            else if (className.endsWith(".LinkNodeDataDO"))
            {
                MdEntity cell = MAOMRQueries.findByGUID(getEntity().getRepository(),
                    conciseText(mapo.getProperties().get("_cellId")), "TransformationStep");
                if (cell != null && !cell.getAssociations("Activities").isEmpty())
                    flow = cell.getAssociations("Activities").get(0);
            }
            if (flow != null && flow != getEntity() && !flow.isDeleted() && !flows.contains(flow))
                flows.add(flow);
        }
        return flows;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> objectsOf(Class<T> type) throws ApplicationException
    {
        List<T> list = new ArrayList<T>();
        for (MAPO mapo : allMAPOs())
        {
            if (is(mapo, type))
                list.add((T) mapo.toDO(IODavUtil.getMigrationMap(), false));
        }
        return list;
    }

    private List<String> valuesOf(String property, Class<?> except) throws ApplicationException
    {
        List<String> values = new ArrayList<String>();
        for (MAPO mapo : allMAPOs())
        {
            if (except != null && is(mapo, except))
                continue;
            Object value = mapo.getProperties().get(property);
            if (value instanceof String && ((String) value).length() > 0 && !values.contains(value))
                values.add((String) value);
        }
        return values;
    }

    /** Every MAPO of the content (the content that loads read). */
    private List<MAPO> allMAPOs() throws ApplicationException
    {
        List<MAPO> list = new ArrayList<MAPO>();
        collect(MAPO.newInstance(getEntity().getId(), currentContent()), list);
        return list;
    }

    private static void collect(Object value, List<MAPO> list)
    {
        if (value instanceof MAPO)
        {
            if (list.contains(value))
                return;
            list.add((MAPO) value);
            for (Object o : ((MAPO) value).getProperties().values())
                collect(o, list);
        }
        else if (value instanceof List)
        {
            for (Object o : (List<?>) value)
                collect(o, list);
        }
        else if (value instanceof Map)
        {
            for (Object o : ((Map<?, ?>) value).values())
                collect(o, list);
        }
    }

    /** The first MAPO of the content's list (or the content itself) of the class. */
    private static MAPO find(MAPO content, Class<?> type)
    {
        if (content == null)
            return null;
        if (is(content, type))
            return content;
        Object list = content.getProperties().get("_doListToPersist");
        if (list instanceof List)
        {
            for (Object o : (List<?>) list)
            {
                if (o instanceof MAPO && is((MAPO) o, type))
                    return (MAPO) o;
            }
        }
        return null;
    }

    /** Whether the MAPO is of the class (or a subclass of it). */
    private static boolean is(MAPO mapo, Class<?> type)
    {
        try
        {
            Class<?> c = Class.forName(mapo.getClassName(), false, type.getClassLoader());
            return type.isAssignableFrom(c);
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
