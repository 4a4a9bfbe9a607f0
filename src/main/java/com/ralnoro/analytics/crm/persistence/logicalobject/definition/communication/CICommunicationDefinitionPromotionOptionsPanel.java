package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.PromotionPropertiesFile;
import com.ralnoro.swing.visuals.TriStateCheckBox;

import javax.swing.JPanel;

/**
 * Options panel for promoting communication definitions. Holds a tri-state checkbox
 * controlling whether content is included for the selected items.
 */
public class CICommunicationDefinitionPromotionOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private TriStateCheckBox _ckbContent;
	private boolean _isExport;
	private boolean _dataChanged;

	private SimpleLogicalObjectInterface[] m_aItems;

	/**
	 * Create an options panel.
	 * 
	 * @param iPromotionType  promotion type (currently unused)
	 */
	public CICommunicationDefinitionPromotionOptionsPanel(int iPromotionType) {
	}

	/**
	 * Stores the export items and sets the checkbox state from them.
	 */
	public void populateExportOptions(ExportItemInterface[] aItems) {
		_isExport = true;
		// The array cast needs the runtime array type to be compatible with
		// SimpleLogicalObjectInterface[], or a ClassCastException is thrown.
		m_aItems = (SimpleLogicalObjectInterface[]) aItems;

		_ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
	}

	/**
	 * Stores the import items and sets the checkbox state from them.
	 */
	public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile) {
		_isExport = false;
		m_aItems = (SimpleLogicalObjectInterface[]) aItems;
		boolean bNoContent = false;
		for (int i = 0; i < aItems.length; i++)
		{
		}

		if (bNoContent)
		{
			_ckbContent.setSelectedValue(0);
			_ckbContent.setEnabled(false);
			return;
		}
		_ckbContent.setEnabled(true);
		_ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
	}

	/**
	 * Saves the user's options as specified in the options panel.  They are 
	 * applied to the selected items.
	 */
	public void saveSettings()
	{
		// Items are updated only when the data-changed flag is set. The flag is cleared
		// afterwards, so repeated calls do nothing.
		if (!_dataChanged) 
		{
			return;
		}
		for (int i=0;i<m_aItems.length;i++)
		{
			// The cast depends on _isExport, so items must come from the most recent populate
			// call.
			if( _isExport ) 
			{
				((CIDefinitionExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
			} else
			{
				((CIDefinitionImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
			}
		}
		_dataChanged = false;
	}
	
	// 2 = all on, 0 = all off, 1 = mixed
	private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems)
	{
		boolean bAllOn = true, bAllOff = true;
		// This reads m_aItems rather than the parameter, so callers must assign m_aItems first. An
		// empty array yields 2, because both flags stay true and all-on is checked first.
		for (int i= 0 ; i < m_aItems.length; i++)
		{
			boolean bOn;
			if( _isExport )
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
		if( bAllOn )
		{
			return 2;
		}
		else if( bAllOff )
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}
}
