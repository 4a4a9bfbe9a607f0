/*
 * Stand-in for the product's mid-tier server (stubs/): the glue the flow, calculated-item and data-pattern
 * services share over the one repository (MdRepository): session checks, lookups of MA objects by the GUID
 * in their "MAMetadata" note, the "CI Application Lock" note that a server session holds, note texts.
 *
 * Notes hold java.util.Properties text. The lock note written here reads "sid=<session id>" and
 * "user=<user name>"; a lock note without a sid belongs to no session of this server.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;

public final class MidTierStore
{
    public static final String METADATA_NOTE = "MAMetadata";
    public static final String LOCK_NOTE = "CI Application Lock";

    private MidTierStore()
    {
    }

    /** The signed-in user of the session; refuses a missing or unknown session. */
    public static MAUser checkSession(SID sid) throws ApplicationException
    {
        if (sid == null)
        {
            throw new ApplicationException("No session id was given.");
        }
        MAUser user = SecurityManagerFactory.getUser(sid);
        if (user == null)
        {
            throw new ApplicationException("Unknown session: " + sid);
        }
        return user;
    }

    /** The repository user the sessions of this server run for (the console user). */
    public static MdUser currentUser()
    {
        return MdRepository.getInstance().getCurrentUser();
    }

    /** The repository user of the signed-in user (the console user when the name is unknown). */
    public static MdUser userOf(MAUser user)
    {
        MdUser mdUser = user == null ? null : MdRepository.getInstance().getUser(user.getUserName());
        return mdUser != null ? mdUser : currentUser();
    }

    /** The text of the note as properties (empty when there is no such note). */
    public static Properties readNote(MdEntity entity, String noteName)
    {
        Properties props = new Properties();
        String text = entity.getNoteText(noteName);
        if (text != null)
        {
            try
            {
                props.load(new StringReader(text));
            }
            catch (IOException e)
            {
                // a StringReader does not fail
            }
        }
        return props;
    }

    /**
     * Writes the properties as the text of the note, one "key=value" line each in key order, escaped only
     * where java.util.Properties needs it (so "_id=GUID:..." stays readable).
     */
    public static void writeNote(MdEntity entity, String noteName, Properties props)
    {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<String>(props.stringPropertyNames()))
        {
            text.append(escape(key, true)).append('=').append(escape(props.getProperty(key), false)).append('\n');
        }
        entity.setNoteText(noteName, text.toString());
    }

    private static String escape(String s, boolean isKey)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\')
            {
                out.append("\\\\");
            }
            else if (c == '\n')
            {
                out.append("\\n");
            }
            else if (c == '\r')
            {
                out.append("\\r");
            }
            else if ((c == ' ' && (isKey || i == 0)) || (isKey && (c == '=' || c == ':'))
                || (i == 0 && (c == '#' || c == '!')))
            {
                out.append('\\').append(c);
            }
            else
            {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The id without a "GUID:" style prefix. */
    public static String stripGuidPrefix(String id)
    {
        if (id == null)
        {
            return null;
        }
        int i = id.indexOf(':');
        return i < 0 ? id : id.substring(i + 1);
    }

    /** The GUID of an MA object: the "_id" of its MAMetadata note, without prefix; null for other objects. */
    public static String guidOf(MdEntity entity)
    {
        return stripGuidPrefix(readNote(entity, METADATA_NOTE).getProperty("_id"));
    }

    /**
     * The MA objects whose MAMetadata note gives the attribute (e.g. "_id") the value guid, optionally only
     * those of the public type.
     */
    public static List<MdEntity> findByAttribute(String attribute, String guid, String publicType)
    {
        List<MdEntity> found = new ArrayList<MdEntity>();
        if (guid == null)
        {
            return found;
        }
        String wanted = stripGuidPrefix(guid);
        for (MdEntity e : MdRepository.getInstance().getEntities())
        {
            if (e.isDeleted() || e.getNote(METADATA_NOTE) == null)
            {
                continue;
            }
            if (publicType != null && !publicType.equals(e.getPublicType()))
            {
                continue;
            }
            String value = stripGuidPrefix(readNote(e, METADATA_NOTE).getProperty(attribute));
            if (wanted.equals(value))
            {
                found.add(e);
            }
        }
        return found;
    }

    /** The MA object with the GUID (optionally of the public type), or null. */
    public static MdEntity findByGuid(String guid, String publicType)
    {
        List<MdEntity> found = findByAttribute("_id", guid, publicType);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The objects of the public type that are not deleted. */
    public static List<MdEntity> findByPublicType(String publicType)
    {
        List<MdEntity> found = new ArrayList<MdEntity>();
        for (MdEntity e : MdRepository.getInstance().getEntities())
        {
            if (!e.isDeleted() && publicType.equals(e.getPublicType()))
            {
                found.add(e);
            }
        }
        return found;
    }

    /** The repository folder a FolderDO names, or null. */
    public static MdEntity folderOf(FolderDO folder)
    {
        if (folder == null)
        {
            return null;
        }
        String path = folder.getFullPathName();
        return path == null ? null : MdRepository.getInstance().getFolder(path);
    }

    /** Whether the object lies in the folder the FolderDO names (a null FolderDO matches every folder). */
    public static boolean isInFolder(MdEntity entity, FolderDO folder)
    {
        if (folder == null)
        {
            return true;
        }
        MdEntity f = folderOf(folder);
        return f != null && f == entity.getFolder();
    }

    /** The session holding the object's lock: null when unlocked, "" for a lock of no session of this server. */
    public static String lockHolder(MdEntity entity)
    {
        if (entity.getNote(LOCK_NOTE) == null)
        {
            return null;
        }
        String sid = readNote(entity, LOCK_NOTE).getProperty("sid");
        return sid == null ? "" : sid;
    }

    /** Whether another session (or no session of this server) holds the object's lock. */
    public static boolean isLockedByOther(MdEntity entity, SID sid)
    {
        String holder = lockHolder(entity);
        return holder != null && !holder.equals(String.valueOf(sid));
    }

    /** Locks the object for the session; refuses an object locked elsewhere. */
    public static void lock(MdEntity entity, SID sid) throws ApplicationException
    {
        if (isLockedByOther(entity, sid))
        {
            String user = readNote(entity, LOCK_NOTE).getProperty("user");
            throw new ApplicationException("The object \"" + entity.getName() + "\" is locked"
                + (user == null ? "." : " by " + user + "."));
        }
        if (lockHolder(entity) == null)
        {
            Properties props = new Properties();
            props.setProperty("sid", String.valueOf(sid));
            MdUser user = userOf(SecurityManagerFactory.getUser(sid));
            if (user != null)
            {
                props.setProperty("user", user.getName());
            }
            writeNote(entity, LOCK_NOTE, props);
        }
    }

    /** Removes the lock the session holds on the object; a lock held elsewhere stays. */
    public static void unlock(MdEntity entity, SID sid)
    {
        if (!entity.isDeleted() && String.valueOf(sid).equals(lockHolder(entity)))
        {
            entity.setNoteText(LOCK_NOTE, null);
        }
    }

    /** Refuses when the current user may not write the object. */
    public static void checkWritable(MdEntity entity) throws ApplicationException
    {
        checkWritable(entity, null);
    }

    /** Refuses when the signed-in user (the console user when null) may not write the object. */
    public static void checkWritable(MdEntity entity, MAUser user) throws ApplicationException
    {
        if (!entity.isAuthorized(userOf(user), "WriteMetadata"))
        {
            throw new ApplicationException("You do not have permission to change \"" + entity.getName() + "\".");
        }
    }

    /** Properties of a note, in key order, whose keys start with the prefix (prefix removed). */
    public static Map<String, String> noteEntries(MdEntity entity, String noteName, String prefix)
    {
        Map<String, String> entries = new TreeMap<String, String>();
        Properties props = readNote(entity, noteName);
        for (String key : props.stringPropertyNames())
        {
            if (key.startsWith(prefix))
            {
                entries.put(key.substring(prefix.length()), props.getProperty(key));
            }
        }
        return entries;
    }
}
