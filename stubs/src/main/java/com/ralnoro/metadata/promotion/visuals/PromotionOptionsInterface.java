/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a listener that offers an
 * options page in the export or import wizard.
 */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;

import javax.swing.JPanel;

public interface PromotionOptionsInterface
{
    /** The export options page of the items; null for none. */
    JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation);

    /** The import options page of the items; null for none. */
    JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation);

    /** Takes the options page's settings (OK or Next of the wizard). */
    void saveSettings();
}
