/*
 * Stand-in for the management console's logical-type framework (stubs/): the base of a type's object
 * factory: the type, the objects of interest and the multi-selection default of the context actions.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

import javax.swing.Action;

public abstract class BaseObjectFactory implements ObjectFactoryInterface
{
    /** No actions. */
    public static final Action[] EMPTY_ACTION_ARRAY = new Action[0];

    private final TypeInterface _typeInterface;

    public BaseObjectFactory(TypeInterface type)
    {
        if (type == null)
            throw new IllegalArgumentException("An object factory needs its logical type.");
        _typeInterface = type;
    }

    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    /**
     * Whether the factory handles the metadata object: an object of the type's public type, or one the type
     * says it is interested in.
     */
    public boolean isObjectOfInterest(Root root) throws RemoteException
    {
        if (root == null)
            return false;
        MdEntity entity = MdViews.getEntity(root);
        if (entity != null && !entity.isDeleted() && _typeInterface.getPublicType().equals(entity.getPublicType()))
            return true;
        return _typeInterface.isMetadataObjectOfInterest(root);
    }

    /** One selected object: its own actions; several: none (a factory that offers some overrides this). */
    public Action[] getActions(LogicalObjectInterface[] logicalObjects, Root[] roots, Config config) throws RemoteException
    {
        if (logicalObjects != null && logicalObjects.length == 1)
            return getActions(logicalObjects[0], roots == null || roots.length == 0 ? null : roots[0], config);
        return EMPTY_ACTION_ARRAY;
    }
}
