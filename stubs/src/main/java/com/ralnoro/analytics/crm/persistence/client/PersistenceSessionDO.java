/*
 * Stand-in for the product's persistence layer (stubs/): the persistence session of a smart object: the
 * repository it lives in and the user working on it.
 */
package com.ralnoro.analytics.crm.persistence.client;

import java.io.Serializable;

import com.ralnoro.services.information.RepositoryInterface;

public class PersistenceSessionDO implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final transient RepositoryInterface _omrRepository;
    private final String _userName;

    public PersistenceSessionDO(RepositoryInterface omrRepository, String userName)
    {
        _omrRepository = omrRepository;
        _userName = userName;
    }

    public RepositoryInterface getOmrRepository()
    {
        return _omrRepository;
    }

    public String getUserName()
    {
        return _userName;
    }
}
