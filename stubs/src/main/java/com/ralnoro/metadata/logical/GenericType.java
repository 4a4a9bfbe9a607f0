/*
 * Stand-in for the management console's logical-type framework (stubs/): the console's own logical type of a
 * public type that no plug-in registered (e.g. CIBusinessContextRecord, CICalculatedItem): its objects are
 * plain logical objects (name, attributes, the console's rename and delete), with no plug-in actions or tabs.
 * Such an object (e.g. another product's RTDMActivity that a decision process depends on) goes into a package
 * as it stands (its metadata, no content); the import passes over it, as its own product's plug-in imports it.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.promotion.AbstractExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

class GenericType extends Type implements TransportableTypeInterface
{
    private final Object _exportListener = new AbstractExportListener(this)
    {
    };

    private final Object _importListener = new ImportListener(this)
    {
    };

    GenericType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        super(factory, tdi);
    }

    public Object getExportListener()
    {
        return _exportListener;
    }

    public Object getImportListener()
    {
        return _importListener;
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
