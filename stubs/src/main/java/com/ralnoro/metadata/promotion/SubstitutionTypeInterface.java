/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a kind of value of the
 * imported objects (e.g. a path or a library) the wizard lets the user replace; its panel validates the
 * replacement.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

public interface SubstitutionTypeInterface
{
    String getSubstitutionTypeName();

    boolean isSubstitutionRequired(SubstitutionInterface substitution);

    void validate(ValidationResponse response, ImportOperationInterface operation, SubstitutionInterface substitution)
        throws MdException, RemoteException;

    String getLocalizedTypeName();

    /** The class name of the wizard panel of the type. */
    String getPanelName();
}
