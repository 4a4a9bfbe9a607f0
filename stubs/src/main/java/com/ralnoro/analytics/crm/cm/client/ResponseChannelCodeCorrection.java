/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a correction made to
 * the channel codes of a response: the kind of error ("blank channel code", "duplicate code this response",
 * "duplicate code channel code pair"), the responses and codes involved and whether the code was blanked.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ResponseChannelCodeCorrection extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _errorType;
    private String _thisResponseName;
    private String _otherResponseName;
    private String _responseChannelCode;
    private String _channelCode;
    private boolean _blanked;

    public ResponseChannelCodeCorrection()
    {
    }

    public ResponseChannelCodeCorrection(String errorType, String thisResponseName, String otherResponseName,
        String responseChannelCode, String channelCode, boolean blanked)
    {
        _errorType = errorType;
        _thisResponseName = thisResponseName;
        _otherResponseName = otherResponseName;
        _responseChannelCode = responseChannelCode;
        _channelCode = channelCode;
        _blanked = blanked;
    }

    public String getErrorType()
    {
        return _errorType;
    }

    public void setErrorType(String errorType)
    {
        _errorType = errorType;
    }

    public String getThisResponseName()
    {
        return _thisResponseName;
    }

    public void setThisResponseName(String thisResponseName)
    {
        _thisResponseName = thisResponseName;
    }

    public String getOtherResponseName()
    {
        return _otherResponseName;
    }

    public void setOtherResponseName(String otherResponseName)
    {
        _otherResponseName = otherResponseName;
    }

    public String getResponseChannelCode()
    {
        return _responseChannelCode;
    }

    public void setResponseChannelCode(String responseChannelCode)
    {
        _responseChannelCode = responseChannelCode;
    }

    public String getChannelCode()
    {
        return _channelCode;
    }

    public void setChannelCode(String channelCode)
    {
        _channelCode = channelCode;
    }

    public boolean isBlanked()
    {
        return _blanked;
    }

    public void setBlanked(boolean blanked)
    {
        _blanked = blanked;
    }
}
