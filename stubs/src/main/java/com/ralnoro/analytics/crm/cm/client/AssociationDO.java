/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: an association between
 * two MA objects (a campaign group or treatment campaign set, the defining object, and a member campaign, the
 * referenced object), as the OMR queries return it.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class AssociationDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _associationName;
    private String _definingObjectId;
    private String _definingObjectName;
    private String _referencedObjectId;
    private String _referencedObjectName;

    public AssociationDO()
    {
    }

    public AssociationDO(String associationName, String definingObjectId, String definingObjectName,
        String referencedObjectId, String referencedObjectName)
    {
        _associationName = associationName;
        _definingObjectId = definingObjectId;
        _definingObjectName = definingObjectName;
        _referencedObjectId = referencedObjectId;
        _referencedObjectName = referencedObjectName;
    }

    public String getAssociationName()
    {
        return _associationName;
    }

    public void setAssociationName(String associationName)
    {
        _associationName = associationName;
    }

    public String getDefiningObjectId()
    {
        return _definingObjectId;
    }

    public void setDefiningObjectId(String definingObjectId)
    {
        _definingObjectId = definingObjectId;
    }

    public String getDefiningObjectName()
    {
        return _definingObjectName;
    }

    public void setDefiningObjectName(String definingObjectName)
    {
        _definingObjectName = definingObjectName;
    }

    public String getReferencedObjectId()
    {
        return _referencedObjectId;
    }

    public void setReferencedObjectId(String referencedObjectId)
    {
        _referencedObjectId = referencedObjectId;
    }

    public String getReferencedObjectName()
    {
        return _referencedObjectName;
    }

    public void setReferencedObjectName(String referencedObjectName)
    {
        _referencedObjectName = referencedObjectName;
    }
}
