/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the base of an export
 * listener. Its analyzeObjectsToExport checks that every item still names an object of the repository
 * (8 and an error message for each one that does not); the other steps do nothing by default.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractExportListener implements ExportListener
{
    private final TransportableTypeInterface _typeInterface;

    public AbstractExportListener(TransportableTypeInterface type)
    {
        _typeInterface = type;
    }

    /** The type the listener exports. */
    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    public ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type)
    {
        return new DefaultExportItem(name, id, type);
    }

    public int analyzeObjectsToExport(ExportOperationInterface operation, List objects) throws MdException
    {
        int rv = 0;
        if (objects == null)
            return rv;
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            ExportItemInterface item = (ExportItemInterface) it.next();
            MdEntity entity = MdRepository.getInstance().getEntity(item.getID());
            if (entity == null || entity.isDeleted())
            {
                operation.getLogger().error("The object " + item.getName() + " (" + item.getID()
                    + ") is no longer in the repository.");
                rv = 8;
            }
        }
        return rv;
    }

    public int analyzeConnections(ExportOperationInterface operation, List objects) throws MdException, RemoteException
    {
        return 0;
    }

    public int exportContent(ExportOperationInterface operation, List objects) throws TransportException, IOException, MdException
    {
        return 0;
    }

    public JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation)
    {
        return null;
    }

    public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation)
    {
        return null;
    }

    public void saveSettings()
    {
    }

    public Class[] getConnectionTypes()
    {
        return new Class[0];
    }
}
