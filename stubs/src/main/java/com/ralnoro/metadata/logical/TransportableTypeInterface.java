/*
 * Stand-in for the management console's logical-type framework (stubs/): a logical type whose objects can
 * be exported to and imported from a package; the package operations drive its listeners.
 */
package com.ralnoro.metadata.logical;

public interface TransportableTypeInterface extends TypeInterface
{
    /** The type's export listener (a com.ralnoro.metadata.promotion.ExportListener). */
    Object getExportListener();

    /** The type's import listener (a com.ralnoro.metadata.promotion.ImportListener). */
    Object getImportListener();
}
