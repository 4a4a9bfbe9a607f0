/*
 * Stand-in for the product's mid-tier server (stubs/): the MA configuration service. The licence check
 * always answers Boolean.FALSE. Attachments are kept in memory by (CI object type, object id); no comments are
 * kept (nothing here adds any), so deleting them only checks the session.
 * Channels, responses, campaign definitions and libraries are read from the repository
 * (com.ralnoro.metadata.remote.MdRepository): channels are objects with PublicType "CIChannelDefinition"
 * (attributes Name = label, ChannelCd, Hidden="true" for hidden ones); responses and campaign definitions
 * are the product's objects (the "MAMetadata" note gives "_id=GUID:<id>"), loaded and saved through their
 * smart objects; libraries are SASLibrary objects found by Libref. Locks taken by a session are shown as
 * the object's "CI Application Lock" note until released.
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.analytics.crm.util.ResponseHelper;
import com.ralnoro.ci.services.common.persistence.repository.NoteUtil;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MAConfigManager implements MAConfigInterface
{
    static final String METADATA_NOTE = "MAMetadata";
    static final String LOCK_NOTE = "CI Application Lock";
    static final String CHANNEL_PUBLIC_TYPE = "CIChannelDefinition";
    static final String RESPONSE_PUBLIC_TYPE = "CIResponseDefinition";
    static final String RESPONSE_FOLDER = "Products\\SAS Customer Intelligence";

    private static final MAConfigManager INSTANCE = new MAConfigManager();

    private final Map<String, List<Attachment>> _attachments = new HashMap<String, List<Attachment>>();
    private long _nextAttachmentId = 1;
    private final Map<String, SID> _locks = new HashMap<String, SID>();
    private final Map<SID, Map<String, ResponseListItemDO>> _pendingResponses =
        new HashMap<SID, Map<String, ResponseListItemDO>>();
    private int _lastResponseNumber;
    private final Set<String> _issuedTableNames = new HashSet<String>();

    private MAConfigManager()
    {
    }

    static MAConfigManager getInstance()
    {
        return INSTANCE;
    }

    public Boolean setInitCheck(SID sid, String product)
    {
        return Boolean.FALSE;
    }

    // ---- attachments and comments

    public synchronized List<Attachment> getAttachments(SID sid, long objectType, String objectId, boolean withContent)
        throws ApplicationException
    {
        user(sid);
        List<Attachment> result = new ArrayList<Attachment>();
        List<Attachment> stored = _attachments.get(key(objectType, objectId));
        if (stored != null)
        {
            for (Attachment a : stored)
                result.add(copy(a, withContent));
        }
        return result;
    }

    public synchronized Attachment createAttachment(SID sid, long objectType, String objectId, String name,
                                                    String docType, byte[] contents, boolean replaceSameName)
        throws ApplicationException
    {
        user(sid);
        if (objectId == null)
            throw new ApplicationException("An attachment needs the id of its object");
        String key = key(objectType, objectId);
        List<Attachment> stored = _attachments.get(key);
        if (stored == null)
        {
            stored = new ArrayList<Attachment>();
            _attachments.put(key, stored);
        }
        if (replaceSameName)
        {
            for (Iterator<Attachment> it = stored.iterator(); it.hasNext();)
            {
                String existing = it.next().getName();
                if (existing == null ? name == null : existing.equals(name))
                    it.remove();
            }
        }
        byte[] bytes = contents == null ? new byte[0] : contents.clone();
        Attachment attachment = new Attachment(Long.valueOf(_nextAttachmentId++), objectType, objectId, name, docType,
            new ContentDTO(bytes, docType));
        stored.add(attachment);
        return copy(attachment, true);
    }

    public synchronized void removeAttachments(SID sid, long objectType, String objectId) throws ApplicationException
    {
        user(sid);
        _attachments.remove(key(objectType, objectId));
    }

    public void deleteComments(SID sid, long objectType, String objectId) throws ApplicationException
    {
        user(sid);
    }

    private static String key(long objectType, String objectId)
    {
        return objectType + ":" + objectId;
    }

    private static Attachment copy(Attachment a, boolean withContent)
    {
        ContentDTO content = null;
        if (withContent && a.getContentItem() != null)
            content = new ContentDTO(a.getContentItem().getContents().clone(), a.getContentItem().getContentType());
        return new Attachment(a.getId(), a.getObjectType(), a.getObjectId(), a.getName(), a.getDocType(), content);
    }

    // ---- channels

    public List<ChannelDefinitionDO> getValidChannelDefinitions(SID sid) throws ApplicationException
    {
        return channels(sid, false);
    }

    public List<ChannelDefinitionDO> getAllChannelDefinitions(SID sid) throws ApplicationException
    {
        return channels(sid, true);
    }

    private List<ChannelDefinitionDO> channels(SID sid, boolean withHidden) throws ApplicationException
    {
        user(sid);
        List<ChannelDefinitionDO> channels = new ArrayList<ChannelDefinitionDO>();
        for (MdEntity entity : MdRepository.getInstance().find(null, CHANNEL_PUBLIC_TYPE, null, null))
        {
            boolean hidden = "true".equalsIgnoreCase(entity.getAttribute("Hidden"));
            if (hidden && !withHidden)
                continue;
            channels.add(new ChannelDefinitionDO(entity.getName(), entity.getAttribute("ChannelCd"), !hidden));
        }
        return channels;
    }

    // ---- responses

    public List<ResponseListItemDO> getResponseList(SID sid) throws ApplicationException
    {
        user(sid);
        List<ResponseListItemDO> responses = new ArrayList<ResponseListItemDO>();
        for (MdEntity entity : MdRepository.getInstance().find(null, RESPONSE_PUBLIC_TYPE, null, null))
        {
            if (entity.getContent() == null)
                continue;
            BaseDO dataObject = loadDO(entity);
            if (dataObject instanceof ResponseListItemDO)
                responses.add((ResponseListItemDO) dataObject);
        }
        return responses;
    }

    public synchronized ResponseListItemDO createResponse(SID sid) throws ApplicationException
    {
        user(sid);
        ResponseListItemDO response = new ResponseListItemDO();
        response.setId(new UUID().getUUID());
        pending(sid).put(response.getId(), response);
        return response;
    }

    public synchronized void saveResponse(SID sid, ResponseListItemDO response) throws ApplicationException
    {
        user(sid);
        String id = response.getId();
        if (id == null)
            throw new ApplicationException("A response needs an id (createResponse) before it is saved");
        if (!pending(sid).containsKey(id) && findByGuid(id) == null)
            throw new ApplicationException(ErrorCode.OBJECT_NOT_FOUND, new Serializable[] {id});
        pending(sid).put(id, response);
    }

    public void releaseResponse(SID sid, String responseId) throws ApplicationException
    {
        user(sid);
        ResponseListItemDO response;
        synchronized (this)
        {
            response = pending(sid).remove(responseId);
        }
        if (response == null || response.getName() == null)
            return;
        MdEntity entity = findByGuid(responseId);
        if (entity == null)
        {
            FolderDO folder = response.getFolder();
            String path = folder == null ? RESPONSE_FOLDER : folder.getFullPathName();
            MdRepository repository = MdRepository.getInstance();
            entity = repository.createObject("Group", RESPONSE_PUBLIC_TYPE, response.getName(),
                repository.getOrCreateFolder(path));
            entity.setNoteText(METADATA_NOTE, "_id=GUID:" + responseId + "\n_name=" + escape(response.getName()) + "\n");
        }
        saveDO(entity, response);
    }

    public synchronized String getNextResponseCode(SID sid) throws ApplicationException
    {
        int highest = _lastResponseNumber;
        for (ResponseListItemDO response : getResponseList(sid))
            highest = Math.max(highest, ResponseHelper.getResponseNumber(response.getCode()));
        for (Map<String, ResponseListItemDO> pending : _pendingResponses.values())
        {
            for (ResponseListItemDO response : pending.values())
                highest = Math.max(highest, ResponseHelper.getResponseNumber(response.getCode()));
        }
        _lastResponseNumber = highest + 1;
        return ResponseHelper.getResponseCode(_lastResponseNumber);
    }

    private Map<String, ResponseListItemDO> pending(SID sid)
    {
        Map<String, ResponseListItemDO> pending = _pendingResponses.get(sid);
        if (pending == null)
        {
            pending = new LinkedHashMap<String, ResponseListItemDO>();
            _pendingResponses.put(sid, pending);
        }
        return pending;
    }

    // ---- campaign definitions

    public CampaignDefinitionDO loadCampaignDefinition(SID sid, String id, boolean lock) throws ApplicationException
    {
        MAUser user = user(sid);
        MdEntity entity = findByGuid(id);
        if (entity == null)
            throw new ApplicationException(ErrorCode.OBJECT_NOT_FOUND, new Serializable[] {id});
        if (lock)
            lock(entity, guid(id), user);
        BaseDO dataObject = loadDO(entity);
        if (!(dataObject instanceof CampaignDefinitionDO))
            throw new ApplicationException("The object " + id + " is not a campaign definition");
        return (CampaignDefinitionDO) dataObject;
    }

    public void saveCampaignDefinition(SID sid, CampaignDefinitionDO definition) throws ApplicationException
    {
        MAUser user = user(sid);
        String id = definition.getId();
        MdEntity entity = findByGuid(id);
        if (entity == null)
            throw new ApplicationException(ErrorCode.OBJECT_NOT_FOUND, new Serializable[] {id});
        synchronized (this)
        {
            SID holder = _locks.get(guid(id));
            if (holder == null ? entity.getNote(LOCK_NOTE) != null : !holder.equals(sid))
                throw new ApplicationException(ErrorCode.OBJECT_LOCKED,
                    new Serializable[] {entity.getName(), lockHolder(entity)});
        }
        saveDO(entity, definition);
    }

    public synchronized void releaseCampaignDefinition(SID sid, String id) throws ApplicationException
    {
        user(sid);
        String guid = guid(id);
        if (sid.equals(_locks.get(guid)))
        {
            _locks.remove(guid);
            MdEntity entity = findByGuid(id);
            if (entity != null)
                entity.setNoteText(LOCK_NOTE, null);
        }
    }

    private synchronized void lock(MdEntity entity, String guid, MAUser user) throws ApplicationException
    {
        SID holder = _locks.get(guid);
        if (user.getSessionId().equals(holder))
            return;
        if (holder != null || entity.getNote(LOCK_NOTE) != null)
            throw new ApplicationException(ErrorCode.OBJECT_LOCKED,
                new Serializable[] {entity.getName(), lockHolder(entity)});
        _locks.put(guid, user.getSessionId());
        entity.setNoteText(LOCK_NOTE, "lockedBy=" + escape(user.getUserName()) + "\nsessionId="
            + user.getSessionId() + "\n");
    }

    private static String lockHolder(MdEntity entity)
    {
        String holder = NoteUtil.getValue("lockedBy", entity.getNoteText(LOCK_NOTE));
        return holder == null ? "another user" : holder;
    }

    // ---- communication definitions

    /** Drops the seed lists (property seedListIds) that no longer exist in the repository. */
    public CommunicationDefinitionDO updateSeedsInCommDef(SID sid, CommunicationDefinitionDO definition)
        throws ApplicationException
    {
        user(sid);
        if (definition != null && DOHelper.hasProperty(definition, "seedListIds"))
        {
            Object ids = DOHelper.getProperty(definition, "seedListIds");
            if (ids instanceof List)
            {
                for (Iterator<?> it = ((List<?>) ids).iterator(); it.hasNext();)
                {
                    Object id = it.next();
                    if (id == null || findByGuid(String.valueOf(id)) == null)
                        it.remove();
                }
            }
        }
        return definition;
    }

    // ---- libraries

    public String getLibRefRepositoryId(SID sid, MAConst.LibRef libRef) throws ApplicationException
    {
        MdEntity library = library(user(sid), libRef);
        return library == null ? null : library.getId();
    }

    /** A table name not yet used: "<libref>_<n>", with no data set of that name in the library's Path. */
    public synchronized String generateTableName(SID sid, MAConst.LibRef libRef) throws ApplicationException
    {
        MdEntity library = library(user(sid), libRef);
        String path = library == null ? null : library.getAttribute("Path");
        for (int n = 1;; n++)
        {
            String name = libRef.name() + "_" + String.format("%06d", Integer.valueOf(n));
            if (_issuedTableNames.contains(name))
                continue;
            if (path != null && new File(path, name.toLowerCase() + ".sas7bdat").exists())
                continue;
            _issuedTableNames.add(name);
            return name;
        }
    }

    /** The SASLibrary with the libref, preferring one inside the session's business context. */
    private static MdEntity library(MAUser user, MAConst.LibRef libRef)
    {
        MdEntity found = null;
        BusinessContextDO bc = user.getBusinessContext();
        String bcPath = bc == null || bc.getRootDataFolder() == null ? null
            : "/" + bc.getRootDataFolder().getPath("/");
        for (MdEntity entity : MdRepository.getInstance().find("SASLibrary", null, null, null))
        {
            if (!libRef.name().equalsIgnoreCase(entity.getAttribute("Libref")))
                continue;
            if (found == null)
                found = entity;
            if (bcPath != null && (entity.getPath() + "/").startsWith(bcPath + "/"))
                return entity;
        }
        return found;
    }

    // ---- repository access

    private static MAUser user(SID sid) throws ApplicationException
    {
        return SecurityManagerFactory.getUser(sid);
    }

    private static String guid(String id)
    {
        return id != null && id.startsWith("GUID:") ? id.substring(5) : id;
    }

    /** The product object whose "MAMetadata" note gives the id ("_id=GUID:<id>"), or null. */
    static MdEntity findByGuid(String id)
    {
        String guid = guid(id);
        if (guid == null)
            return null;
        for (MdEntity entity : MdRepository.getInstance().getEntities())
        {
            String text = entity.getNoteText(METADATA_NOTE);
            if (text != null && guid.equals(guid(NoteUtil.getValue("_id", text))) && !entity.isDeleted())
                return entity;
        }
        return null;
    }

    private static BaseDO loadDO(MdEntity entity) throws ApplicationException
    {
        MetadataInterface smartObject = MdViews.getSmartObject(entity);
        if (!(smartObject instanceof MASmartObjectIOInterface))
            throw new ApplicationException("The object " + entity.getName() + " is not a product object");
        try
        {
            return ((MASmartObjectIOInterface) smartObject).loadObject();
        }
        catch (Exception e)
        {
            throw rethrow(e);
        }
    }

    private static void saveDO(MdEntity entity, LockableDO dataObject) throws ApplicationException
    {
        MetadataInterface smartObject = MdViews.getSmartObject(entity);
        if (!(smartObject instanceof MALWDefinitionIOInterface))
            throw new ApplicationException("The object " + entity.getName() + " is not a product definition");
        try
        {
            ((MALWDefinitionIOInterface) smartObject).saveObject(dataObject);
        }
        catch (Exception e)
        {
            throw rethrow(e);
        }
    }

    /** The exception as the server's: application and runtime exceptions as they are, others wrapped. */
    static ApplicationException rethrow(Exception e)
    {
        if (e instanceof RuntimeException)
            throw (RuntimeException) e;
        if (e instanceof ApplicationException)
            return (ApplicationException) e;
        return new ApplicationException(e);
    }

    /** A value for a "key=value" note line. */
    private static String escape(String value)
    {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }
}
