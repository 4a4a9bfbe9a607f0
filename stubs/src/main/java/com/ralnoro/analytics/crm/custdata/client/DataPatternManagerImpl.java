/*
 * Stand-in for the product's mid-tier server (stubs/): the data-pattern service over the repository.
 *
 * An information map is the object its URL names ("SBIP://METASERVER/<folder path>/<name>(<type>)"), of a
 * PublicType beginning with "InformationMap". Its data patterns are its note "CIDataPatterns" (properties):
 *   subject.<id>=<subject name>     a subject
 *   item.<id>=<data item name>      a data item (variable)
 * A variable id may be qualified ("<qualifier>.<id>"). Calculated items are the "CICalculatedItem" objects.
 * The SAS server of the business context is the ServerContext named (or with the id) in the attribute
 * "BaseSASServer" of its record (the Group with PublicType "CIBusinessContextRecord" whose note holds
 * uid=<business context id>), else the repository's first ServerContext.
 * Updating the calculated-item references of a campaign group checks that each item exists; nothing here reads
 * them back, so they are not kept.
 */
package com.ralnoro.analytics.crm.custdata.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MidTierStore;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

class DataPatternManagerImpl implements DataPatternManagerInterface
{
    static final String PATTERNS_NOTE = "CIDataPatterns";

    private final MAUser _user;

    DataPatternManagerImpl(MAUser user)
    {
        _user = user;
    }

    public UrlDataPatternsDO getDataPatternsForInformationMap(SID sid, String informationMapUrl)
        throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        MdEntity map = findInformationMap(informationMapUrl);
        List<SubjectDO> subjects = new ArrayList<SubjectDO>();
        for (Map.Entry<String, String> entry : MidTierStore.noteEntries(map, PATTERNS_NOTE, "subject.").entrySet())
        {
            SubjectDO subject = new SubjectDO();
            subject.setId(entry.getKey());
            subject.setName(entry.getValue());
            subjects.add(subject);
        }
        UrlDataPatternsDO patterns = new UrlDataPatternsDO();
        patterns.setUrl(informationMapUrl);
        patterns.setSubjects(subjects);
        return patterns;
    }

    public void updateAllSessionCalcItemReferences(SID sid, String groupId, Set<String> calcItemIds)
        throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        if (groupId == null)
        {
            throw new ApplicationException("No campaign group id was given.");
        }
        if (calcItemIds != null)
        {
            for (String id : calcItemIds)
            {
                String unqualified = CalculatedItemManagerImpl.unqualify(id);
                if (MidTierStore.findByGuid(unqualified, CalculatedItemManagerImpl.PUBLIC_TYPE) == null)
                {
                    throw new ApplicationException("There is no calculated item " + id + ".");
                }
            }
        }
    }

    public VarInfoDO getVarInfo(SID sid, String varInfoId) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        if (varInfoId == null)
        {
            throw new ApplicationException("No variable id was given.");
        }
        String unqualified = CalculatedItemManagerImpl.unqualify(varInfoId);
        VarInfoDO info = new VarInfoDO();
        info.setId(varInfoId);
        MdEntity item = MidTierStore.findByGuid(unqualified, CalculatedItemManagerImpl.PUBLIC_TYPE);
        if (item != null)
        {
            info.setName(item.getName());
            info.setCalculatedItem(true);
            return info;
        }
        BusinessContextDO bc = _user.getBusinessContext();
        if (bc != null && bc.getInformationMapUrl() != null)
        {
            Map<String, String> dataItems =
                MidTierStore.noteEntries(findInformationMap(bc.getInformationMapUrl()), PATTERNS_NOTE, "item.");
            String name = dataItems.containsKey(varInfoId) ? dataItems.get(varInfoId) : dataItems.get(unqualified);
            if (name != null)
            {
                info.setName(name);
                info.setCalculatedItem(false);
                return info;
            }
        }
        throw new ApplicationException("There is no variable " + varInfoId + ".");
    }

    public String getBaseSasServerFQID(SID sid) throws ApplicationException, RemoteException
    {
        MidTierStore.checkSession(sid);
        List<MdEntity> servers = MdRepository.getInstance().find("ServerContext", null, null, null);
        BusinessContextDO bc = _user.getBusinessContext();
        MdEntity record = bc == null ? null : findBusinessContextRecord(bc.getId());
        String configured = record == null ? null : record.getAttribute("BaseSASServer");
        if (configured != null)
        {
            for (MdEntity server : servers)
            {
                if (configured.equals(server.getName()) || configured.equals(server.getId()))
                {
                    return server.getId();
                }
            }
            return null;
        }
        return servers.isEmpty() ? null : servers.get(0).getId();
    }

    /** The record of the business context: a CIBusinessContextRecord group with a note holding uid=<id>. */
    static MdEntity findBusinessContextRecord(String bcId)
    {
        if (bcId == null)
        {
            return null;
        }
        for (MdEntity record : MidTierStore.findByPublicType("CIBusinessContextRecord"))
        {
            for (MdEntity note : record.getNotes())
            {
                if (bcId.equals(MidTierStore.readNote(record, note.getName()).getProperty("uid")))
                {
                    return record;
                }
            }
        }
        return null;
    }

    /** The information map the URL names; refuses an unknown one. */
    static MdEntity findInformationMap(String url) throws ApplicationException
    {
        if (url == null || url.length() == 0)
        {
            throw new ApplicationException("No information map was given.");
        }
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0)
        {
            path = path.substring(scheme + 3);
            int slash = path.indexOf('/');
            path = slash < 0 ? "" : path.substring(slash);
        }
        if (path.endsWith(")") && path.lastIndexOf('(') >= 0)
        {
            path = path.substring(0, path.lastIndexOf('('));
        }
        int last = path.lastIndexOf('/');
        String name = path.substring(last + 1);
        String folderPath = last < 0 ? "" : path.substring(0, last);
        MdRepository repository = MdRepository.getInstance();
        MdEntity folder = repository.getFolder(folderPath);
        if (folder != null || folderPath.replace("/", "").length() == 0)
        {
            for (MdEntity e : repository.find(null, null, name, folder))
            {
                if (!e.isDeleted() && e.getPublicType() != null && e.getPublicType().startsWith("InformationMap"))
                {
                    return e;
                }
            }
        }
        throw new ApplicationException("The information map " + url + " was not found.");
    }
}
