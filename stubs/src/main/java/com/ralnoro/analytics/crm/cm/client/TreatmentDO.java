/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a treatment: its code
 * (and code number), surrogate key, real version and published user-defined fields. Its display name and code
 * are its name and code.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

public class TreatmentDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _code;
    private Integer _codeNumber;
    private Long _surrogateKeyNbr;
    private long _realVersion;
    private boolean _requiresDeepPublish;
    private List<FieldInfoDO> _publishUserDefinedFields = new ArrayList<FieldInfoDO>();

    public TreatmentDO()
    {
    }

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public Integer getCodeNumber()
    {
        return _codeNumber;
    }

    public void setCodeNumber(Integer codeNumber)
    {
        _codeNumber = codeNumber;
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public long getRealVersion()
    {
        return _realVersion;
    }

    public void setRealVersion(long realVersion)
    {
        _realVersion = realVersion;
    }

    public boolean isRequiresDeepPublish()
    {
        return _requiresDeepPublish;
    }

    public void setRequiresDeepPublish(boolean requiresDeepPublish)
    {
        _requiresDeepPublish = requiresDeepPublish;
    }

    public List<FieldInfoDO> getPublishUserDefinedFields()
    {
        return _publishUserDefinedFields;
    }

    public void setPublishUserDefinedFields(List<FieldInfoDO> publishUserDefinedFields)
    {
        _publishUserDefinedFields = publishUserDefinedFields;
    }

    public String getDisplayName()
    {
        return getName();
    }

    public String getDisplayCode()
    {
        return _code;
    }

    /** The next save publishes the treatment with everything that uses it. */
    public void forceRequiresDeepPublish()
    {
        _requiresDeepPublish = true;
    }
}
