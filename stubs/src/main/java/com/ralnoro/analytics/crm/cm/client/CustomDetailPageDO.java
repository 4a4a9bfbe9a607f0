/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a page of custom
 * details of a definition: its name and its prompt values (among them the user-defined fields of the page).
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CustomDetailPageDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private List<Object> _values = new ArrayList<Object>();

    public CustomDetailPageDO()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public List<Object> getValues()
    {
        return _values;
    }

    public void setValues(List<Object> values)
    {
        _values = values;
    }
}
