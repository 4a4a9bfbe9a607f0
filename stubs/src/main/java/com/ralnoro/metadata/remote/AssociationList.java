/*
 * Stand-in for the metadata server's remote object model (stubs/): the list of the objects of an association
 * (remote views), as read when it was asked for.
 */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AssociationList extends ArrayList
{
    private static final long serialVersionUID = 1L;

    public AssociationList()
    {
    }

    public AssociationList(Collection objects)
    {
        super(objects);
    }
}
