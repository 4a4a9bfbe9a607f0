/*
 * Stand-in for the product's mid-tier server (stubs/): the glue the campaign-management services share
 * over the one repository (MdRepository). MA objects are found by the GUID of their "MAMetadata" note and
 * their public type; their data objects are read and written through the IO smart objects of
 * analytics.crm.persistence.metadata (MdViews.getSmartObject). Sessions, locks and notes go through the
 * flow service's MidTierStore, so that every service of this server sees the same locks.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;

final class CmStore
{
    static final String CAMPAIGN_GROUP = "CICampaignGroup";
    static final String TREATMENT_CAMPAIGN_SET = "CITreatmentCampaignSet";
    static final String TREATMENT = "CITreatment";
    static final String REPORT_EXPORT = "CIReportExport";
    static final String DECISION_EVENT = "CIDecisionEvent";
    static final String DECISION_GLOBAL_VARIABLE = "CIDecisionGlobalVariable";
    static final String RTDM_EVENT = "RTDMEvent";
    static final String RTDM_VARIABLE = "RTDMVariable";
    static final String RTDM_ACTIVITY = "RTDMActivity";
    static final String STAGING_SERVICE = "RTDMStagingService";
    static final String FIELD_INFO_TAG_STORE = "CIFieldInfoTag";
    static final String IDENTIFIER_STORE = "CIRTDMIdentifier";
    static final String SYSTEM_FOLDER = "System/Applications/SAS Customer Intelligence";

    private CmStore()
    {
    }

    /** The signed-in user of the session; refuses an unknown session. */
    static MAUser user(SID sid) throws ApplicationException
    {
        return MidTierStore.checkSession(sid);
    }

    /** The user a factory serves; refuses a user without a live session. */
    static MAUser checkUser(MAUser user) throws ApplicationException
    {
        if (user == null)
        {
            throw new ApplicationException("No signed-in user.");
        }
        return MidTierStore.checkSession(user.getSessionId());
    }

    static MdRepository repository()
    {
        return MdRepository.getInstance();
    }

    /** The id without a "GUID:" prefix. */
    static String guid(String id)
    {
        return MidTierStore.stripGuidPrefix(id);
    }

    /** The MA object with the GUID whose public type starts with the prefix (any when null), or null. */
    static MdEntity find(String id, String publicTypePrefix)
    {
        for (MdEntity e : MidTierStore.findByAttribute("_id", id, null))
        {
            String type = e.getPublicType();
            if (publicTypePrefix == null || (type != null && type.startsWith(publicTypePrefix)))
            {
                return e;
            }
        }
        return null;
    }

    /** As find, refusing an unknown object. */
    static MdEntity require(String id, String publicTypePrefix, String what) throws ApplicationException
    {
        if (id == null)
        {
            throw new ApplicationException("No " + what + " id was given.");
        }
        MdEntity e = find(id, publicTypePrefix);
        if (e == null)
        {
            throw new ApplicationException(ErrorCode.OBJECT_NOT_FOUND,
                new Serializable[] {what + " " + guid(id)});
        }
        return e;
    }

    /** The campaign or diagram (a TransformationActivity MA object) with the GUID, or null. */
    static MdEntity findFlowObject(String id)
    {
        if (id != null)
        {
            for (MdEntity e : MidTierStore.findByAttribute("_id", id, null))
            {
                if ("TransformationActivity".equals(e.getMetadataType()))
                {
                    return e;
                }
            }
        }
        return null;
    }

    /** As findFlowObject, refusing an unknown object. */
    static MdEntity requireFlowObject(String id, String what) throws ApplicationException
    {
        MdEntity e = findFlowObject(id);
        return e != null ? e : require(id, "CICampaign", what);
    }

    /** The MA objects of the public type, not deleted. */
    static List<MdEntity> ofType(String publicType)
    {
        return MidTierStore.findByPublicType(publicType);
    }

    /** Refuses an object locked by another session; the session's own lock does not stand in the way. */
    static void checkNotLocked(MdEntity e, SID sid) throws ApplicationException
    {
        if (MidTierStore.isLockedByOther(e, sid))
        {
            String holder = MidTierStore.readNote(e, MidTierStore.LOCK_NOTE).getProperty("user");
            throw new ApplicationException(ErrorCode.OBJECT_LOCKED,
                new Serializable[] {e.getName(), holder == null ? "another session" : holder});
        }
    }

    /** Deletes the object from the repository. */
    static void delete(MdEntity e)
    {
        if (!e.isDeleted())
        {
            repository().delete(e);
        }
    }

    /** The concise attributes of the MA object (its MAMetadata note). */
    static Properties concise(MdEntity e)
    {
        return MidTierStore.readNote(e, MidTierStore.METADATA_NOTE);
    }

    /** Sets (or with null removes) one concise attribute of the MA object. */
    static void setConcise(MdEntity e, String key, String value)
    {
        Properties props = concise(e);
        if (value == null)
        {
            props.remove(key);
        }
        else
        {
            props.setProperty(key, value);
        }
        MidTierStore.writeNote(e, MidTierStore.METADATA_NOTE, props);
    }

    /** The GUID of the MA object. */
    static String guidOf(MdEntity e)
    {
        return MidTierStore.guidOf(e);
    }

    /** The folder of the object as a FolderDO. */
    static FolderDO folderOf(MdEntity e)
    {
        MdEntity folder = e.getFolder();
        return folder == null ? null : FolderDO.fromPath(folder.getPath());
    }

    /**
     * The repository folder new objects of the user go to: the folder named by the FolderDO when it exists,
     * else the root data folder of the user's business context, else "Products/SAS Customer Intelligence".
     */
    static MdEntity targetFolder(FolderDO folder, MAUser user)
    {
        MdEntity f = MidTierStore.folderOf(folder);
        if (f == null && user != null && user.getBusinessContext() != null)
        {
            f = MidTierStore.folderOf(user.getBusinessContext().getRootDataFolder());
        }
        if (f == null)
        {
            f = repository().getOrCreateFolder("Products/SAS Customer Intelligence");
        }
        return f;
    }

    /** The folder of the server's own objects of a kind, below SYSTEM_FOLDER (created when missing). */
    static MdEntity systemFolder(String name)
    {
        return repository().getOrCreateFolder(SYSTEM_FOLDER + "/" + name);
    }

    /** The object of the public type with the name (case ignored), or null. */
    static MdEntity findNamed(String publicType, String name)
    {
        if (name != null)
        {
            for (MdEntity e : ofType(publicType))
            {
                if (name.equalsIgnoreCase(e.getName()))
                {
                    return e;
                }
            }
        }
        return null;
    }

    /** The names of the objects of the public type. */
    static List<String> names(String publicType)
    {
        List<String> names = new ArrayList<String>();
        for (MdEntity e : ofType(publicType))
        {
            names.add(e.getName());
        }
        return names;
    }

    /** Creates an MA object with the GUID and name in the folder. */
    static MdEntity create(String metadataType, String publicType, String id, String name, MdEntity folder)
    {
        MdEntity e = repository().createObject(metadataType, publicType, name, folder);
        Properties props = new Properties();
        props.setProperty("_id", "GUID:" + guid(id));
        if (name != null)
        {
            props.setProperty("_name", name);
        }
        MidTierStore.writeNote(e, MidTierStore.METADATA_NOTE, props);
        return e;
    }

    /** A new GUID. */
    static String newGuid()
    {
        return java.util.UUID.randomUUID().toString();
    }

    /** The IO smart object of the MA object. */
    static MASmartObjectIOInterface io(MdEntity e) throws ApplicationException
    {
        Object so = MdViews.getSmartObject(e);
        if (!(so instanceof MASmartObjectIOInterface))
        {
            throw new ApplicationException("\"" + e.getName() + "\" is not an object of the marketing server.");
        }
        return (MASmartObjectIOInterface) so;
    }

    /** The data object stored in the MA object. */
    static BaseDO load(MdEntity e) throws ApplicationException
    {
        try
        {
            return io(e).loadObject();
        }
        catch (Exception ex)
        {
            throw wrap(ex);
        }
    }

    /** The data object stored in the MA object, or null when it has none that can be read. */
    static BaseDO loadOrNull(MdEntity e)
    {
        try
        {
            return e.getContent() == null ? null : load(e);
        }
        catch (ApplicationException ex)
        {
            return null;
        }
        catch (RuntimeException ex)
        {
            return null;
        }
    }

    /** Stores the data object in the definition-like MA object (definitions, campaign groups). */
    static void save(MdEntity e, LockableDO data) throws ApplicationException
    {
        MASmartObjectIOInterface so = io(e);
        if (!(so instanceof MALWDefinitionIOInterface))
        {
            throw new ApplicationException("\"" + e.getName() + "\" does not hold a definition.");
        }
        try
        {
            ((MALWDefinitionIOInterface) so).saveObject(data);
        }
        catch (Exception ex)
        {
            throw wrap(ex);
        }
    }

    /** The campaign or diagram content (CampaignBundle) of the MA object. */
    static CampaignBundle loadBundle(MdEntity e) throws ApplicationException
    {
        MASmartObjectIOInterface so = io(e);
        if (!(so instanceof MAFlowIOInterface))
        {
            throw new ApplicationException("\"" + e.getName() + "\" is not a campaign or diagram.");
        }
        try
        {
            return ((MAFlowIOInterface) so).loadObject();
        }
        catch (Exception ex)
        {
            throw wrap(ex);
        }
    }

    /** Stores the campaign or diagram content in the MA object. */
    static void saveBundle(MdEntity e, CampaignBundle bundle, String name, String description)
        throws ApplicationException
    {
        MASmartObjectIOInterface so = io(e);
        if (!(so instanceof MAFlowIOInterface))
        {
            throw new ApplicationException("\"" + e.getName() + "\" is not a campaign or diagram.");
        }
        try
        {
            ((MAFlowIOInterface) so).saveObject(bundle, guidOf(e), name, description, null);
        }
        catch (Exception ex)
        {
            throw wrap(ex);
        }
    }

    /** The data objects of the MA objects of the public type that hold one of the class. */
    static <T> List<T> loadAll(String publicType, Class<T> type)
    {
        List<T> all = new ArrayList<T>();
        for (MdEntity e : ofType(publicType))
        {
            BaseDO data = loadOrNull(e);
            if (type.isInstance(data))
            {
                all.add(type.cast(data));
            }
        }
        return all;
    }

    /** The exception as an ApplicationException. */
    static ApplicationException wrap(Exception e)
    {
        if (e instanceof ApplicationException)
        {
            return (ApplicationException) e;
        }
        if (e instanceof RuntimeException)
        {
            throw (RuntimeException) e;
        }
        return new ApplicationException(e);
    }

    /** A name not in the list (case ignored): the name itself, else the name with the first free suffix. */
    static String unusedName(String name, List<String> used, String open, String close)
    {
        String base = name == null ? "" : name;
        if (!containsIgnoreCase(used, base))
        {
            return base;
        }
        for (int i = 1; ; i++)
        {
            String candidate = base + open + i + close;
            if (!containsIgnoreCase(used, candidate))
            {
                return candidate;
            }
        }
    }

    static boolean containsIgnoreCase(List<String> names, String name)
    {
        for (String n : names)
        {
            if (n != null && n.equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    static boolean equal(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
