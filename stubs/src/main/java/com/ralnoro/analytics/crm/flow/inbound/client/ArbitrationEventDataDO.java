/*
 * Stand-in for the product's mid-tier server (stubs/), data object: an arbitration event definition.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

public class ArbitrationEventDataDO extends EventDataDO
{
    private static final long serialVersionUID = 1L;

    public ArbitrationEventDataDO()
    {
    }
}
