package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.PromotionPropertiesFile;
import com.ralnoro.swing.visuals.TriStateCheckBox;

import javax.swing.JPanel;

/**
 * Configuration options for CI Diagram promotion.
 */
public class CIDiagramPromotionOptionsPanel extends JPanel  
{

    private static final long serialVersionUID = 1L;
    private TriStateCheckBox _ckbContent;         // exports/imports content
    private boolean          _isExport;           // export or import flag
    private boolean          _dataChanged;        // any values changed

    private SimpleLogicalObjectInterface[] m_aItems;

    public CIDiagramPromotionOptionsPanel(int iPromotionType)
    {
    }

    /** Populate current panel with the metadata provided by the parameter for
     *  export case.
     */
    public void populateExportOptions(ExportItemInterface[] aItems){
        // This array cast checks the array's own runtime type, not its elements, so the caller
        // must pass an array created as SimpleLogicalObjectInterface[].
        m_aItems = (SimpleLogicalObjectInterface[]) aItems;
        _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
    }

    /** Populate current panel with the metadata provided by the parameter for
     *  import case.
     */
    public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile)
    {
        m_aItems = (SimpleLogicalObjectInterface[]) aItems;
        boolean bNoContent = false;

        for (int i=0; i < aItems.length; i++)
        {
        }

        // When there is no content, the box is cleared and disabled, and the state computation is
        // skipped.
        if (bNoContent)
        {
            _ckbContent.setSelectedValue(0);
            _ckbContent.setEnabled(false);
            return;
        }

        _ckbContent.setEnabled(true);
        _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
    }

    /** Transfer user's changes back to the relevant fields of export/import items.
     */
    public void saveSettings()
    {

        // Nothing is written unless a change is flagged. The flag is cleared afterwards, so a
        // second call writes nothing.
        if (!_dataChanged){
            return;
        }

        for (int i=0; i < m_aItems.length; i++){
            // _isExport decides which item class every element is cast to, so the wrong class
            // throws.
            if (_isExport){
              ((CIDiagramExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }else{
              ((CIDiagramImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }
        }
        _dataChanged = false;
    }

    // 2 if all items include content, 0 if none do, 1 if mixed.
    private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems)
    {
        // This reads m_aItems, not its parameter, so m_aItems must be set first; both populate
        // methods do that. An empty array leaves bAllOn true and returns 2.
        int iReturn = -1;
        boolean bAllOn  = true;
        boolean bAllOff = true;

        for (int i=0; i < m_aItems.length; i++)
        {
            boolean bOn;
            if (_isExport){
                bOn = ((CIDiagramExportItem)m_aItems[i]).getIncludeContent();
            }else{
                bOn = ((CIDiagramImportItem)m_aItems[i]).getIncludeContent();
            }
            // For example, one item on and one off clears both flags, which gives 1.
            bAllOn  &=  bOn;
            bAllOff &= !bOn;
        }

        if (bAllOn){
            iReturn = 2;
        }else if (bAllOff){
            iReturn = 0;
        }else{
            iReturn = 1;
        }
        return iReturn;
    }

}
