/*
 * Stand-in for the metadata server's remote object model (stubs/): a database schema.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DatabaseSchema extends RelationalSchema
{
    AssociationList getUsedByPackages(boolean fetch) throws MdException, RemoteException;
}
