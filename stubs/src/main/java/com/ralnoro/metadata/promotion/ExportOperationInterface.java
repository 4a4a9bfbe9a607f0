/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an export operation as
 * the export listeners see it.
 */
package com.ralnoro.metadata.promotion;

import java.util.List;

public interface ExportOperationInterface extends PromotionInterface
{
    /** The export items of the operation, in the order they were added. */
    List getExportItems();
}
