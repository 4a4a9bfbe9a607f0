package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.PromotionPropertiesFile;
import com.ralnoro.swing.visuals.TriStateCheckBox;
import com.ralnoro.util.RB;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Visual panel for providing user options for content import or export.
 *
 */
public class CICampaignPromotionOptionsPanel extends JPanel
{
    
	private static final long serialVersionUID = 1L;
	
    private TriStateCheckBox _ckbContent;
    /** flag to indicate this is an export panel. */
    private boolean _isExport;
    /** Indicate that something has changed in the panel */
    private boolean _dataChanged;
    /** The items. */
    private SimpleLogicalObjectInterface[] m_aItems;
    
    public CICampaignPromotionOptionsPanel(int iPromotionType)
    {
        // Promotion type 1 is an import; anything else is an export.
        _isExport = (1 != iPromotionType);
        // Create the check box
        this._ckbContent = new TriStateCheckBox(RB.getStringResource("SPPOP.ckbContent.txt"));        
        this._ckbContent.setMnemonic(RB.getStringResource("SPPOP.ckbContent.mnem").charAt(0));
        this._ckbContent.setToolTipText(RB.getStringResource("SPPOP.ckbContent.ToolTip.txt"));
        this._ckbContent.setCycleEnabled(false);
        this._ckbContent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Any click marks the panel as changed, even a click that restores the original
                // state. saveSettings then writes the value to every item.
                _dataChanged = true;
            }});
        
        // Layout the panel.
        this.setLayout(new GridBagLayout());
        this.add(this._ckbContent, 
                new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0, 0));
        // An empty filler panel takes all extra space, so the check box stays at the top left.
        this.add(new JPanel(), new GridBagConstraints(0,1, 1,1, 1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    }
    
    /**
     * Populate the export options.
     * @param aItems - items to be exported
     */
    public void populateExportOptions(ExportItemInterface[] aItems)
    {
        // m_aItems must be set first because determineCheckBoxState reads m_aItems rather than its
        // argument. The cast requires the items to also implement SimpleLogicalObjectInterface.
        m_aItems = (SimpleLogicalObjectInterface[]) aItems;
        _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
    }
    
    /**
     * Populate the import options.
     * @param aItems - items to be imported
     */
    public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile)
    {
        m_aItems = (SimpleLogicalObjectInterface[]) aItems;
        boolean bNoContent = false;
        
        for (int i = 0; i < aItems.length; i++)
        {
        }
        
        if (bNoContent)
        {
            // 0 = not selected
            _ckbContent.setSelectedValue(0);
            _ckbContent.setEnabled(false);
        }
        else
        {
            _ckbContent.setEnabled(true);
            _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
        }
    }
    
    /**
     * Save any settings to the export items that were selected.
     */
    public void saveSettings()
    {
        // Nothing is written unless the check box was clicked, so differing per-item settings
        // survive when the user leaves it alone.
        if (!_dataChanged)
            return;
        
        for (int i = 0; i < m_aItems.length; i++)
        {
            // Every item gets the same isSelected value. After a save, all items agree, and the
            // state computed next time is 0 or 2.
            if (_isExport)
            {
                ((CICampaignExportItem) m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }
            else
            {
                ((CICampaignImportItem) m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }
        }
        // Cleared here so that a second call without new clicks writes nothing.
        _dataChanged = false;        
    }
    
    /**
     * Determine the check box state: 2 if all items include content,
     * 0 if none do, 1 otherwise.
     */
    private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems)
    {
        // With no items, both flags stay true and the result is 2. Items with content on and off
        // give 1.
        boolean bAllOn = true;
        boolean bAllOff = true;
        boolean bOn = true;
        for (int i = 0; i < m_aItems.length; i++)
        {
            if (_isExport)
            {
                bOn = ((CICampaignExportItem) m_aItems[i]).getIncludeContent();
            }
            else
            {
                bOn = ((CICampaignImportItem) m_aItems[i]).getIncludeContent();
            }
            bAllOn &= bOn;
            bAllOff &= !bOn;
        }
        
        if (bAllOn)
            return 2;
        else if (bAllOff)
            return 0;
        
        return 1;
    }
}
