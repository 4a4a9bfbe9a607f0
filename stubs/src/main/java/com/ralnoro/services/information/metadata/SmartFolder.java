/*
 * Stand-in for the platform's information services (stubs/): the smart object of a folder (Tree).
 */
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;

public class SmartFolder extends SmartObject implements FolderInterface
{
    public SmartFolder(MdEntity entity)
    {
        super(entity);
    }

    public String getPath()
    {
        return getEntity().getPath();
    }

    public List<MetadataInterface> getMembers()
    {
        List<MetadataInterface> list = new ArrayList<MetadataInterface>();
        for (MdEntity member : getEntity().getMembers())
            list.add(MdViews.getSmartObject(member));
        return list;
    }
}
