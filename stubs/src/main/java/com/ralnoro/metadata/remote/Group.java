/*
 * Stand-in for the metadata server's remote object model (stubs/): a group (definitions, campaign groups,
 * business contexts, treatment campaign sets, report exports...).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Group extends PrimaryType
{
    AssociationList getMembers() throws RemoteException;
}
