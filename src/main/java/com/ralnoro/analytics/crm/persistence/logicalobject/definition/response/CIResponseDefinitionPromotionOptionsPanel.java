package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.PromotionPropertiesFile;
import com.ralnoro.swing.visuals.TriStateCheckBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 Panel for managing options related to the promotion of
 Definition Items.
 */
public class CIResponseDefinitionPromotionOptionsPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private TriStateCheckBox _ckbContent;
    private boolean _isExport;
    private SimpleLogicalObjectInterface[] m_aItems;
    
	/**
	 * Flag to track saving of changes.
	 */
    private boolean _dataChanged;
	
	/**
	 * Constructor.
	 */
	public CIResponseDefinitionPromotionOptionsPanel(int iPromotionType)
	{
        // Any promotion type other than 1 is treated as export, and items are then cast to
        // CIDefinitionExportItem. Type 1 casts them to CIDefinitionImportItem.
        _isExport = (iPromotionType != 1);

        _ckbContent = new TriStateCheckBox(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.txt"));
        _ckbContent.setMnemonic(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.mnem").charAt(0));
        _ckbContent.setToolTipText(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.ToolTip.txt"));
        _ckbContent.setCycleEnabled(false);
        _ckbContent.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // saveSettings writes to the items only after this flag has been set by an action
                // event.
                _dataChanged = true;
            }
        });

		setLayout(new GridBagLayout());
        
        add(_ckbContent, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 0, 5), 0, 0));
        // This empty filler takes all spare space (weights 1.0/1.0, fill BOTH), which keeps the
        // checkbox at the top left.
        add(new JPanel(), 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Populates the options panel with data.
	 * 
	 * @param aItems the export items to be processed.
	 */
	public void populateExportOptions(ExportItemInterface[] aItems)
	{
		// This array cast requires the runtime array type to be SimpleLogicalObjectInterface[] or
		// a subtype. Otherwise it throws ClassCastException.
		m_aItems = (SimpleLogicalObjectInterface[])aItems;

        _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[])aItems));     
	}	

	/**
	 * Populates the options panel with data.
	 * 
	 * @param aItems the import items to be processed.
	 * @param propertiesFile options chosen for this operation.
	 */
	public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile)
	{
	    m_aItems = (SimpleLogicalObjectInterface[])aItems;

        boolean bNoContent = false;
            
        for (int i = 0; i < aItems.length; i++)
        {
        }
        
        // Checkbox values: 0 is off, 1 is mixed, 2 is on.
        if (bNoContent)
        {
            _ckbContent.setSelectedValue(0);
            _ckbContent.setEnabled(false);
        }
        else
        {
            _ckbContent.setEnabled(true);
            _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[])aItems));     
        }
	}	

	/**
	 * Save current settings.
	 */
	public void saveSettings() 
	{
	    // Every item receives the same include-content value. The flag is cleared afterwards, so
	    // repeated calls do nothing until the user changes the box again.
	    if (!_dataChanged)
        {
            return;
        }
    
        // set this flag so that we can determine whether or not 
        // new objects will get their children in any later operations 
        // done on the import objects later e.g. property settings
        for (int i = 0; i < m_aItems.length; i++)
        {
            if (_isExport)
            {
                ((CIDefinitionExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }
            else
            {
                ((CIDefinitionImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
            }
        }
   		
		_dataChanged = false;
	}
	   
    /**
     * Determines what state the content check box should be in
     * based on the content flag for each promotion item.
     */
    private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems)
    {
        // This reads m_aItems, so both populate methods set it first. The result is 2 when all
        // items include content, 0 when none do, and 1 for a mix. With no items, both flags stay
        // true and the result is 2.
        boolean bAllOn = true;
        boolean bAllOff = true;
        
        for (int i = 0; i < m_aItems.length; i++)
        {
            boolean bOn;
            
            if (_isExport)
            {
                bOn = ((CIDefinitionExportItem)m_aItems[i]).getIncludeContent();
            }
            else
            {
                bOn = ((CIDefinitionImportItem)m_aItems[i]).getIncludeContent();
            }
            
            bAllOn &= bOn;
            bAllOff &= !bOn;
        }
        
        if (bAllOn)
        {
            return 2;
        }
        
        if (bAllOff)
        {
            return 0;
        }
        
        return 1;
    }
}
