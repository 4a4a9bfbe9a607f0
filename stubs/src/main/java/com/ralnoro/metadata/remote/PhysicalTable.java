/*
 * Stand-in for the metadata server's remote object model (stubs/): a physical table.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends PrimaryType
{
    String getSASTableName() throws RemoteException;

    /** The schemas (libraries) holding the table. */
    AssociationList getTablePackages() throws RemoteException;
}
