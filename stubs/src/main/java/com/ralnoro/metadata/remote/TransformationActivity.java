/*
 * Stand-in for the metadata server's remote object model (stubs/): an activity (campaign or diagram).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationActivity extends Transformation
{
    /** The steps (cells and nodes) of the activity. */
    AssociationList getSteps() throws MdException, RemoteException;
}
