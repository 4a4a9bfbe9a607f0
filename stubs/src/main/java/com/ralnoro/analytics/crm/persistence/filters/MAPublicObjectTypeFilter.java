/*
 * Stand-in for the product's persistence layer (stubs/): objects of a metadata type and public type, by name.
 * The public type operator "=" matches the whole public type, "=:" matches its start ("CI" for every CI type).
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class MAPublicObjectTypeFilter extends Filter implements FilterInterface
{
    private static final long serialVersionUID = 1L;

    private final String _publicType;
    private String _publicTypeOperator = "=";

    public MAPublicObjectTypeFilter(String name, String metadataType, String publicType)
    {
        setName(name);
        setType(metadataType);
        _publicType = publicType;
    }

    public void setPublicTypeOperator(String operator)
    {
        if (!"=".equals(operator) && !"=:".equals(operator))
            throw new IllegalArgumentException("Unknown public type operator " + operator);
        _publicTypeOperator = operator;
    }

    public String getPublicType()
    {
        return _publicType;
    }

    public String getXMLSelectString()
    {
        if (_publicType == null)
            return super.getXMLSelectString();
        String name = getName() == null ? "" : "[@Name='" + getName() + "']";
        return "=".equals(_publicTypeOperator)
            ? "<XMLSelect Search=\"*[@PublicType='" + _publicType + "']" + name + "\"/>"
            : "<XMLSelect Search=\"*[@PublicType =: '" + _publicType + "']" + name + "\"/>";
    }

    public boolean accept(MdEntity entity)
    {
        String type = getOMRType();
        if (type != null && !type.equals(entity.getMetadataType()))
            return false;
        if (getName() != null && !getName().equals(entity.getName()))
            return false;
        if (_publicType == null)
            return true;
        String publicType = MdViews.getPublicType(entity);
        if (publicType == null)
            return false;
        return "=".equals(_publicTypeOperator) ? publicType.equals(_publicType) : publicType.startsWith(_publicType);
    }
}
