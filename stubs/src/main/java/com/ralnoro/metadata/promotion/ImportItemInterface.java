/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an object of a package to
 * be imported: its exported id (the key of its content), where it goes and how (the import state).
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TypeInterface;

import java.util.List;

public interface ImportItemInterface
{
    /** Not imported. */
    int STATE_SKIP = 0;

    /** Imported as a new object. */
    int STATE_NEW = 1;

    /** Replaces the object the target folder already holds. */
    int STATE_REPLACE = 2;

    /** The id the object had when exported; the key of its package content. */
    String getID();

    String getName();

    String getDisplayName();

    String[] getSourcePath();

    /** The folders the object goes to, from the root folder down. */
    String[] getTargetPath();

    /** The id of the object in the target repository, once written (or the one it replaces). */
    String getTargetID();

    int getImportState();

    void setImportState(int state);

    TypeInterface getTypeInterface();

    ImportOperationInterface getImportOperation();

    /** The connection points of the object; null when it has none. */
    List<ConnectionPointInterface> getConnectionPoints();
}
