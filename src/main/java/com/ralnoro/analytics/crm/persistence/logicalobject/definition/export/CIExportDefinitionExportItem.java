/*
 * Export item for export definitions. It adds nothing to the generic definition export item and
 * gives the export listener a distinct class to create.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class CIExportDefinitionExportItem extends CIDefinitionExportItem
{
    public CIExportDefinitionExportItem( String logicalName, String uuid, TransportableTypeInterface type )
    {
        super(logicalName, uuid, type);
    }
    
}
