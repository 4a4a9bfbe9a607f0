/*
 * Stand-in for the product's persistence layer (stubs/): the objects of a metadata type (and public type)
 * with a name, in the folder with a repository id.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class MAArtefactByNameAndFolderFilter extends Filter implements FilterInterface
{
    private static final long serialVersionUID = 1L;

    private final String _folderId;
    private final String _publicType;

    public MAArtefactByNameAndFolderFilter(String name, String folderId, String metadataType, String publicType)
    {
        setName(name);
        setType(metadataType);
        _folderId = folderId;
        _publicType = publicType;
    }

    public String getXMLSelectString()
    {
        return null;
    }

    public boolean accept(MdEntity entity)
    {
        return super.accept(entity) && entity.getFolder() != null
            && (_folderId == null || _folderId.equals(entity.getFolder().getId()))
            && (_publicType == null || _publicType.equals(MdViews.getPublicType(entity)));
    }
}
