/*
 * Stand-in for the management console's logical-type framework (stubs/): an object known only by name, id
 * and type (e.g. a related object of an export item); it cannot be renamed or deleted.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import javax.swing.Icon;

public class SimpleLogicalObject implements SimpleLogicalObjectInterface, LogicalObjectInterface
{
    private final String _name;
    private final String _id;
    private final TypeInterface _typeInterface;

    public SimpleLogicalObject(String name, String id, TypeInterface ti)
    {
        _name = name;
        _id = id;
        _typeInterface = ti;
    }

    public String getName()
    {
        return _name;
    }

    public String getID()
    {
        return _id;
    }

    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    public String getAttributeValue(String attributeName)
    {
        MdEntity entity = MdRepository.getInstance().getEntity(_id);
        return entity == null ? null : entity.getAttribute(attributeName);
    }

    public Factory getFactory()
    {
        return Factory.getInstance();
    }

    public Icon getIcon()
    {
        return _typeInterface == null ? null : _typeInterface.getIcon(1);
    }

    public boolean isRenameAllowed()
    {
        return false;
    }

    public boolean isDeleteAllowed()
    {
        return false;
    }

    public void rename(String name, OperationUserInteractionInterface userInteraction) throws LogicalTypeException
    {
        throw new LogicalTypeException("The object " + _name + " cannot be renamed here.");
    }

    public boolean delete(OperationUserInteractionInterface userInteraction) throws LogicalTypeException
    {
        throw new LogicalTypeException("The object " + _name + " cannot be deleted here.");
    }

    public String toString()
    {
        return _name;
    }
}
