/*
 * Stand-in for the metadata server's remote object model (stubs/): a step of an activity (a cell node).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationStep extends Transformation
{
    /** The activities holding the step. */
    AssociationList getActivities() throws RemoteException;
}
