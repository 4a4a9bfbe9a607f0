/*
 * Stand-in for the management console's logical-type framework (stubs/): what the console knows of a
 * logical type (one per public type): its object factory, icon, labels and the objects it handles.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

import javax.swing.Icon;

public interface TypeInterface
{
    /** The factory of the type's logical objects (created once, then kept). */
    ObjectFactoryInterface getObjectFactory();

    /** The icon of the type for the state (1 = the normal, closed state). */
    Icon getIcon(int state);

    /** The label of the type, as the console shows it. */
    String getDisplayType();

    /** The public type the type serves, e.g. "CICampaign". */
    String getPublicType();

    /** The type name of the type's descriptor, which is its public type (e.g. "CIDecisionEvent"). */
    String getMetadataType();

    /** Whether the type handles this metadata object. */
    boolean isMetadataObjectOfInterest(Root object) throws RemoteException;
}
