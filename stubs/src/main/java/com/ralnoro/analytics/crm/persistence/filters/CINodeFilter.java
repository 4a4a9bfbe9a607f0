/*
 * Stand-in for the product's persistence layer (stubs/): the filter of a browse of an activity's steps
 * (cell nodes), optionally of one transform role ("10" for cells).
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.services.information.Filter;

public class CINodeFilter extends Filter
{
    private static final long serialVersionUID = 1L;

    private final String _transformRole;

    public CINodeFilter()
    {
        this(null);
    }

    public CINodeFilter(String transformRole)
    {
        _transformRole = transformRole;
        setOMRTemplate("<Templates><TransformationActivity><Steps/></TransformationActivity>"
            + "<TransformationStep><Notes/></TransformationStep></Templates>");
    }

    public String getTransformRole()
    {
        return _transformRole;
    }

    /** A step of the role (any role when none is given). */
    public boolean acceptStep(MdEntity step)
    {
        return "TransformationStep".equals(step.getMetadataType())
            && (_transformRole == null || _transformRole.equals(step.getAttribute("TransformRole")));
    }
}
