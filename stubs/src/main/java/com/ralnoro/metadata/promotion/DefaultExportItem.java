/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an export item; the
 * export operation sets its operation, source folders and metadata type when it adds the item.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class DefaultExportItem extends DefaultPromotionItem implements ExportItemInterface
{
    private ExportOperationInterface _exportOperation;
    private boolean _dependent;

    public DefaultExportItem(String name, String id, TransportableTypeInterface type)
    {
        super(name, id, type);
    }

    public ExportOperationInterface getExportOperation()
    {
        return _exportOperation;
    }

    public void setExportOperation(ExportOperationInterface exportOperation)
    {
        _exportOperation = exportOperation;
    }

    /** Whether the object was added as a dependent (related object) of another one. */
    public boolean isDependent()
    {
        return _dependent;
    }

    public void setDependent(boolean dependent)
    {
        _dependent = dependent;
    }
}
