/*
 * Stand-in for the product's common services (stubs/): loads business context records from the repository
 * (com.ralnoro.metadata.remote.MdRepository): every Group with PublicType "CIBusinessContextRecord" whose
 * notes hold "uid=<BC id>". The BC's root data folder is the folder holding the record.
 */
package com.ralnoro.ci.services.common.persistence.persisters;

import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.ci.services.common.persistence.repository.NoteUtil;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BusinessContextPersister
{
    public static final String METADATA_TYPE = "Group";
    public static final String PUBLIC_TYPE = "CIBusinessContextRecord";

    public BusinessContextPersister()
    {
    }

    /** Every BC record of the repository. */
    public List<BusinessContextRecord> loadAll()
    {
        List<BusinessContextRecord> records = new ArrayList<BusinessContextRecord>();
        for (MdEntity entity : MdRepository.getInstance().find(METADATA_TYPE, PUBLIC_TYPE, null, null))
        {
            BusinessContextRecord record = toRecord(entity);
            if (record != null)
                records.add(record);
        }
        return records;
    }

    /** The record of the BC with the id, or null. */
    public BusinessContextRecord load(String id)
    {
        if (id == null)
            return null;
        for (BusinessContextRecord record : loadAll())
        {
            if (id.equals(record.getId()))
                return record;
        }
        return null;
    }

    /** The record read from the BC record object, or null when no note gives its uid. */
    public static BusinessContextRecord toRecord(MdEntity entity)
    {
        String uid = null;
        Properties noteSettings = new Properties();
        for (MdEntity note : entity.getNotes())
        {
            String text = note.getAttribute("StoredText");
            String value = NoteUtil.getValue("uid", text);
            if (value != null && uid == null)
            {
                uid = value.trim();
                noteSettings = NoteUtil.parse(text);
            }
        }
        if (uid == null || uid.length() == 0)
            return null;
        BusinessContextRecord record = new BusinessContextRecord();
        record.setId(uid);
        record.setName(entity.getName());
        record.setDescription(entity.getAttribute("Desc"));
        record.setMetadataId(entity.getId());
        MdEntity folder = entity.getFolder();
        record.setRootFolderPath(folder == null ? "/" : folder.getPath());
        for (Map.Entry<String, String> attribute : entity.getAttributes().entrySet())
            record.getSettings().put(attribute.getKey(), attribute.getValue());
        for (String key : noteSettings.stringPropertyNames())
        {
            if (!"uid".equals(key))
                record.getSettings().put(key, noteSettings.getProperty(key));
        }
        return record;
    }
}
