/*
 * Stand-in for the management console's logical-type framework (stubs/): tells a rename or delete whether
 * it may ask the user.
 */
package com.ralnoro.metadata.logical;

public interface OperationUserInteractionInterface
{
    boolean isUserInteractionSupported();
}
