/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the import listener
 * adapter, an ImportListener whose steps keep the defaults.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;

public abstract class SimpleImportListenerAdapter extends ImportListener
{
    public SimpleImportListenerAdapter(TransportableTypeInterface type)
    {
        super(type);
    }
}
