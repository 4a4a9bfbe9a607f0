/*
 * Stand-in for the management console's logical-type framework (stubs/): the bare identity of an object
 * (name, id and type); package items are of this kind too.
 */
package com.ralnoro.metadata.logical;

public interface SimpleLogicalObjectInterface
{
    String getName();

    String getID();

    TypeInterface getTypeInterface();
}
