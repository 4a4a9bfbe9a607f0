/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the package (treatment
 * package) of a cell or control group: its surrogate key and package code.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class PackageDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private Long _surrogateKeyNbr;
    private String _packageCode;

    public PackageDO()
    {
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public String getPackageCode()
    {
        return _packageCode;
    }

    public void setPackageCode(String packageCode)
    {
        _packageCode = packageCode;
    }
}
