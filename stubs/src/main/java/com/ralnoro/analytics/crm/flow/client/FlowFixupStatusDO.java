/*
 * Stand-in for the product's mid-tier server (stubs/), data object: what a flow must fix up when it is next
 * loaded.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.ArrayList;
import java.util.List;

public class FlowFixupStatusDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private boolean _needsFixupOnLoad;
    private List<String> _fixupMessages;

    public FlowFixupStatusDO()
    {
    }

    public boolean isNeedsFixupOnLoad()
    {
        return _needsFixupOnLoad;
    }

    public void setNeedsFixupOnLoad(boolean needsFixupOnLoad)
    {
        _needsFixupOnLoad = needsFixupOnLoad;
    }

    public List<String> getFixupMessages()
    {
        return _fixupMessages;
    }

    public void setFixupMessages(List<String> fixupMessages)
    {
        _fixupMessages = fixupMessages;
    }

    /** Back to a flow that needs no fixup and has no fixup messages. */
    public void resetToDefaults()
    {
        _needsFixupOnLoad = false;
        _fixupMessages = new ArrayList<String>();
    }
}
