/*
 * Stand-in for the management console's logical-type framework (stubs/): a type's factory of logical
 * objects, property tabs and context actions.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Action;

public interface ObjectFactoryInterface
{
    LogicalObjectInterface createItemFromMetadataObject(Root root) throws RemoteException, LogicalTypeException;

    /** The tabs of the Properties dialog (Swing components, the first one the General tab). */
    List getPropertyTabs(LogicalObjectInterface logicalObject, Root root, Config config) throws MdException, RemoteException;

    Factory getFactory();

    LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizard, Config config)
        throws MdException, IllegalArgumentException, RemoteException;

    Action[] getActions(LogicalObjectInterface logicalObject, Root root, Config config) throws RemoteException;

    Action[] getActions(LogicalObjectInterface[] logicalObjects, Root[] roots, Config config) throws RemoteException;
}
