/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the base of an import
 * listener. The import operation calls, per type and with the type's items: createImportItem,
 * getSubstitutionTypes / getConnectionTypes (wizard), analyzeObjectsToImport, then (after it has written the
 * target objects) updateObjects and importContent. The defaults: analyzeObjectsToImport refuses items
 * without a target folder (state 0, 8), the other steps do nothing.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class ImportListener
{
    private final TransportableTypeInterface _typeInterface;

    public ImportListener(TransportableTypeInterface type)
    {
        _typeInterface = type;
    }

    /** The type the listener imports. */
    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type)
    {
        return new DefaultImportItem(name, id, type);
    }

    public int analyzeObjectsToImport(ImportOperationInterface operation, List objects) throws MetadataPromotionException
    {
        int rv = 0;
        if (objects == null)
            return rv;
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            ImportItemInterface item = (ImportItemInterface) it.next();
            if (item.getImportState() != ImportItemInterface.STATE_SKIP
                && (item.getTargetPath() == null || item.getTargetPath().length == 0))
            {
                operation.getLogger().error("The object " + item.getName() + " has no target folder.");
                item.setImportState(ImportItemInterface.STATE_SKIP);
                rv = 8;
            }
        }
        return rv;
    }

    public int updateObjects(ImportOperationInterface operation, List objects) throws MetadataPromotionException
    {
        return 0;
    }

    public int importContent(ImportOperationInterface operation, List objects) throws TransportException, IOException
    {
        return 0;
    }

    /** The connection type classes the wizard offers for the type's objects. */
    public Class[] getConnectionTypes()
    {
        return new Class[0];
    }

    /** The substitution type classes the wizard offers for the type's objects. */
    public Class[] getSubstitutionTypes()
    {
        return new Class[0];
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

    /** The validator of new names of the type's objects; null when names need no check. */
    public ImportNameValidatorInterface getImportNameValidatorInterface()
    {
        return null;
    }
}
