/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a channel of the
 * business context (label and channel code; "_AG" is the agent channel).
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ChannelDefinitionDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _label;
    private String _channelCd;
    private boolean _visible;

    public ChannelDefinitionDO()
    {
    }

    public ChannelDefinitionDO(String label, String channelCd, boolean visible)
    {
        _label = label;
        _channelCd = channelCd;
        _visible = visible;
    }

    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public String getChannelCd()
    {
        return _channelCd;
    }

    public void setChannelCd(String channelCd)
    {
        _channelCd = channelCd;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
    }
}
