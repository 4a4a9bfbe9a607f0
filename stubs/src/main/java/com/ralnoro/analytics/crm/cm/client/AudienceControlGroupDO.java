/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: an audience control
 * group, a hold-out control group with its own package.
 */
package com.ralnoro.analytics.crm.cm.client;

public class AudienceControlGroupDO extends HoldOutControlGroupDO
{
    private static final long serialVersionUID = 1L;

    private PackageDO _packageDO = new PackageDO();

    public AudienceControlGroupDO()
    {
    }

    public PackageDO getPackageDO()
    {
        return _packageDO;
    }

    public void setPackageDO(PackageDO packageDO)
    {
        _packageDO = packageDO;
    }
}
