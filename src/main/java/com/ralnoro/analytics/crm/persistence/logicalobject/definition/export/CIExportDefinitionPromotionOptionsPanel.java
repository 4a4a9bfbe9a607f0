/*
 * Shows one tri-state check box that controls whether the content of the promoted definitions is
 * included, for either an export or an import. A populate method stores the items and sets the box
 * from their include-content flags: checked when all are on, unchecked when all are off, partially
 * checked when they are mixed. A user click only sets a changed flag. saveSettings then writes the
 * box's selection into every stored item and clears the flag, so a populate call must come before
 * saveSettings.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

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

public class CIExportDefinitionPromotionOptionsPanel extends JPanel {
    /**
     * Panel displays the promotion export options for an ExportDefinition.
     *
     */
        private static final long serialVersionUID = 1L;
        
        private TriStateCheckBox _ckbContent;
        /**
         * Fixed once in the constructor. Decides whether stored items are cast to
         * CIDefinitionExportItem or CIDefinitionImportItem when their flag is read or written.
         */
        private boolean _isExport;
        /**
         * Set by the action listener on the box and cleared by saveSettings. While it is false,
         * saveSettings leaves the items untouched.
         */
        private boolean _dataChanged;
        /**
         * Items from the last populate call, shared by determineCheckBoxState and saveSettings. It
         * is null until a populate method runs.
         */
        private SimpleLogicalObjectInterface[] m_aItems;
        
        public CIExportDefinitionPromotionOptionsPanel(int iPromotionType) {
            // promotion type 1 is an import, anything else an export
            _isExport = iPromotionType != 1;
            _ckbContent = new TriStateCheckBox(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.txt"));
            _ckbContent.setMnemonic(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.mnem").charAt(0));
            _ckbContent.setToolTipText(CILogicalObjectResources.getResource("CIDEFPOP.ckbContent.ToolTip.txt"));
            _ckbContent.setCycleEnabled(false);
            _ckbContent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	_dataChanged = true;
                }
            });

            this.setLayout(new GridBagLayout());
            int iStretch = GridBagConstraints.HORIZONTAL;
            int iAnchor = GridBagConstraints.NORTHWEST;
            Insets insFacts = new Insets (5, 5, 0, 5);
            Insets insNone = new Insets (0, 0, 0, 0);

            // Row 0 holds the box. Weightx 1 with HORIZONTAL fill stretches it across the width,
            // with a 5-pixel inset on the top, left and right.
            this.add(_ckbContent, new GridBagConstraints(0, //gridx = 
                    0, // gridy = 
                    1, // gridwidth = 
                    1, // gridheight = 
                    1.0, // weightx = 
                    0.0, //weighty = 
                    iAnchor, // iAnchor
                    iStretch,
                    insFacts, 0, 0));
            // An empty filler in row 1 takes all extra vertical space (weighty 1, BOTH fill),
            // which keeps the check box at the top instead of centring it.
            this.add(new JPanel(), new GridBagConstraints(0, //gridx = 
                    1, // gridy = 
                    1, // gridwidth = 
                    1, // gridheight = 
                    1.0, // weightx = 
                    1.0, //weighty = 
                    iAnchor, // iAnchor
                    GridBagConstraints.BOTH,
                    insNone, 0, 0));
        } 

        /**
         * Fills in the check box state using the information in the export items.
         * 
         * @param aItems the array that was passed into PromotionEditor.  One per object that we export.
         */
        public void populateExportOptions(ExportItemInterface[] aItems) {
            // The array's runtime type must be SimpleLogicalObjectInterface[] or a subtype, or
            // this cast throws ClassCastException. The field must be set before
            // determineCheckBoxState runs, because that method reads it.
            m_aItems = (SimpleLogicalObjectInterface[]) aItems;
            // initialize based on current state
            _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
        } 

        public void populateImportOptions(ImportItemInterface[] aItems, PromotionPropertiesFile propertiesFile) {
            // Stored before determineCheckBoxState is called, which reads this field.
            m_aItems = (SimpleLogicalObjectInterface[]) aItems;
            boolean bNoContent = false;
            for (int i = 0; i < aItems.length; i++) {
            }
            // disable if no data
            if ( bNoContent ) {
                // unchecked
                _ckbContent.setSelectedValue(0);
                _ckbContent.setEnabled(false);
            return;
            }
                
            // initialize based on current state
            _ckbContent.setEnabled(true);
            _ckbContent.setSelectedValue(determineCheckBoxState((SimpleLogicalObjectInterface[]) aItems));
        } 

        /**
         * Writes the check box state into the include-content flag of every item, if it was changed.
         */
        public void saveSettings() {
            // Skips writing when the user never clicked the box, so items keep their own differing
            // flags while the box shows a partial state.
            if (!_dataChanged) return;
            // Every stored item gets the same value, so a partially checked set becomes uniform
            // after any change.
            for (int i = 0; i < m_aItems.length; i++) {
                if (_isExport) {
                    ((CIDefinitionExportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
                } else {
                    ((CIDefinitionImportItem)m_aItems[i]).setIncludeContent(_ckbContent.isSelected());
                }
            }
            _dataChanged = false;
        } 

        /**
         * Reads the m_aItems field set by the populate method. Each item clears bAllOn if its flag
         * is off and clears bAllOff if it is on. For example, flags {true, false} leave both false
         * and give 1. An empty array leaves bAllOn true, so the result is 2 (checked).
         */
        private int determineCheckBoxState(SimpleLogicalObjectInterface[] aItems){
            boolean bAllOn = true;
            boolean bAllOff = true;
            for (int i = 0; i < m_aItems.length; i++) {
                boolean bOn;
                if (_isExport) {
                    bOn = ((CIDefinitionExportItem)m_aItems[i]).getIncludeContent();
                } else {
                    bOn = ((CIDefinitionImportItem)m_aItems[i]).getIncludeContent();
                }
                bAllOn &= bOn;
                bAllOff &= !bOn;
            }
            // 2 = checked, 0 = unchecked, 1 = partially checked
            if (bAllOn) {
                return 2;
            } else if (bAllOff) {
                return 0;
            } else {
                return 1;
            }
        }
    }
