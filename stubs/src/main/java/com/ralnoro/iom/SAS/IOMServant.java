/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the local base of the stand-in's CORBA
 * objects (workspace, services, filerefs, streams). They live in this JVM: no ORB, no delegate.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.portable.ObjectImpl;

abstract class IOMServant extends ObjectImpl
{
    private final String _id;

    IOMServant(String interfaceName)
    {
        _id = "IDL:SAS/" + interfaceName + ":1.0";
    }

    public String[] _ids()
    {
        return new String[] { _id };
    }

    public boolean _is_a(String repositoryId)
    {
        return _id.equals(repositoryId);
    }

    /** A local object: releasing the reference frees nothing. */
    public void _release()
    {
    }

    public boolean _is_local()
    {
        return true;
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + _id + "]";
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }

    public boolean equals(Object other)
    {
        return this == other;
    }
}
