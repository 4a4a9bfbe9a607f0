/*
 * Import item for export definitions. Its constructor marks it ready for import use and not
 * requiring BC content. It carries an export type number that stays -1 until setExportType is
 * called.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class CIExportDefinitionImportItem extends CIDefinitionImportItem
{
    private int _exportType = -1;  
   
    public CIExportDefinitionImportItem( String oldName, String uuid, TransportableTypeInterface type )
    {
        super(oldName, uuid, type);
        this.readyForImportUse = true;
        this.setBCContentRequired(false);
    }
    
    public void setExportType( int type ) {
    	_exportType = type;
    }
    
    public int getExportType() {
    	return _exportType;
    }
}
