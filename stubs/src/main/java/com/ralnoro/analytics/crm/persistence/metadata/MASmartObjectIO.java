/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of an MA object of the in-memory
 * repository. Its concise attributes are the key=value lines of the note "MAMetadata" (_id=GUID:<guid>,
 * _name, _versionNumber, _sanityId...); the note "CI Application Lock" marks a lock; the content
 * ("DAVContent") is the text form of the MAPO of its data object; the temporary content, when set, is what
 * loadObject/loadMAPO read until the next save.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.objects.DOFields;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.SmartObject;

public class MASmartObjectIO extends SmartObject implements MASmartObjectIOInterface
{
    public static final String METADATA_NOTE = "MAMetadata";
    public static final String LOCK_NOTE = "CI Application Lock";
    public static final String GUID_PREFIX = "GUID:";

    /** The properties of a saved data object that the concise attributes follow. */
    static final String[] CONCISE_PROPERTIES = {"_id", "_name", "_versionNumber", "_businessContextId",
        "_sharedId", "_seedListIds", "_exportDefinitionIds", "_parentGroupId", "_decisionCampaignType",
        "_flowType", "_code"};

    /**
     * The id-list properties of a saved data object that are kept as references between objects
     * (property -> association prefix): group members, the campaigns of a treatment campaign set and the
     * calculated items an object uses.
     */
    static final String[][] REFERENCE_PROPERTIES = {{"_members", "CG_C:"}, {"_campaignsReferenced", "TCS_C:"},
        {"_calculatedItemsReferenced", "CALC:"}};

    public MASmartObjectIO(MdEntity entity)
    {
        super(entity);
    }

    // ---- identity and concise attributes

    public Root getRepositoryEntity()
    {
        return MdViews.getRemote(getEntity());
    }

    public String getId() throws ApplicationException
    {
        return MAOMRQueries.guidOf(getEntity());
    }

    public String getConciseAttribute(String name) throws ApplicationException
    {
        return concise().get(name);
    }

    /** The concise attributes (a new map; see setConcise). */
    @SuppressWarnings("unchecked")
    public Map<String, String> concise() throws ApplicationException
    {
        return OMRUtil.getMetadataWithValuesMapFromString(getEntity().getNoteText(METADATA_NOTE));
    }

    /** Writes the concise attributes back to the "MAMetadata" note. */
    protected void storeConcise(Map<String, String> concise)
    {
        getEntity().setNoteText(METADATA_NOTE, OMRUtil.getStringFromMetadataMap(concise));
    }

    /** Sets one concise attribute (null removes it). */
    protected void setConcise(String name, String value) throws ApplicationException
    {
        Map<String, String> concise = concise();
        if (value == null)
            concise.remove(name);
        else
            concise.put(name, value);
        storeConcise(concise);
    }

    /** The class of the concise DO of this kind of object. */
    protected Class<?> getConciseClass()
    {
        return CIConciseInfoDO.class;
    }

    public BaseDO getConcise() throws ApplicationException
    {
        Map<String, String> map = concise();
        String id = map.get("_id");
        if (id != null)
            map.put("_id", stripGUID(id));
        if (!map.containsKey("_name"))
            map.put("_name", getEntity().getName());
        if (!map.containsKey("_description") && getEntity().getAttribute("Desc") != null)
            map.put("_description", getEntity().getAttribute("Desc"));
        Object concise = OMRUtil.loadDOFromMap(getConciseClass(), map);
        setFolderFields(concise);
        if (!(concise instanceof BaseDO))
            throw new ApplicationException(getConciseClass().getName() + " is not a data object");
        return (BaseDO) concise;
    }

    /** Sets the FolderDO fields of the DO to the object's folder. */
    protected void setFolderFields(Object dataObject) throws ApplicationException
    {
        for (Field f : DOFields.fields(dataObject.getClass()))
        {
            if (f.getType() == FolderDO.class && DOFields.get(dataObject, f.getName()) == null)
                DOFields.set(dataObject, f.getName(), getFolder());
        }
    }

    public static String stripGUID(String id)
    {
        if (id == null)
            return null;
        return id.startsWith(GUID_PREFIX) ? id.substring(GUID_PREFIX.length()) : id;
    }

    public String getPublicType()
    {
        return MdViews.getPublicType(getEntity());
    }

    public void setPublicType(String publicType) throws ApplicationException
    {
        checkWrite();
        getEntity().setAttribute("PublicType", publicType);
    }

    public void updateId(String id) throws ApplicationException, RemoteException
    {
        checkWrite();
        setConcise("_id", id == null ? null : GUID_PREFIX + stripGUID(id));
        MAPO content = storedMAPO();
        if (content != null && content.getProperties().containsKey("_id"))
        {
            content.setId(stripGUID(id));
            getEntity().setContent(content.toBytes());
        }
    }

    // ---- lock and sanity id

    public boolean isLocked()
    {
        return getEntity().getNote(LOCK_NOTE) != null;
    }

    public boolean isNoteIdSane() throws ApplicationException
    {
        return getEntity().getId().equals(concise().get("_sanityId"));
    }

    public boolean hasNoteSanityId() throws ApplicationException
    {
        String sanityId = concise().get("_sanityId");
        return sanityId != null && sanityId.length() > 0;
    }

    /** Marks the object as complete here: its sanity id becomes its own repository id. */
    public void updateNoteSanityId() throws ApplicationException
    {
        checkWrite();
        setConcise("_sanityId", getEntity().getId());
    }

    // ---- content

    public byte[] getContent()
    {
        return getEntity().getContent();
    }

    /** The content that loads read: the temporary content when set, else the content. */
    protected byte[] currentContent() throws ApplicationException
    {
        byte[] content = getEntity().getTemporaryContent();
        if (content == null)
            content = getEntity().getContent();
        if (content == null)
            throw new ApplicationException("The object " + getEntity().getName() + " has no content");
        return content;
    }

    /** The MAPO of the stored content, null when there is none. */
    protected MAPO storedMAPO() throws ApplicationException
    {
        byte[] content = getEntity().getContent();
        return content == null ? null : MAPO.newInstance(getEntity().getId(), content);
    }

    public void saveContent(byte[] content) throws ApplicationException
    {
        checkWrite();
        MAPO mapo = MAPO.newInstance(getEntity().getId(), content);
        storeContent(content);
        afterSave(mapo);
    }

    /** Stores the content and drops the temporary content. */
    protected void storeContent(byte[] content)
    {
        getEntity().setContent(content);
        getEntity().setTemporaryContent(null);
    }

    public void setTemporaryDAVContent(byte[] content)
    {
        getEntity().setTemporaryContent(content);
    }

    public MAPO loadMAPO() throws ApplicationException
    {
        return MAPO.newInstance(getEntity().getId(), currentContent());
    }

    public void saveMAPO(MAPO mapo) throws ApplicationException
    {
        checkWrite();
        storeContent(mapo.toBytes());
        afterSave(mapo);
    }

    public void saveTemporaryMAPO(MAPO mapo)
    {
        setTemporaryDAVContent(mapo.toBytes());
    }

    public BaseDO loadObject() throws ApplicationException, RemoteException
    {
        return IODavUtil.loadDO(getEntity().getId(), currentContent(), null, null);
    }

    public void saveObject(BaseDO dataObject) throws ApplicationException, RemoteException
    {
        if (dataObject == null)
            throw new ApplicationException("null data object");
        saveMAPO(new MAPO(dataObject));
    }

    /** After a save: the concise attributes, names and references follow the saved data object. */
    protected void afterSave(MAPO mapo) throws ApplicationException
    {
        Map<String, String> concise = concise();
        copyConcise(mapo, concise, CONCISE_PROPERTIES);
        storeConcise(concise);
        Object name = mapo.getProperties().get("_name");
        if (name instanceof String && ((String) name).length() > 0)
            getEntity().setName((String) name);
        if (mapo.getProperties().containsKey("_description"))
        {
            Object desc = mapo.getProperties().get("_description");
            getEntity().setAttribute("Desc", desc instanceof String && ((String) desc).length() > 0 ? (String) desc
                : null);
        }
        updateReferences(mapo);
    }

    /**
     * The references of the object follow the id lists of the data objects (REFERENCE_PROPERTIES); a kind of
     * reference that none of them holds stays as it is.
     */
    protected void updateReferences(MAPO... mapos)
    {
        for (String[] reference : REFERENCE_PROPERTIES)
        {
            List<String> ids = null;
            for (MAPO mapo : mapos)
            {
                Object list = mapo == null ? null : mapo.getProperties().get(reference[0]);
                if (list instanceof List)
                {
                    if (ids == null)
                        ids = new ArrayList<String>();
                    ids.addAll(strings((List<?>) list));
                }
            }
            if (ids != null)
                MAOMRQueries.setReferences(getEntity(), reference[1], ids);
        }
    }

    /** Copies the listed properties that the MAPO holds (and that are not null) to the concise attributes. */
    protected static void copyConcise(MAPO mapo, Map<String, String> concise, String[] keys)
    {
        for (String key : keys)
        {
            if (!mapo.getProperties().containsKey(key))
                continue;
            String text = conciseText(mapo.getProperties().get(key));
            if (text == null)
                continue;
            concise.put(key, "_id".equals(key) ? GUID_PREFIX + stripGUID(text) : text);
        }
    }

    /** A property value as concise text: lists are comma separated; DOs are not concise. */
    protected static String conciseText(Object value)
    {
        if (value == null || value instanceof MAPO)
            return null;
        if (value instanceof List)
        {
            StringBuilder b = new StringBuilder();
            for (String s : strings((List<?>) value))
            {
                if (b.length() > 0)
                    b.append(',');
                b.append(s);
            }
            return b.toString();
        }
        return String.valueOf(value);
    }

    protected static List<String> strings(List<?> list)
    {
        List<String> strings = new ArrayList<String>();
        for (Object o : list)
        {
            if (o != null && !(o instanceof MAPO) && !(o instanceof List))
                strings.add(String.valueOf(o));
        }
        return strings;
    }

    // ---- names

    public void rename(String name) throws ApplicationException, RemoteException
    {
        checkWrite();
        if (name == null || name.trim().length() == 0)
            throw new ApplicationException("A name is needed");
        if (findClash(getEntity(), name) != null)
            throw new ApplicationException("An object named " + name + " is already in the folder "
                + getEntity().getFolder().getPath());
        getEntity().setName(name);
        setConcise("_name", name);
        MAPO content = storedMAPO();
        if (content != null && renameContent(content, name))
            getEntity().setContent(content.toBytes());
    }

    /** Renames the data object(s) of the content; true when something changed. */
    protected boolean renameContent(MAPO content, String name)
    {
        return setIfPresent(content, "_name", name);
    }

    public void updateDescription(String description) throws ApplicationException, RemoteException
    {
        checkWrite();
        getEntity().setAttribute("Desc", description == null || description.length() == 0 ? null : description);
        MAPO content = storedMAPO();
        if (content != null && describeContent(content, description))
            getEntity().setContent(content.toBytes());
    }

    /** Sets the description of the data object(s) of the content; true when something changed. */
    protected boolean describeContent(MAPO content, String description)
    {
        return setIfPresent(content, "_description", description);
    }

    @SuppressWarnings("unchecked")
    protected static boolean setIfPresent(MAPO mapo, String key, Object value)
    {
        if (mapo == null || !mapo.getProperties().containsKey(key))
            return false;
        mapo.getProperties().put(key, value);
        return true;
    }

    // ---- folder and session

    public FolderDO getFolder() throws ApplicationException
    {
        MdEntity folder = folderOf(getEntity());
        if (folder == null)
            throw new ApplicationException("The object " + getEntity().getName() + " is not in a folder");
        List<String> names = new ArrayList<String>();
        for (MdEntity f = folder; f != null; f = f.getFolder())
            names.add(0, f.getName());
        String name = names.remove(names.size() - 1);
        return names.isEmpty() ? new FolderDO(name)
            : new FolderDO(name, FolderDO.makePath(names.toArray(new String[names.size()])));
    }

    public PersistenceSessionDO createPersistenceSessionDO()
    {
        MdUser user = getUser();
        return new PersistenceSessionDO(getRepository(), user == null ? null : user.getName());
    }

    /** Refuses when the object is gone or the current user does not hold WriteMetadata on it. */
    protected void checkWrite() throws ApplicationException
    {
        if (getEntity().isDeleted())
            throw new ApplicationException("The object " + getEntity().getName() + " is no longer in the repository");
        if (!getEntity().isAuthorized(getUser(), "WriteMetadata"))
            throw new ApplicationException("The user " + (getUser() == null ? "(none)" : getUser().getName())
                + " does not have WriteMetadata permission on " + getEntity().getName());
    }
}
