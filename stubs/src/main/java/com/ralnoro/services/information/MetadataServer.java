/*
 * Stand-in for the platform's information services (stubs/): the metadata server over the in-memory
 * repository. Searches and fetches give the smart objects (MdViews.getSmartObject) of the stored objects
 * that the current user may read (ReadMetadata).
 */
package com.ralnoro.services.information;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.browse.BrowseObject;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentity;
import com.ralnoro.services.user.UserIdentityInterface;

public class MetadataServer implements MetadataServerInterface
{
    private static final Pattern SELECT = Pattern.compile("@(\\w+)\\s*=\\s*'([^']*)'");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static MetadataServer _instance;

    private final MdRepository _repository;

    private MetadataServer(MdRepository repository)
    {
        _repository = repository;
    }

    /** The server of the current repository (MdRepository.getInstance()). */
    public static synchronized MetadataServer getInstance()
    {
        MdRepository repository = MdRepository.getInstance();
        if (_instance == null || _instance._repository != repository)
            _instance = new MetadataServer(repository);
        return _instance;
    }

    public MdRepository getMdRepository()
    {
        return _repository;
    }

    public List search(FilterInterface filter) throws ServiceException
    {
        if (filter == null)
            throw new ServiceException("null filter");
        List<MetadataInterface> found = new ArrayList<MetadataInterface>();
        for (MdEntity entity : _repository.getEntities())
        {
            if (entity.isDeleted())
                continue;
            if ("TextStore".equals(entity.getMetadataType()) && !"TextStore".equals(filter.getOMRType()))
                continue;
            if (matches(filter, entity) && canRead(entity))
                found.add(MdViews.getSmartObject(entity));
        }
        return found;
    }

    /** Whether the object matches the filter (a Filter decides itself; else its type and XMLSelect). */
    public static boolean matches(FilterInterface filter, MdEntity entity)
    {
        if (filter instanceof Filter)
            return ((Filter) filter).accept(entity);
        String type = filter.getOMRType();
        if (type != null && !type.equals(entity.getMetadataType()))
            return false;
        String select = filter.getXMLSelectString();
        if (select != null)
        {
            Matcher m = SELECT.matcher(select);
            while (m.find())
            {
                if (!m.group(2).equals(Filter.attribute(entity, m.group(1))))
                    return false;
            }
        }
        return true;
    }

    /** Whether the current user may read the object. */
    public boolean canRead(MdEntity entity)
    {
        return entity.isAuthorized(_repository.getCurrentUser(), "ReadMetadata");
    }

    public MetadataInterface fetch(String key) throws ServiceException
    {
        return fetch(key, false);
    }

    public MetadataInterface fetch(String key, boolean refresh) throws ServiceException
    {
        MdEntity entity = entity(key);
        return entity == null ? null : MdViews.getSmartObject(entity);
    }

    public BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException
    {
        MdEntity entity = entity(key);
        if (entity == null)
            throw new ServiceException("No object " + key + " in the repository");
        return new BrowseObject(entity);
    }

    /** The object of the key "<id>/<metadataType>" or "<id>"; refused when the user may not read it. */
    private MdEntity entity(String key) throws ServiceException
    {
        if (key == null)
            throw new ServiceException("null key");
        int slash = key.indexOf('/');
        String id = slash < 0 ? key : key.substring(0, slash);
        String type = slash < 0 ? null : key.substring(slash + 1);
        MdEntity entity = _repository.getEntity(id);
        if (entity == null || entity.isDeleted() || (type != null && type.length() > 0
            && !type.equals(entity.getMetadataType())))
            return null;
        if (!canRead(entity))
            throw new ServiceException("The user " + userName() + " does not have ReadMetadata permission on "
                + entity.getName());
        return entity;
    }

    private String userName()
    {
        MdUser user = _repository.getCurrentUser();
        return user == null ? "(none)" : user.getName();
    }

    public List<RepositoryInterface> getRepositories(boolean all)
    {
        return Collections.<RepositoryInterface>singletonList(MetadataRepository.of(_repository));
    }

    public String getHost()
    {
        return _repository.getHost();
    }

    public String getPort()
    {
        return _repository.getPort();
    }

    /** A one-time password for the signed-in user. */
    public UserIdentityInterface generatePassword(String domain) throws ServiceException
    {
        MdUser user = _repository.getCurrentUser();
        if (user == null)
            throw new ServiceException("No user is signed in");
        String password = "{sasotp}" + new BigInteger(64, RANDOM).toString(16);
        return new UserIdentity(user.getName(), password, domain == null ? "DefaultAuth" : domain, false);
    }

    public UserContextInterface getUserContext()
    {
        return UserContext.getDefault();
    }

    public IdentityInfo getIdentityInfo() throws ServiceException
    {
        MdUser user = _repository.getCurrentUser();
        if (user == null)
            throw new ServiceException("No user is signed in");
        return new IdentityInfo(user.getName(), new ArrayList<String>(user.getUserClasses()));
    }

    public boolean equals(Object o)
    {
        return o instanceof MetadataServer && ((MetadataServer) o)._repository == _repository;
    }

    public int hashCode()
    {
        return System.identityHashCode(_repository);
    }

    public String toString()
    {
        return "MetadataServer[" + _repository.getHost() + ":" + _repository.getPort() + "]";
    }
}
