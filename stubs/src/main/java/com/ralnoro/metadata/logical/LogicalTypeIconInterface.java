/*
 * Stand-in for the management console's logical-type framework (stubs/): a type that says whether the
 * console should take the objects' icons from the type.
 */
package com.ralnoro.metadata.logical;

public interface LogicalTypeIconInterface
{
    boolean isIconLoadedFromType();
}
