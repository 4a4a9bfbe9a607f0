/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a response definition:
 * its code, surrogate key, channel codes (as a list and as the string "channel=code;..." kept for the concise
 * lists) and the definitions that reference it. The folder's name and parent path and the "_name" and "_code"
 * fields are read from its MAPO by the export.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

public class ResponseListItemDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _code;
    private Long _surrogateKeyNbr;
    private List<ResponseChannelCode> _channelCodeList = new ArrayList<ResponseChannelCode>();
    private String _channelCodesString;
    private boolean _requiresDeepPublish;
    private List<CIConciseInfoDO> _referencingDefinitions = new ArrayList<CIConciseInfoDO>();

    public ResponseListItemDO()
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

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public List<ResponseChannelCode> getChannelCodeList()
    {
        return _channelCodeList;
    }

    public void setChannelCodeList(List<ResponseChannelCode> channelCodeList)
    {
        _channelCodeList = channelCodeList;
    }

    public String getChannelCodesString()
    {
        return _channelCodesString;
    }

    public void setChannelCodesString(String channelCodesString)
    {
        _channelCodesString = channelCodesString;
    }

    public boolean isRequiresDeepPublish()
    {
        return _requiresDeepPublish;
    }

    public void setRequiresDeepPublish(boolean requiresDeepPublish)
    {
        _requiresDeepPublish = requiresDeepPublish;
    }

    public List<CIConciseInfoDO> getReferencingDefinitions()
    {
        return _referencingDefinitions;
    }

    public void setReferencingDefinitions(List<CIConciseInfoDO> referencingDefinitions)
    {
        _referencingDefinitions = referencingDefinitions;
    }

    public String getID()
    {
        return getId();
    }

    /** The next save publishes the response with everything that uses it. */
    public void forceRequiresDeepPublish()
    {
        _requiresDeepPublish = true;
    }
}
