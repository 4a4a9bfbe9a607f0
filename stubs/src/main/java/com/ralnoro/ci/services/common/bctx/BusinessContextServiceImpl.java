/*
 * Stand-in for the product's common services (stubs/): the business context service over the repository's
 * BC records, read by the persister registered for BusinessContextRecord (BusinessContextPersister when
 * none is registered). The BC owning a folder path is the one whose root data folder holds it (the deepest
 * one when root folders nest).
 */
package com.ralnoro.ci.services.common.bctx;

import com.ralnoro.ci.services.common.persistence.PersisterFactory;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.ci.services.common.persistence.persisters.BusinessContextPersister;

import java.util.ArrayList;
import java.util.List;

public class BusinessContextServiceImpl implements BusinessContextService
{
    public BusinessContextServiceImpl()
    {
    }

    public BusinessContextRecord load(String id, boolean withSettings)
    {
        BusinessContextRecord record = persister().load(id);
        if (record != null && !withSettings)
            record.getSettings().clear();
        return record;
    }

    public List<BusinessContextRecord> loadAll()
    {
        return persister().loadAll();
    }

    public BusinessContextRecord findByFolderPath(String folderPath)
    {
        List<String> path = segments(folderPath);
        BusinessContextRecord owner = null;
        int ownerDepth = -1;
        for (BusinessContextRecord record : loadAll())
        {
            List<String> root = segments(record.getRootFolderPath());
            if (root.size() <= path.size() && path.subList(0, root.size()).equals(root) && root.size() > ownerDepth)
            {
                owner = record;
                ownerDepth = root.size();
            }
        }
        return owner;
    }

    private static BusinessContextPersister persister()
    {
        Object persister = PersisterFactory.getPersister(BusinessContextRecord.class);
        return persister instanceof BusinessContextPersister ? (BusinessContextPersister) persister
            : new BusinessContextPersister();
    }

    /** The folder names of a path ("/A/B", "A\\B"...). */
    static List<String> segments(String path)
    {
        List<String> names = new ArrayList<String>();
        if (path != null)
        {
            for (String name : path.replace('\\', '/').split("/"))
            {
                if (name.length() > 0)
                    names.add(name);
            }
        }
        return names;
    }
}
