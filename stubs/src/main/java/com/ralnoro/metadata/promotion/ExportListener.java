/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the export side of a
 * transportable type; the export operation calls, per type and with the type's items:
 * createExportItem, analyzeObjectsToExport, analyzeConnections, exportContent.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JPanel;

public interface ExportListener
{
    ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type);

    /** Checks the items before anything is exported; 0 ok, 4 warning, 8 error (or an exception). */
    int analyzeObjectsToExport(ExportOperationInterface operation, List objects) throws MdException;

    /** Creates the connection points of the items. */
    int analyzeConnections(ExportOperationInterface operation, List objects) throws MdException, RemoteException;

    /** Writes the items' content to the operation's content handler. */
    int exportContent(ExportOperationInterface operation, List objects) throws TransportException, IOException, MdException;

    JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation);

    JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation);

    void saveSettings();

    /** The connection type classes of the type's objects. */
    Class[] getConnectionTypes();
}
