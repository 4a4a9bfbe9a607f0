/*
 * Stand-in for the management console's logical-type framework (stubs/): the console's own logical type of a
 * public type that no plug-in registered (e.g. CIBusinessContextRecord, CICalculatedItem): its objects are
 * plain logical objects (name, attributes, the console's rename and delete), with no plug-in actions or tabs.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

class GenericType extends Type
{
    GenericType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
    }

    protected ObjectFactoryInterface createObjectFactory()
    {
        return new BaseObjectFactory(this)
        {
            public LogicalObjectInterface createItemFromMetadataObject(Root root) throws RemoteException
            {
                return isObjectOfInterest(root) ? new LogicalObject(root, getTypeInterface(), _factory) : null;
            }

            public List getPropertyTabs(LogicalObjectInterface logicalObject, Root root, Config config)
            {
                return new ArrayList<Object>();
            }

            public Factory getFactory()
            {
                return _factory;
            }

            /** The console creates no objects of a type that no plug-in serves. */
            public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizard, Config config)
            {
                throw new IllegalArgumentException("Objects of the public type " + getPublicType()
                    + " cannot be created here.");
            }

            public Action[] getActions(LogicalObjectInterface logicalObject, Root root, Config config)
            {
                return EMPTY_ACTION_ARRAY;
            }
        };
    }
}
