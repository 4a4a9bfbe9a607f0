package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

/**
 * This is a promotion type extension, used to extend the export process.
 */
public class CIReplyDefinitionExportItem extends CIDefinitionExportItem
{
    public CIReplyDefinitionExportItem(String name, String id, TransportableTypeInterface type)
    {
        // Adds no state; reply export items exist as their own class so that createExportItem can
        // produce this type.
        super(name, id, type);
    }

}
