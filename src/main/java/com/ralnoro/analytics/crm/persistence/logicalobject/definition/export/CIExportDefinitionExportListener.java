/*
 * Export listener for export definitions during promotion. It creates export items of the
 * export-definition item class and supplies no options panel for either export or import
 * selections. Connection analysis is handed to the seed-list analysis inherited from the generic
 * definition listener.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JPanel;

class CIExportDefinitionExportListener extends CIDefinitionExportListener
{
    private CIExportDefinitionPromotionOptionsPanel _optionsPanel = null;
    
    public CIExportDefinitionExportListener( TransportableTypeInterface type ){
        super(type);
    }

    public ExportItemInterface createExportItem(String name, String id,
    		TransportableTypeInterface type) {
    	return LOHelper.newExImItem(CIExportDefinitionExportItem.class, name, id, type);
    }

    /**
     * Returning null means no options panel is shown for export selections; the import overload
     * below does the same.
     */
    public JPanel getOptionsPanel( ExportItemInterface[] selected, ExportOperationInterface parentOp )
    {
        return null;
    }
    
    public JPanel getOptionsPanel( ImportItemInterface[] selected, ImportOperationInterface parentOp )
    {
        return null;
    }
    
    /** Save the settings for later. */
    public void saveSettings() {
        // Does nothing while no options panel is held.
        if ( null != _optionsPanel ) {
            _optionsPanel.saveSettings();
        }
    }
    
    public int analyzeConnections( ExportOperationInterface exportOperation, List exportItems ) 
            throws MdException, RemoteException {
        // Only seed-list connections are analyzed for export definitions, and the inherited
        // method's result is returned unchanged.
        return analyzeConnectionsForSeedLists(exportOperation, exportItems);
    }
}
