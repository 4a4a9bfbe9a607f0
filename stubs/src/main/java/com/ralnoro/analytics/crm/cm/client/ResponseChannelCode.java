/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the code of a response
 * in one channel.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ResponseChannelCode extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _channel;
    private String _code;

    public ResponseChannelCode()
    {
    }

    public ResponseChannelCode(String channel, String code)
    {
        _channel = channel;
        _code = code;
    }

    public String getChannel()
    {
        return _channel;
    }

    public void setChannel(String channel)
    {
        _channel = channel;
    }

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }
}
