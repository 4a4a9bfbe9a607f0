/*
 * Stand-in for the platform's information services (stubs/): the permissions of a metadata object,
 * read from its stored entity until discarded.
 */
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;

public class AuthorizationUtil
{
    private MetadataInterface _object;
    private final boolean _inherited;

    public AuthorizationUtil(MetadataInterface object, boolean inherited)
    {
        if (MdViews.getEntity(object) == null)
            throw new IllegalArgumentException("Not a repository object: " + object);
        _object = object;
        _inherited = inherited;
    }

    public MetadataInterface getMetadataInterface()
    {
        checkNotDiscarded();
        return _object;
    }

    /** The principals (users and groups) with explicit permissions on the object. */
    public List<String> getPrincipals()
    {
        checkNotDiscarded();
        return new ArrayList<String>(entity().getPrincipals());
    }

    /** The permissions granted explicitly to the principal. */
    public Set<String> getGranted(String principal)
    {
        checkNotDiscarded();
        return entity().getGranted(principal);
    }

    /** The permissions denied explicitly to the principal. */
    public Set<String> getDenied(String principal)
    {
        checkNotDiscarded();
        return entity().getDenied(principal);
    }

    public boolean isInherited()
    {
        return _inherited;
    }

    public void discard()
    {
        _object = null;
    }

    private MdEntity entity()
    {
        return MdViews.getEntity(_object);
    }

    private void checkNotDiscarded()
    {
        if (_object == null)
            throw new IllegalStateException("The authorization util has been discarded");
    }
}
