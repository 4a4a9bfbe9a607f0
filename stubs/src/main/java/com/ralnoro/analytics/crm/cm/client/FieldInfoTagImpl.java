/*
 * Stand-in for the product's mid-tier server (stubs/): the custom detail tag service over the repository.
 * The tags of the server are the Group objects of public type CIFieldInfoTag in the folder
 * "System/Applications/SAS Customer Intelligence/Field Info Tags": Name = the tag name, MAMetadata "_id" =
 * the tag id, content = the FieldInfoTagDO. (CICustomDetailsTag objects in the folders are only what the
 * package import brings; the import hands them to this service and deletes them.)
 */
package com.ralnoro.analytics.crm.cm.client;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.MdEntity;

class FieldInfoTagImpl implements FieldInfoTagInterface
{
    static final String FOLDER = "Field Info Tags";

    private final MAUser _user;

    FieldInfoTagImpl(MAUser user)
    {
        _user = user;
    }

    public FieldInfoTagDO createFieldInfoTag(SID sid) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        FieldInfoTagDO tag = new FieldInfoTagDO();
        tag.setId(CmStore.newGuid());
        tag.setVersionNumber(FieldInfoTagDO.getLatestVersionNumber());
        return tag;
    }

    public void saveFieldInfoTag(SID sid, FieldInfoTagDO tag) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        if (tag == null || tag.getName() == null || tag.getName().trim().length() == 0)
        {
            throw new ApplicationException("A custom detail tag needs a name.");
        }
        if (tag.getId() == null)
        {
            tag.setId(CmStore.newGuid());
        }
        MdEntity e = CmStore.find(tag.getId(), CmStore.FIELD_INFO_TAG_STORE);
        MdEntity named = CmStore.findNamed(CmStore.FIELD_INFO_TAG_STORE, tag.getName());
        if (named != null && named != e)
        {
            throw new ApplicationException("A custom detail tag named \"" + tag.getName() + "\" already exists.");
        }
        if (e == null)
        {
            e = CmStore.create("Group", CmStore.FIELD_INFO_TAG_STORE, tag.getId(), tag.getName(),
                CmStore.systemFolder(FOLDER));
        }
        else
        {
            CmStore.checkNotLocked(e, sid);
            e.setName(tag.getName());
            CmStore.setConcise(e, "_name", tag.getName());
        }
        CmStore.save(e, tag);
    }

    public List<FieldInfoTagDO> getAllFieldInfoTags(SID sid) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return CmStore.loadAll(CmStore.FIELD_INFO_TAG_STORE, FieldInfoTagDO.class);
    }

    public String getUnusedFieldInfoTagName(SID sid, String name) throws ApplicationException, RemoteException
    {
        CmStore.user(sid);
        return CmStore.unusedName(name, CmStore.names(CmStore.FIELD_INFO_TAG_STORE), "_", "");
    }
}
