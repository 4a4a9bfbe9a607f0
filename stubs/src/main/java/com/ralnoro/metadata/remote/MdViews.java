/*
 * Stand-in for the metadata server (stubs/): the entry point between the stand-ins. Every remote object
 * (Root, Tree, Group, TransformationActivity...) and every smart object (MetadataInterface and the
 * product's IO objects) is a view of one MdEntity of the in-memory repository.
 */
package com.ralnoro.metadata.remote;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIO;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.MANodeIO;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIO;
import com.ralnoro.analytics.crm.persistence.metadata.ReportExportIO;
import com.ralnoro.analytics.crm.persistence.metadata.TreatmentCampaignSetIO;
import com.ralnoro.services.information.browse.BrowseObject;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SmartFolder;
import com.ralnoro.services.information.metadata.SmartLogicalServer;
import com.ralnoro.services.information.metadata.SmartObject;
import com.ralnoro.services.information.metadata.SmartSASLibrary;
import com.ralnoro.services.information.metadata.SmartServerContext;

public final class MdViews
{
    /** The smart object class of the stored processes (the workspace-server stand-in's). */
    public static final String STORED_PROCESS_CLASS = "com.ralnoro.services.storedprocess.metadata.StoredProcess";

    private static final Map<String, Class<?>> REMOTE_TYPES = new HashMap<String, Class<?>>();

    static
    {
        REMOTE_TYPES.put("Tree", Tree.class);
        REMOTE_TYPES.put("Group", Group.class);
        REMOTE_TYPES.put("TransformationActivity", TransformationActivity.class);
        REMOTE_TYPES.put("TransformationStep", TransformationStep.class);
        REMOTE_TYPES.put("Transformation", Transformation.class);
        REMOTE_TYPES.put("ClassifierMap", ClassifierMap.class);
        REMOTE_TYPES.put("TextStore", TextStore.class);
        REMOTE_TYPES.put("Keyword", Keyword.class);
        REMOTE_TYPES.put("SASLibrary", SASLibrary.class);
        REMOTE_TYPES.put("DatabaseSchema", DatabaseSchema.class);
        REMOTE_TYPES.put("RelationalSchema", RelationalSchema.class);
        REMOTE_TYPES.put("PhysicalTable", PhysicalTable.class);
        REMOTE_TYPES.put("ServerContext", ServerContext.class);
    }

    private MdViews()
    {
    }

    /**
     * The console's remote object of the entity (one per entity); it implements the remote interface of
     * the entity's metadata type only (PrimaryType for the types without their own interface).
     */
    public static Root getRemote(MdEntity entity)
    {
        if (entity == null)
            return null;
        synchronized (entity)
        {
            Root view = (Root) entity.getRemoteView();
            if (view == null)
            {
                Class<?> type = REMOTE_TYPES.get(entity.getMetadataType());
                if (type == null)
                    type = PrimaryType.class;
                view = (Root) Proxy.newProxyInstance(MdViews.class.getClassLoader(), new Class<?>[] {type},
                    new MdView(entity));
                entity.setRemoteView(view);
            }
            return view;
        }
    }

    /** The entity behind a remote object, smart object or browse object; null for anything else. */
    public static MdEntity getEntity(Object view)
    {
        if (view == null)
            return null;
        if (view instanceof MdEntity)
            return (MdEntity) view;
        if (Proxy.isProxyClass(view.getClass()) && Proxy.getInvocationHandler(view) instanceof MdView)
            return ((MdView) Proxy.getInvocationHandler(view)).getEntity();
        if (view instanceof SmartObject)
            return ((SmartObject) view).getEntity();
        if (view instanceof BrowseObject)
            return ((BrowseObject) view).getEntity();
        return null;
    }

    /**
     * The smart object of the entity: a folder for a Tree; for the product's public types the IO object
     * of persistence.metadata (MAFlowIO for campaigns and diagrams, MANodeIO for cells, MALWDefinitionIO for
     * definitions and campaign groups, MABusinessContextIO, TreatmentCampaignSetIO, ReportExportIO);
     * a plain smart object otherwise. One per entity while its public type stays the same.
     */
    public static MetadataInterface getSmartObject(MdEntity entity)
    {
        if (entity == null)
            return null;
        Class<?> type = getSmartObjectClass(entity);
        synchronized (entity)
        {
            Object cached = entity.getSmartObjectView();
            if (cached != null && cached.getClass() == type)
                return (MetadataInterface) cached;
            MetadataInterface smartObject = newSmartObject(type, entity);
            entity.setSmartObjectView(smartObject);
            return smartObject;
        }
    }

    /** The public type of the entity; "Folder" for a folder without one. */
    public static String getPublicType(MdEntity entity)
    {
        String publicType = entity.getPublicType();
        if (publicType == null && entity.isFolder())
            return "Folder";
        return publicType;
    }

    /** The smart object class that serves the entity's metadata type and public type. */
    public static Class<?> getSmartObjectClass(MdEntity entity)
    {
        String metadataType = entity.getMetadataType();
        String publicType = entity.getPublicType();
        if ("Tree".equals(metadataType))
            return SmartFolder.class;
        if ("SASLibrary".equals(metadataType))
            return SmartSASLibrary.class;
        if ("ServerContext".equals(metadataType))
            return SmartServerContext.class;
        if ("LogicalServer".equals(metadataType))
            return SmartLogicalServer.class;
        if ("StoredProcess".equals(publicType))
        {
            try
            {
                Class<?> c = Class.forName(STORED_PROCESS_CLASS);
                if (MetadataInterface.class.isAssignableFrom(c))
                    return c;
            }
            catch (ClassNotFoundException e)
            {
                // no stored process stand-in: a plain smart object
            }
            return SmartObject.class;
        }
        if (publicType == null || !publicType.startsWith("CI"))
            return SmartObject.class;
        if ("TransformationActivity".equals(metadataType))
            return MAFlowIO.class;
        if ("TransformationStep".equals(metadataType))
            return MANodeIO.class;
        if ("CIBusinessContextRecord".equals(publicType) || "CIBusinessContext".equals(publicType))
            return MABusinessContextIO.class;
        if ("CITreatmentCampaignSet".equals(publicType))
            return TreatmentCampaignSetIO.class;
        if ("CIReportExport".equals(publicType))
            return ReportExportIO.class;
        if ("Group".equals(metadataType))
            return MALWDefinitionIO.class;
        return MASmartObjectIO.class;
    }

    private static MetadataInterface newSmartObject(Class<?> type, MdEntity entity)
    {
        try
        {
            Constructor<?> constructor = type.getConstructor(MdEntity.class);
            return (MetadataInterface) constructor.newInstance(entity);
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException("Cannot create the smart object of " + entity, e.getCause());
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot create the smart object of " + entity + " (" + type.getName()
                + " needs a public constructor taking an MdEntity)", e);
        }
    }
}
