/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the field an export line exports: the DO
 * property and its unique name.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.PropInfo;

public class ExportFieldKeyDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private PropInfo _propInfo;
    private String _uniqueName;

    public ExportFieldKeyDO()
    {
    }

    public PropInfo getPropInfo()
    {
        return _propInfo;
    }

    public void setPropInfo(PropInfo propInfo)
    {
        _propInfo = propInfo;
    }

    public String getUniqueName()
    {
        return _uniqueName;
    }

    public void setUniqueName(String uniqueName)
    {
        _uniqueName = uniqueName;
    }
}
