/*
 * Stand-in for the product's persistence layer (stubs/): the metadata queries of the product, answered
 * from the in-memory repository. An MA object is found by its MA id (GUID): the concise _id of its
 * "MAMetadata" note ("GUID:<guid>"), or the uid=<id> line of a business context record's note.
 * References between MA objects are kept as associations of the referencing object named
 * "ReferencedObjects:<prefix>" ("TCS_C:" treatment campaign set - campaign, "CG_C:" campaign group - campaign,
 * "ReplyComm_Resp_" response - definitions, "CALC:" calculated items); an association holds either way.
 * Queries other than getCountNoSecurityFromFolder give only objects the current user may read.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataRepository;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

public final class MAOMRQueries
{
    public static final String REFERENCES = "ReferencedObjects:";

    private MAOMRQueries()
    {
    }

    // ---- lookups by MA id

    public static MASmartObjectIOInterface getMIFromGUID(String guid, String metadataType, String template,
                                                         RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        return io(readable(findByGUID(repository, guid, metadataType)));
    }

    public static MASmartObjectIOInterface getMIFromGUID(String guid, String metadataType, String template,
                                                         ServerInterface server)
        throws ApplicationException, RemoteException
    {
        return io(readable(findByGUID(server, guid, metadataType)));
    }

    public static List<MASmartObjectIOInterface> getMIsFromGUIDs(List<String> guids, String metadataType,
                                                                 String template, RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        List<MASmartObjectIOInterface> list = new ArrayList<MASmartObjectIOInterface>();
        if (guids != null)
        {
            for (String guid : guids)
            {
                MASmartObjectIOInterface io = io(readable(findByGUID(repository, guid, metadataType)));
                if (io != null)
                    list.add(io);
            }
        }
        return list;
    }

    /** The repository id of the object with the MA id, null when there is none. */
    public static String getMetadataIdFromGUID(String guid, RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        MdEntity e = readable(findByGUID(repository, guid, null));
        return e == null ? null : e.getId();
    }

    public static List<String> getMetadataIdsFromGUIDs(List<String> guids, RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        List<String> ids = new ArrayList<String>();
        if (guids != null)
        {
            for (String guid : guids)
            {
                String id = getMetadataIdFromGUID(guid, repository);
                if (id != null)
                    ids.add(id);
            }
        }
        return ids;
    }

    /** The repository id of the object of the metadata type and public type with the name, or null. */
    public static String getMetadataIdFromName(String name, String metadataType, String publicType,
                                               ServerInterface server)
        throws ApplicationException, RemoteException
    {
        for (MdEntity e : repository(server).find(metadataType, null, name, null))
        {
            if (matches(e, metadataType, publicType) && canRead(e))
                return e.getId();
        }
        return null;
    }

    // ---- lookups by name and folder

    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderDO folder, String metadataType,
                                                                  String publicType, String template,
                                                                  ServerInterface server)
        throws ApplicationException, RemoteException
    {
        return fromNameAndFolder(name, folder(repository(server), folder), metadataType, publicType);
    }

    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderDO folder, String metadataType,
                                                                  String publicType, String template,
                                                                  RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        return fromNameAndFolder(name, folder(repository(repository), folder), metadataType, publicType);
    }

    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderInterface folder,
                                                                  String metadataType, String publicType,
                                                                  String template, ServerInterface server)
        throws ApplicationException, RemoteException
    {
        return fromNameAndFolder(name, MdViews.getEntity(folder), metadataType, publicType);
    }

    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderInterface folder,
                                                                  String metadataType, String publicType,
                                                                  String template, RepositoryInterface repository)
        throws ApplicationException, RemoteException
    {
        return fromNameAndFolder(name, MdViews.getEntity(folder), metadataType, publicType);
    }

    private static MASmartObjectIOInterface fromNameAndFolder(String name, MdEntity folder, String metadataType,
                                                              String publicType)
    {
        if (folder == null || name == null)
            return null;
        for (MdEntity e : folder.getMembers())
        {
            if (name.equals(e.getName()) && matches(e, metadataType, publicType) && canRead(e))
                return io(e);
        }
        return null;
    }

    /** The number of objects with the name, metadata type and public type in the folder, readable or not. */
    public static int getCountNoSecurityFromFolder(String name, String metadataType, String publicType,
                                                   FolderInterface folder)
    {
        MdEntity f = MdViews.getEntity(folder);
        int count = 0;
        if (f != null)
        {
            for (MdEntity e : f.getMembers())
            {
                if ((name == null || name.equals(e.getName())) && matches(e, metadataType, publicType))
                    count++;
            }
        }
        return count;
    }

    /** The names of the objects of the metadata type and public type in the folder (a new list). */
    public static List<String> getNamesInFolder(RepositoryInterface repository, String metadataType,
                                                String publicType, String template, FolderInterface folder)
    {
        List<String> names = new ArrayList<String>();
        MdEntity f = MdViews.getEntity(folder);
        if (f != null)
        {
            for (MdEntity e : f.getMembers())
            {
                if (matches(e, metadataType, publicType) && canRead(e))
                    names.add(e.getName());
            }
        }
        return names;
    }

    // ---- business contexts

    /** The definitions of the metadata type and public type that belong to the business context. */
    public static List<MALWDefinitionIO> getMIListFromBC(RepositoryInterface repository, String metadataType,
                                                         String publicType, String template, String bcId,
                                                         boolean includeShared)
        throws ApplicationException, RemoteException
    {
        List<MALWDefinitionIO> list = new ArrayList<MALWDefinitionIO>();
        for (MdEntity e : inBusinessContext(repository(repository), metadataType, publicType, bcId))
        {
            MetadataInterface mi = MdViews.getSmartObject(e);
            if (mi instanceof MALWDefinitionIO)
                list.add((MALWDefinitionIO) mi);
        }
        return list;
    }

    /** The concise DOs of the objects of the metadata type and public type in the business context. */
    public static List getConciseInfoListFromBC(RepositoryInterface repository, String metadataType,
                                                String publicType, String template, String bcId)
        throws ApplicationException, RemoteException
    {
        List<BaseDO> list = new ArrayList<BaseDO>();
        for (MdEntity e : inBusinessContext(repository(repository), metadataType, publicType, bcId))
        {
            MASmartObjectIOInterface io = io(e);
            if (io != null)
                list.add(io.getConcise());
        }
        return list;
    }

    /** The concise DOs of the objects of the metadata type and public type in the folder (and below). */
    public static List getConciseInfoList(RepositoryInterface repository, String metadataType, String publicType,
                                          String template, String folderPath, boolean recursive)
        throws ApplicationException, RemoteException, ServiceException
    {
        MdRepository r = repository(repository);
        MdEntity folder = r.getFolder(folderPath);
        if (folder == null)
            throw new ApplicationException("No folder " + folderPath);
        List<BaseDO> list = new ArrayList<BaseDO>();
        for (MdEntity e : r.getEntities())
        {
            if (e.isDeleted() || !matches(e, metadataType, publicType) || !canRead(e) || !isIn(e, folder, recursive))
                continue;
            MASmartObjectIOInterface io = io(e);
            if (io != null)
                list.add(io.getConcise());
        }
        return list;
    }

    /** The decision-treatment campaigns of the business context. */
    public static List<MASmartObjectIOInterface> getTreatmentCampaignsFromBC(RepositoryInterface repository,
                                                                             String bcId)
        throws ApplicationException, RemoteException
    {
        List<MASmartObjectIOInterface> list = new ArrayList<MASmartObjectIOInterface>();
        for (MdEntity e : inBusinessContext(repository(repository), "TransformationActivity", null, bcId))
        {
            boolean treatment = "CICampaign_DecisionTreatment".equals(e.getPublicType())
                || "decisionTreatmentCampaign".equals(conciseOf(e).get("_decisionCampaignType"));
            if (treatment && io(e) != null)
                list.add(io(e));
        }
        return list;
    }

    /**
     * The readable objects of the metadata type and public type in the business context: those whose concise
     * _businessContextId is the id or whose _businessContextIds list it, and those under the folder of the
     * business context's record.
     */
    static List<MdEntity> inBusinessContext(MdRepository repository, String metadataType, String publicType,
                                            String bcId)
        throws ApplicationException
    {
        if (bcId == null)
            throw new ApplicationException("null business context id");
        MdEntity record = null;
        for (MdEntity e : repository.find("Group", "CIBusinessContextRecord", null, null))
        {
            if (bcId.equals(guidOf(e)))
                record = e;
        }
        MdEntity root = record == null ? null : record.getFolder();
        List<MdEntity> list = new ArrayList<MdEntity>();
        for (MdEntity e : repository.getEntities())
        {
            if (e.isDeleted() || !matches(e, metadataType, publicType) || !canRead(e) || e == record)
                continue;
            Map<String, String> concise = conciseOf(e);
            boolean member = bcId.equals(concise.get("_businessContextId"))
                || contains(concise.get("_businessContextIds"), bcId) || (root != null && isIn(e, root, true));
            if (member)
                list.add(e);
        }
        return list;
    }

    // ---- references and associations

    /** Sets the objects the object references under the prefix to those with the MA ids (unknown ids are left out). */
    public static void updateReferencedObjectsListInOMR(List<String> guids, MASmartObjectIOInterface object,
                                                        String prefix)
        throws ApplicationException, RemoteException, ServiceException
    {
        MdEntity e = writable(object);
        setReferences(e, prefix, guids == null ? new ArrayList<String>() : guids);
    }

    public static void updateReferencedObjectsListInOMRCrossRepo(List<String> guids, MALWDefinitionIOInterface object,
                                                                 String prefix)
        throws ApplicationException, RemoteException, ServiceException
    {
        updateReferencedObjectsListInOMR(guids, object, prefix);
    }

    /** The repository ids of the objects the object references under the prefix. */
    public static List<String> getReferencedObjectsReposIDs(MALWDefinitionIOInterface object, String prefix)
        throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        for (MdEntity e : references(entity(object), REFERENCES + prefix))
        {
            if (!e.isDeleted() && canRead(e))
                ids.add(e.getId());
        }
        return ids;
    }

    /** The repository ids of the objects that reference the object under the prefix. */
    public static List getAssociatedObjectsReposIDs(MASmartObjectIOInterface object, String prefix)
        throws ApplicationException, RemoteException
    {
        MdEntity target = entity(object);
        List<String> ids = new ArrayList<String>();
        for (MdEntity e : target.getRepository().getEntities())
        {
            if (!e.isDeleted() && canRead(e) && references(e, REFERENCES + prefix).contains(target))
                ids.add(e.getId());
        }
        return ids;
    }

    /**
     * The associations between an object of the defining public type and an object it is associated with
     * (either way): each criterion that is given must hold (ids are MA ids; a null prefix means any).
     */
    public static List<AssociationDO> getAssociations(RepositoryInterface repository, String definingPublicType,
                                                      String definingId, String referencedPublicType,
                                                      String referencedId, String prefix)
        throws ApplicationException, RemoteException
    {
        List<AssociationDO> list = new ArrayList<AssociationDO>();
        MdRepository r = repository(repository);
        for (MdEntity defining : r.getEntities())
        {
            if (defining.isDeleted() || !canRead(defining)
                || (definingPublicType != null && !definingPublicType.equals(defining.getPublicType()))
                || (definingId != null && !definingId.equals(guidOf(defining))))
                continue;
            for (Map.Entry<String, List<MdEntity>> a : associationsOf(r, defining, prefix).entrySet())
            {
                for (MdEntity referenced : a.getValue())
                {
                    if (referenced.isDeleted() || !canRead(referenced)
                        || (referencedPublicType != null && !referencedPublicType.equals(referenced.getPublicType()))
                        || (referencedId != null && !referencedId.equals(guidOf(referenced))))
                        continue;
                    list.add(association(a.getKey(), defining, referenced));
                }
            }
        }
        return list;
    }

    /** The association of the object with the MA id to its owner of the public type (a campaign group), or null. */
    public static AssociationDO getOwningObjectAssociation(RepositoryInterface repository, String ownerPublicType,
                                                           String guid)
        throws ApplicationException, RemoteException
    {
        List<AssociationDO> list = getAssociations(repository, ownerPublicType, null, null, guid, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The MA ids of the objects of the public type and metadata type that the object with the MA id (of the
     * owner metadata type) references, under any prefix.
     */
    public static List<String> getAllReferencedObjects(RepositoryInterface repository, String guid,
                                                       String ownerMetadataType, String referencedPublicType,
                                                       String referencedMetadataType)
        throws ApplicationException, RemoteException
    {
        List<String> guids = new ArrayList<String>();
        MdEntity owner = findByGUID(repository, guid, ownerMetadataType);
        if (owner == null)
            return guids;
        for (String name : owner.getAssociationNames())
        {
            if (!name.startsWith(REFERENCES))
                continue;
            for (MdEntity e : owner.getAssociations(name))
            {
                String id = guidOf(e);
                if (!e.isDeleted() && id != null && matches(e, referencedMetadataType, referencedPublicType)
                    && !guids.contains(id))
                    guids.add(id);
            }
        }
        return guids;
    }

    private static Map<String, List<MdEntity>> associationsOf(MdRepository r, MdEntity defining, String prefix)
    {
        Map<String, List<MdEntity>> map = new LinkedHashMap<String, List<MdEntity>>();
        for (String name : defining.getAssociationNames())
        {
            if (name.startsWith(REFERENCES) && (prefix == null || name.equals(REFERENCES + prefix)))
                map.put(name.substring(REFERENCES.length()), new ArrayList<MdEntity>(defining.getAssociations(name)));
        }
        for (MdEntity other : r.getEntities())
        {
            for (String name : other.getAssociationNames())
            {
                if (name.startsWith(REFERENCES) && (prefix == null || name.equals(REFERENCES + prefix))
                    && other.getAssociations(name).contains(defining))
                {
                    String key = name.substring(REFERENCES.length());
                    if (!map.containsKey(key))
                        map.put(key, new ArrayList<MdEntity>());
                    if (!map.get(key).contains(other))
                        map.get(key).add(other);
                }
            }
        }
        return map;
    }

    /** The live list of the association when the object has it, else an empty list (nothing is created). */
    private static List<MdEntity> references(MdEntity entity, String name)
    {
        return entity.getAssociationNames().contains(name) ? entity.getAssociations(name) : new ArrayList<MdEntity>();
    }

    private static AssociationDO association(String prefix, MdEntity defining, MdEntity referenced)
        throws ApplicationException
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("_associationName", prefix);
        map.put("_definingObjectId", guidOf(defining));
        map.put("_definingObjectName", defining.getName());
        map.put("_referencedObjectId", guidOf(referenced));
        map.put("_referencedObjectName", referenced.getName());
        return (AssociationDO) OMRUtil.loadDOFromMap(AssociationDO.class, map);
    }

    /** Replaces the references of the object under the prefix by the objects with the MA ids. */
    public static void setReferences(MdEntity entity, String prefix, List<String> guids)
    {
        List<MdEntity> list = entity.getAssociations(REFERENCES + prefix);
        list.clear();
        for (String guid : guids)
        {
            MdEntity e = findByGUIDOrId(entity.getRepository(), guid);
            if (e != null && e != entity && !list.contains(e))
                list.add(e);
        }
    }

    /** Makes the owner (null for none) the only object that references the entity under the prefix. */
    public static void setOwner(MdEntity entity, String prefix, MdEntity owner)
    {
        for (MdEntity e : entity.getRepository().getEntities())
        {
            if (e != owner)
                references(e, REFERENCES + prefix).remove(entity);
        }
        if (owner != null && !owner.getAssociations(REFERENCES + prefix).contains(entity))
            owner.getAssociations(REFERENCES + prefix).add(entity);
    }

    /** The objects associated with the entity under the prefix, either way. */
    public static List<MdEntity> associated(MdEntity entity, String prefix)
    {
        List<MdEntity> list = new ArrayList<MdEntity>();
        for (List<MdEntity> l : associationsOf(entity.getRepository(), entity, prefix).values())
        {
            for (MdEntity e : l)
            {
                if (!e.isDeleted() && !list.contains(e))
                    list.add(e);
            }
        }
        return list;
    }

    // ---- the model

    /** The MA id of the object: its concise _id without "GUID:", else the uid of its notes; null for none. */
    public static String guidOf(MdEntity entity)
    {
        String id = conciseOf(entity).get("_id");
        if (id != null && id.length() > 0)
            return MASmartObjectIO.stripGUID(id);
        for (MdEntity note : entity.getNotes())
        {
            String text = note.getAttribute("StoredText");
            if (text == null)
                continue;
            try
            {
                Object uid = OMRUtil.getMetadataWithValuesMapFromString(text).get("uid");
                if (uid != null)
                    return (String) uid;
            }
            catch (ApplicationException e)
            {
                // a note that is not key=value text
            }
        }
        return null;
    }

    /** The object of the metadata type (any when null) with the MA id, in the scope's repository; null for none. */
    public static MdEntity findByGUID(Object scope, String guid, String metadataType)
    {
        if (guid == null)
            return null;
        String id = MASmartObjectIO.stripGUID(guid);
        for (MdEntity e : repository(scope).getEntities())
        {
            if (!e.isDeleted() && !"TextStore".equals(e.getMetadataType())
                && (metadataType == null || metadataType.equals(e.getMetadataType())) && id.equals(guidOf(e)))
                return e;
        }
        return null;
    }

    /** The object with the MA id, else the object with the repository id; null for none. */
    public static MdEntity findByGUIDOrId(MdRepository repository, String id)
    {
        if (id == null || id.length() == 0)
            return null;
        MdEntity e = findByGUID(repository, id, null);
        if (e == null)
        {
            e = repository.getEntity(id);
            if (e != null && e.isDeleted())
                e = null;
        }
        return e;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> conciseOf(MdEntity entity)
    {
        try
        {
            return OMRUtil.getMetadataWithValuesMapFromString(entity.getNoteText(MASmartObjectIO.METADATA_NOTE));
        }
        catch (ApplicationException e)
        {
            return new LinkedHashMap<String, String>();
        }
    }

    /** The repository of a scope: a repository, a server, a smart object or entity; else the current one. */
    static MdRepository repository(Object scope)
    {
        if (scope instanceof MdRepository)
            return (MdRepository) scope;
        if (scope instanceof MetadataRepository)
            return ((MetadataRepository) scope).getMdRepository();
        if (scope instanceof MetadataServer)
            return ((MetadataServer) scope).getMdRepository();
        MdEntity e = MdViews.getEntity(scope);
        if (e != null)
            return e.getRepository();
        return MdRepository.getInstance();
    }

    private static MdEntity folder(MdRepository repository, FolderDO folder)
    {
        return folder == null ? null : repository.getFolder(folder.getFullPathName());
    }

    private static boolean matches(MdEntity e, String metadataType, String publicType)
    {
        return (metadataType == null || metadataType.equals(e.getMetadataType()))
            && (publicType == null || publicType.equals(MdViews.getPublicType(e)));
    }

    private static boolean isIn(MdEntity e, MdEntity folder, boolean recursive)
    {
        for (MdEntity f = e.getFolder(); f != null; f = recursive ? f.getFolder() : null)
        {
            if (f == folder)
                return true;
        }
        return false;
    }

    private static boolean contains(String list, String id)
    {
        if (list == null)
            return false;
        for (String part : list.split(","))
        {
            if (part.trim().equals(id))
                return true;
        }
        return false;
    }

    private static boolean canRead(MdEntity e)
    {
        return e.isAuthorized(e.getRepository().getCurrentUser(), "ReadMetadata");
    }

    private static MdEntity readable(MdEntity e)
    {
        return e != null && canRead(e) ? e : null;
    }

    private static MASmartObjectIOInterface io(MdEntity e)
    {
        if (e == null)
            return null;
        MetadataInterface mi = MdViews.getSmartObject(e);
        return mi instanceof MASmartObjectIOInterface ? (MASmartObjectIOInterface) mi : null;
    }

    private static MdEntity entity(Object object) throws ApplicationException
    {
        MdEntity e = MdViews.getEntity(object);
        if (e == null || e.isDeleted())
            throw new ApplicationException("Not an object of the repository: " + object);
        return e;
    }

    private static MdEntity writable(Object object) throws ApplicationException
    {
        MdEntity e = entity(object);
        if (!e.isAuthorized(e.getRepository().getCurrentUser(), "WriteMetadata"))
            throw new ApplicationException("The user may not change " + e.getName());
        return e;
    }
}
