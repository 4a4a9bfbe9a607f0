/*
 * Stand-in for the product's mid-tier server (stubs/): a definition that can be shared between business
 * contexts; its shared id keys what the copies share (attachments, comments).
 */
package com.ralnoro.analytics.crm.cm.client;

public interface SharedDefinition
{
    String getSharedId();

    void setSharedId(String sharedId);
}
