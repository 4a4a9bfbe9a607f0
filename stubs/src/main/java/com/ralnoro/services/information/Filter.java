/*
 * Stand-in for the platform's information services (stubs/): a search filter over the in-memory
 * repository: metadata type (getOMRType()), name, attribute criteria and the @attribute='value' criteria
 * of the XMLSelect string. Subclasses may override getOMRType(), getXMLSelectString() or accept().
 */
package com.ralnoro.services.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;

public class Filter implements FilterInterface, Serializable
{
    private static final long serialVersionUID = 1L;

    /** The operator "equals" of an attribute criterion. */
    public static final int EQUALS = 0;

    private static final Pattern SELECT = Pattern.compile("@(\\w+)\\s*=\\s*'([^']*)'");

    /** The attribute criteria: a List of String[] {attribute, operator, value}. */
    protected Object _component = new ArrayList<String[]>();

    private String _type;
    private String _name;
    private String _template;
    private int _flags;

    public Filter()
    {
    }

    /** A filter on one attribute ("id" is the object id); only the operator EQUALS is known. */
    public Filter(String attribute, int operator, String value)
    {
        if (operator != EQUALS)
            throw new IllegalArgumentException("Unknown filter operator " + operator);
        criteria().add(new String[] {attribute, String.valueOf(operator), value});
    }

    @SuppressWarnings("unchecked")
    private List<String[]> criteria()
    {
        return (List<String[]>) _component;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getType()
    {
        return _type;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void setOMRTemplate(String template)
    {
        _template = template;
    }

    public String getOMRTemplate()
    {
        return _template;
    }

    public void setOMRFlags(int flags)
    {
        _flags = flags;
    }

    public int getOMRFlags()
    {
        return _flags;
    }

    public String getOMRType()
    {
        return _type;
    }

    public String getXMLSelectString()
    {
        String select = component2Select(_component);
        return select.length() == 0 ? null : "<XMLSelect Search=\"*" + select + "\"/>";
    }

    /** The XMLSelect criteria of the component: "[@Name='x'][@Libref='y']". */
    protected String component2Select(Object component)
    {
        StringBuilder buffer = new StringBuilder();
        if (_name != null)
            buffer.append("[@Name='").append(_name).append("']");
        if (component instanceof List)
        {
            for (Object o : (List<?>) component)
            {
                String[] criterion = (String[]) o;
                buffer.append("[@").append(criterion[0]).append("='").append(criterion[2]).append("']");
            }
        }
        return buffer.toString();
    }

    /** Whether the object matches the filter. */
    public boolean accept(MdEntity entity)
    {
        String type = getOMRType();
        if (type != null && !type.equals(entity.getMetadataType()))
            return false;
        if (_name != null && !_name.equals(entity.getName()))
            return false;
        for (String[] criterion : criteria())
        {
            if (!criterion[2].equals(attribute(entity, criterion[0])))
                return false;
        }
        String select = getXMLSelectString();
        if (select != null)
        {
            Matcher m = SELECT.matcher(select);
            while (m.find())
            {
                if (!m.group(2).equals(attribute(entity, m.group(1))))
                    return false;
            }
        }
        return true;
    }

    /** The value of the attribute of the object, the attribute name taken without regard to case. */
    public static String attribute(MdEntity entity, String name)
    {
        if ("id".equalsIgnoreCase(name))
            return entity.getId();
        if ("publicType".equalsIgnoreCase(name))
            return MdViews.getPublicType(entity);
        String value = entity.getAttribute(name);
        if (value != null)
            return value;
        for (Map.Entry<String, String> e : entity.getAttributes().entrySet())
        {
            if (e.getKey().equalsIgnoreCase(name))
                return e.getValue();
        }
        return null;
    }
}
