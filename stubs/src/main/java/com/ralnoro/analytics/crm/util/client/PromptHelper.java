/*
 * Stand-in for the product's client utilities (stubs/): reads the user-defined fields out of the prompt
 * values of a custom detail page (the FieldInfoDO objects among the values, in collections, maps and
 * arrays).
 */
package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.analytics.crm.cm.client.FieldInfoDO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PromptHelper
{
    private PromptHelper()
    {
    }

    /** The user-defined fields among the values; the locale is not needed to find them. */
    public static List<FieldInfoDO> getPromptBasedUserDefinedFields(Object values, Object locale)
    {
        List<FieldInfoDO> fields = new ArrayList<FieldInfoDO>();
        collect(values, fields);
        return fields;
    }

    private static void collect(Object value, List<FieldInfoDO> into)
    {
        if (value instanceof FieldInfoDO)
            into.add((FieldInfoDO) value);
        else if (value instanceof Collection)
        {
            for (Object element : (Collection<?>) value)
                collect(element, into);
        }
        else if (value instanceof Map)
        {
            for (Object element : ((Map<?, ?>) value).values())
                collect(element, into);
        }
        else if (value instanceof Object[])
        {
            for (Object element : (Object[]) value)
                collect(element, into);
        }
    }
}
