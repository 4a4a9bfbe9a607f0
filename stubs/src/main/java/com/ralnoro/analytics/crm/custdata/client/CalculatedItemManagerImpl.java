/*
 * Stand-in for the product's mid-tier server (stubs/): the calculated-item service over the repository.
 * A calculated item is a Group with PublicType "CICalculatedItem"; its MAMetadata note gives "_id" and
 * "_name",
 * its content (read and written through its MASmartObjectIOInterface smart object) is the CalculatedItemDO.
 * Items of another business context (CalculatedItemDO._businessContextId) are not matched. New items go to
 * the
 * folder of the stored items, else to "<business context root data folder>\Calculated Items".
 * A reservation is the session's "CI Application Lock" note on the new item; this server remembers which
 * session reserved what until the reservation is released.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;

class CalculatedItemManagerImpl implements CalculatedItemManagerInterface
{
    static final String PUBLIC_TYPE = "CICalculatedItem";

    /** session id -> ids of the calculated items it reserved */
    private static final Map<String, Set<String>> RESERVATIONS = new HashMap<String, Set<String>>();

    private final MAUser _user;

    CalculatedItemManagerImpl(MAUser user)
    {
        _user = user;
    }

    public CalculatedItemDeduplicatorInterface deduplicateAndCreate(SID sid, List<CalculatedItemDO> items,
        boolean createMissing, boolean preserveIds) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        if (items == null)
        {
            throw new ApplicationException("No calculated items were given.");
        }
        String bcId = businessContextId();
        Map<MdEntity, CalculatedItemDO> stored = loadAll(bcId);
        CalculatedItemDeduplicator result = new CalculatedItemDeduplicator();
        for (CalculatedItemDO source : items)
        {
            if (source == null || source.getId() == null)
            {
                continue;
            }
            CalculatedItemDO target = null;
            for (CalculatedItemDO candidate : stored.values())
            {
                if (source.getId().equals(candidate.getId()))
                {
                    target = candidate;
                    break;
                }
            }
            if (target == null)
            {
                for (CalculatedItemDO candidate : stored.values())
                {
                    if (equal(source.getName(), candidate.getName())
                        && equal(categoryPath(source), categoryPath(candidate))
                        && equal(source.getExpression(), candidate.getExpression()))
                    {
                        target = candidate;
                        break;
                    }
                }
            }
            if (target != null)
            {
                result.map(source, target, false);
            }
            else if (createMissing)
            {
                CalculatedItemDO created = create(sid, source, preserveIds, bcId, stored);
                result.map(source, created, true);
            }
        }
        return result;
    }

    public void release(SID sid, List<String> ids) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        String key = String.valueOf(sid);
        synchronized (RESERVATIONS)
        {
            Set<String> reserved = RESERVATIONS.get(key);
            List<String> toRelease = new ArrayList<String>();
            if (ids == null)
            {
                if (reserved != null)
                {
                    toRelease.addAll(reserved);
                }
            }
            else
            {
                for (String id : ids)
                {
                    String unqualified = unqualify(id);
                    if (reserved == null || !reserved.contains(unqualified))
                    {
                        throw new ApplicationException("The calculated item " + id + " is not reserved by this session.");
                    }
                    toRelease.add(unqualified);
                }
            }
            for (String id : toRelease)
            {
                MdEntity e = MidTierStore.findByGuid(id, PUBLIC_TYPE);
                if (e != null)
                {
                    MidTierStore.unlock(e, sid);
                }
                reserved.remove(id);
            }
            if (reserved != null && reserved.isEmpty())
            {
                RESERVATIONS.remove(key);
            }
        }
    }

    public void releaseAllRuntimeReservations(SID sid) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        synchronized (RESERVATIONS)
        {
            for (Map.Entry<String, Set<String>> entry : RESERVATIONS.entrySet())
            {
                for (String id : entry.getValue())
                {
                    MdEntity e = MidTierStore.findByGuid(id, PUBLIC_TYPE);
                    if (e != null && entry.getKey().equals(MidTierStore.lockHolder(e)))
                    {
                        e.setNoteText(MidTierStore.LOCK_NOTE, null);
                    }
                }
            }
            RESERVATIONS.clear();
        }
    }

    /** The stored calculated items (of the business context, when known), by object. */
    static Map<MdEntity, CalculatedItemDO> loadAll(String bcId) throws ApplicationException, RemoteException
    {
        Map<MdEntity, CalculatedItemDO> items = new LinkedHashMap<MdEntity, CalculatedItemDO>();
        for (MdEntity e : MidTierStore.findByPublicType(PUBLIC_TYPE))
        {
            CalculatedItemDO item = load(e);
            if (bcId != null && item.getBusinessContextId() != null && !bcId.equals(item.getBusinessContextId()))
            {
                continue;
            }
            items.put(e, item);
        }
        return items;
    }

    /** The calculated item of the stored object: its content, else its concise attributes. */
    static CalculatedItemDO load(MdEntity e) throws ApplicationException, RemoteException
    {
        Object so = MdViews.getSmartObject(e);
        if (so instanceof MASmartObjectIOInterface && e.getContent() != null)
        {
            BaseDO content = ((MASmartObjectIOInterface) so).loadObject();
            if (content instanceof CalculatedItemDO)
            {
                return (CalculatedItemDO) content;
            }
        }
        CalculatedItemDO item = new CalculatedItemDO();
        item.setId(MidTierStore.guidOf(e));
        item.setName(e.getName());
        item.setDescription(e.getAttribute("Desc"));
        return item;
    }

    private CalculatedItemDO create(SID sid, CalculatedItemDO source, boolean preserveIds, String bcId,
        Map<MdEntity, CalculatedItemDO> stored) throws ApplicationException, RemoteException
    {
        CalculatedItemDO item = new CalculatedItemDO();
        item.setVersionNumber(source.getVersionNumber());
        item.setId(preserveIds ? source.getId() : java.util.UUID.randomUUID().toString());
        item.setName(uniqueName(source, stored));
        item.setDescription(source.getDescription());
        item.setQualifier(source.getQualifier());
        item.setCategory(source.getCategory());
        item.setExpression(source.getExpression());
        item.setBusinessContextId(bcId != null ? bcId : source.getBusinessContextId());

        MdEntity folder = folder(stored);
        MdEntity e = MdRepository.getInstance().createObject("Group", PUBLIC_TYPE, item.getName(), folder);
        if (item.getDescription() != null)
        {
            e.setAttribute("Desc", item.getDescription());
        }
        Properties concise = new Properties();
        concise.setProperty("_id", "GUID:" + item.getId());
        concise.setProperty("_name", item.getName());
        MidTierStore.writeNote(e, MidTierStore.METADATA_NOTE, concise);
        Object so = MdViews.getSmartObject(e);
        if (!(so instanceof MASmartObjectIOInterface))
        {
            MdRepository.getInstance().delete(e);
            throw new ApplicationException("A calculated item cannot be stored here.");
        }
        ((MASmartObjectIOInterface) so).saveMAPO(new MAPO(item));

        MidTierStore.lock(e, sid);
        synchronized (RESERVATIONS)
        {
            String key = String.valueOf(sid);
            Set<String> reserved = RESERVATIONS.get(key);
            if (reserved == null)
            {
                reserved = new LinkedHashSet<String>();
                RESERVATIONS.put(key, reserved);
            }
            reserved.add(item.getId());
        }
        stored.put(e, item);
        return item;
    }

    /** The name, or "name (n)" when another item of the category has it. */
    private static String uniqueName(CalculatedItemDO source, Map<MdEntity, CalculatedItemDO> stored)
    {
        String base = source.getName() == null ? "Calculated Item" : source.getName();
        String name = base;
        for (int n = 2; taken(name, categoryPath(source), stored); n++)
        {
            name = base + " (" + n + ")";
        }
        return name;
    }

    private static boolean taken(String name, String category, Map<MdEntity, CalculatedItemDO> stored)
    {
        for (CalculatedItemDO item : stored.values())
        {
            if (name.equals(item.getName()) && equal(category, categoryPath(item)))
            {
                return true;
            }
        }
        return false;
    }

    /** Where new calculated items go. */
    private MdEntity folder(Map<MdEntity, CalculatedItemDO> stored) throws ApplicationException
    {
        for (MdEntity e : stored.keySet())
        {
            if (e.getFolder() != null)
            {
                return e.getFolder();
            }
        }
        BusinessContextDO bc = _user.getBusinessContext();
        FolderDO root = bc == null ? null : bc.getRootDataFolder();
        if (root == null || root.getFullPathName() == null)
        {
            throw new ApplicationException("The session has no business context to hold calculated items.");
        }
        return MdRepository.getInstance().getOrCreateFolder(root.getFullPathName() + "\\Calculated Items");
    }

    private String businessContextId() throws ApplicationException
    {
        BusinessContextDO bc = _user.getBusinessContext();
        return bc == null ? null : bc.getId();
    }

    static String unqualify(String id)
    {
        int i = id.indexOf('.');
        return i < 0 ? id : id.substring(i + 1);
    }

    private static String categoryPath(CalculatedItemDO item)
    {
        return item.getCategory() == null ? null : item.getCategory().getFullPathName();
    }

    private static boolean equal(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
