/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a custom details
 * group: a named group of user-defined fields.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

public class FieldInfoGroupDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private List<FieldInfoDO> _fields = new ArrayList<FieldInfoDO>();

    public FieldInfoGroupDO()
    {
    }

    public List<FieldInfoDO> getFields()
    {
        return _fields;
    }

    public void setFields(List<FieldInfoDO> fields)
    {
        _fields = fields;
    }
}
