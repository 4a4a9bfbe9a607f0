package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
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
 * Panel to provide options on the definition item when it is being promoted. Currently,
 * the only option available is to include content (or not be). This applies for both
 * export promotion and import promotion.
 * 
 */
public class CIDefinitionPromotionOptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private TriStateCheckBox _ckbContent;
	private boolean _isExport;
	private boolean _dataChanged;
	private SimpleLogicalObjectInterface[] m_aItems;	// CIDefinitionExportItem or CIDefinitionImportItem

	
	
	/**
	 * Create a new options panel.
	 * 
	 * @param iPromotionType promotion type; 1 means import, any other value means export
	 * @wbp.parser.constructor
	 */
	public CIDefinitionPromotionOptionsPanel(int iPromotionType) {
		super();

		// Only the value 1 selects import; every other value, including 0 or negatives, means
		// export, and this decides which item class the casts in saveSettings and
		// determineCheckBoxState expect.
		_isExport = iPromotionType != 1;

		// controls
		_ckbContent = new TriStateCheckBox(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.txt")); //$NON-NLS-1$
		_ckbContent.setMnemonic(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.mnem").charAt(0)); //$NON-NLS-1$
		_ckbContent.setToolTipText(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.ToolTip.txt")); //$NON-NLS-1$
		_ckbContent.setCycleEnabled(false);
		_ckbContent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any click marks the panel as changed, so saveSettings writes the value to every
				// item even if the user clicked back to the starting state.
				_dataChanged = true;
			}
		});

		
		// layout
		setLayout(new GridBagLayout());
		add(_ckbContent, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// This empty filler takes all spare vertical space (weighty 1.0), which keeps the checkbox
		// at the top.
		add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}


	/**
	 * Populate the export options
	 * 
	 * @param aItems
	 */
	public void populateExportOptions(ExportItemInterface[] aItems) {
		// The cast succeeds only if the passed array's runtime component type is a
		// SimpleLogicalObjectInterface subtype; otherwise it throws ClassCastException.
		m_aItems = (SimpleLogicalObjectInterface[]) aItems;

		// m_aItems must be stored before this call, because determineCheckBoxState reads the field
		// rather than its argument.
		_ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
	}

	/**
	 * Populate the import options
	 * 
	 * @param aItems
	 * @param propertiesFile the properties file that is being imported from
	 */
	public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile) {
		m_aItems = (SimpleLogicalObjectInterface[]) aItems;

		boolean bNoContent = false;
		for (int i=0; i<aItems.length; i++) {
		}
		
		if (bNoContent) {
			_ckbContent.setSelectedValue(0);
			_ckbContent.setEnabled(false);
		} else {
			_ckbContent.setEnabled(true);

			_ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
		}
	}

	/**
	 * Save the include-content setting to the items if it has changed.
	 */
	public void saveSettings() {
		// Nothing is written unless the checkbox was clicked since the last save, so an untouched
		// mixed state leaves each item's own setting alone.
		if (!_dataChanged)
			return;
		
		// A populate method must have run first; a null m_aItems throws NullPointerException here.
		for (int i=0; i<m_aItems.length; i++) {
			if (_isExport)
				((CIDefinitionExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
			else
				((CIDefinitionImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
		}
		_dataChanged = false;
	}

	/**
	 * Determine the checkbox state from the current items. If getIncludeContent() of all export or import
	 * items returns true, then the tri-state checkbox will be checked. If getIncludeContent() of all
	 * items returns false, then the tri-state checkbox will be unchecked. Otherwise, it will
	 * be in an indeterminate state.
	 * 
	 * @param aItems
	 * @return 2 (checked), 0 (unchecked), or 1 (indeterminate)
	 */
	private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems) {
		// For example, {true, false} clears both flags and gives 1, and {true, true} gives 2; an
		// empty array leaves both flags true and gives 2.
		boolean bAllOn = true;
		boolean bAllOff = true;;

		for (int i=0; i<m_aItems.length; i++) {
			boolean bOn = false;

			if (_isExport)
				bOn = ((CIDefinitionExportItem)m_aItems[i]).getIncludeContent();
			else
				bOn = ((CIDefinitionImportItem)m_aItems[i]).getIncludeContent();
			bAllOn &= bOn;
			bAllOff &= !bOn;
		}

		if (bAllOn)
			return 2;
		else if (bAllOff)
			return 0;
		else
			return 1;
	}

}
