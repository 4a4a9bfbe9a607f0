/*
 * Stand-in for the management console's logical-type framework (stubs/): an object of the console's tree as
 * its logical type presents it (name, icon, attributes, rename and delete).
 */
package com.ralnoro.metadata.logical;

import java.rmi.RemoteException;

import javax.swing.Icon;

public interface LogicalObjectInterface
{
    String getID();

    String getName();

    /** An attribute of the metadata object, e.g. "Desc"; null when it has none. */
    String getAttributeValue(String attributeName);

    TypeInterface getTypeInterface();

    Factory getFactory();

    Icon getIcon();

    boolean isRenameAllowed() throws LogicalTypeException;

    boolean isDeleteAllowed() throws LogicalTypeException, RemoteException;

    void rename(String name, OperationUserInteractionInterface userInteraction) throws LogicalTypeException, RemoteException;

    boolean delete(OperationUserInteractionInterface userInteraction) throws RemoteException, LogicalTypeException;
}
