/*
 * A Swing panel that shows one tri-state checkbox for whether content is included for a group of
 * definition items, on export or import. A populate method must run first: it stores the items and
 * sets the box to all, none or mixed from the items' current flags. Any click marks the panel
 * changed. saveSettings then writes the box's selection to every stored item, but only after a
 * change. Items are cast to export items when exporting and to import items otherwise.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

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

public class CIReplyDefinitionPromotionOptionsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private TriStateCheckBox _ckbContent;
	private boolean _isExport;
	private boolean _dataChanged;
	private SimpleLogicalObjectInterface[] m_aItems;

	public CIReplyDefinitionPromotionOptionsPanel(int iPromotionType) {
		// Promotion type 1 means import; any other value is treated as export and picks the item
		// class used in the casts below.
		_isExport = iPromotionType != 1;

		_ckbContent = new TriStateCheckBox(
				CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.txt"));
		_ckbContent.setMnemonic(CILogicalObjectResources.getResource(
				"CIDEFPOP.ckbContent.mnem").charAt(0));
		_ckbContent.setToolTipText(CILogicalObjectResources.getResource(
				"CIDEFPOP.ckbContent.ToolTip.txt"));
		_ckbContent.setCycleEnabled(false);
		_ckbContent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any action on the box counts as a change, even one that returns it to its first
				// state.
				_dataChanged = true;
			}});

		this.setLayout(new GridBagLayout());
		this.add(_ckbContent, new GridBagConstraints(
				0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
		// This empty filler takes all spare height (weighty 1.0), keeping the checkbox pinned at
		// the top.
		this.add(new JPanel(), new GridBagConstraints(
				0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
	}

	public void populateExportOptions(ExportItemInterface[] aItems) {
		// The array's runtime type must itself be SimpleLogicalObjectInterface[], or this cast
		// throws ClassCastException.
		m_aItems = (SimpleLogicalObjectInterface[])aItems;
		_ckbContent.setSelectedValue(determineCheckBoxState(
				(SimpleLogicalObjectInterface[])aItems));
	}

	public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile) 
	{
		m_aItems = (SimpleLogicalObjectInterface[])aItems;

		boolean bNoContent = false;
		for(int i=0; i<aItems.length; i++) {
		}
		if(bNoContent) {
			_ckbContent.setSelectedValue(0);
			_ckbContent.setEnabled(false);
		} else {
			_ckbContent.setEnabled(true);
			_ckbContent.setSelectedValue(determineCheckBoxState(
					(SimpleLogicalObjectInterface[])aItems));
		}
	}

	public void saveSettings() {
		if(!_dataChanged) {
			return;
		}

		// Every stored item gets the same value, so a mixed group becomes uniform on save.
		for(int i=0; i<m_aItems.length; i++) {
			if(_isExport) {
				((CIDefinitionExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
			} else {
				((CIDefinitionImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
			}
		}
		// Clearing the flag means a second save with no new click writes nothing.
		_dataChanged = false;
	}

	/**
	 * Reads the stored items, not the parameter. For flags on, on, off, both bAllOn and bAllOff
	 * end false and 1 is returned; an empty array leaves both true and returns 2.
	 */
	private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems)
	{
		boolean bAllOn = true;
		boolean bAllOff = true;
		for(int i=0; i<m_aItems.length; i++) {
			boolean bOn;
			if(_isExport) {
				bOn = ((CIDefinitionExportItem)m_aItems[i]).getIncludeContent();
			} else {
				bOn = ((CIDefinitionImportItem)m_aItems[i]).getIncludeContent();
			}
			bAllOn &= bOn;
			bAllOff &= !bOn;
		}

		// 2 = all selected, 0 = none selected, 1 = mixed
		if(bAllOn) {
			return 2;
		}
		if(bAllOff) {
			return 0;
		}
		return 1;
	}
}
