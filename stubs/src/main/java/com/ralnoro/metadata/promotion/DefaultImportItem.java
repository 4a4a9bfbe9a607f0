/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an import item; the import
 * operation sets its operation, source and target folders, import state and, once the object is written,
 * its target id. rename also renames the written target object.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

public class DefaultImportItem extends DefaultPromotionItem implements ImportItemInterface
{
    private ImportOperationInterface _importOperation;
    private String[] _targetPath;
    private String _targetID;
    private int _importState = STATE_NEW;
    private boolean _dependent;

    public DefaultImportItem(String name, String id, TransportableTypeInterface type)
    {
        super(name, id, type);
    }

    public ImportOperationInterface getImportOperation()
    {
        return _importOperation;
    }

    public void setImportOperation(ImportOperationInterface importOperation)
    {
        _importOperation = importOperation;
    }

    public String[] getTargetPath()
    {
        return _targetPath == null ? null : (String[]) _targetPath.clone();
    }

    public void setTargetPath(String[] targetPath)
    {
        _targetPath = targetPath == null ? null : (String[]) targetPath.clone();
    }

    public String getTargetID()
    {
        return _targetID;
    }

    public void setTargetID(String targetID)
    {
        _targetID = targetID;
    }

    public int getImportState()
    {
        return _importState;
    }

    public void setImportState(int state)
    {
        if (state < STATE_SKIP || state > STATE_REPLACE)
            throw new IllegalArgumentException("Unknown import state " + state);
        _importState = state;
    }

    /** Renames the item and, once it has been written, its target object. */
    public void rename(String name)
    {
        setName(name);
        MdEntity target = _targetID == null ? null : MdRepository.getInstance().getEntity(_targetID);
        if (target != null && !target.isDeleted())
            target.setName(name);
    }

    /** Whether the object was exported as a dependent (related object) of another one. */
    public boolean isDependent()
    {
        return _dependent;
    }

    public void setDependent(boolean dependent)
    {
        _dependent = dependent;
    }
}
