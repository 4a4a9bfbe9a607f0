/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an object selected for
 * export (or added as a dependent of one).
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TypeInterface;

public interface ExportItemInterface
{
    /** The id of the object; the key of its package content. */
    String getID();

    String getName();

    String getDisplayName();

    /** The folders of the object, from the root folder down. */
    String[] getSourcePath();

    TypeInterface getTypeInterface();

    ExportOperationInterface getExportOperation();
}
