/*
 * Stand-in for the platform's user services (stubs/): the context of the console user, the repository's
 * current user (MdRepository.getInstance().getCurrentUser()), with the one metadata server and a session.
 */
package com.ralnoro.services.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.session.SessionContextInterface;

public class UserContext implements UserContextInterface
{
    private static UserContext _default;

    private final MdRepository _repository;
    private final MdUser _user;
    private final List<UserIdentityInterface> _identities = new ArrayList<UserIdentityInterface>();
    private final SessionContext _session = new SessionContext();
    private RemoteCallbackHandler _challengeHandler;

    private UserContext(MdRepository repository, MdUser user)
    {
        _repository = repository;
        _user = user;
        for (MdUser.Identity identity : user.getIdentities())
            _identities.add(new UserIdentity(identity.getPrincipal(), identity.getCredential(), identity.getDomain(),
                identity.isPrimary()));
    }

    /** The console user's context; null when no user is signed in to the repository. */
    public static synchronized UserContext getDefault()
    {
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getCurrentUser();
        if (user == null)
            return null;
        if (_default == null || _default._repository != repository || _default._user != user)
            _default = new UserContext(repository, user);
        return _default;
    }

    public static InformationServiceInterface getInformationService()
    {
        return InformationService.getInstance();
    }

    public MdUser getUser()
    {
        return _user;
    }

    public String getName()
    {
        return _user.getName();
    }

    public ServerInterface getAuthServer() throws ServiceException
    {
        MetadataServer server = MetadataServer.getInstance();
        if (server.getMdRepository() != _repository)
            throw new ServiceException("The user " + _user.getName() + " is no longer signed in");
        return server;
    }

    public List<ServerInterface> getServers() throws ServiceException
    {
        return Collections.singletonList(getAuthServer());
    }

    public List<UserIdentityInterface> getIdentities()
    {
        return _identities;
    }

    public void addIdentity(UserIdentityInterface identity)
    {
        if (identity != null && !_identities.contains(identity))
            _identities.add(identity);
    }

    public SessionContextInterface getSessionContext()
    {
        return _session;
    }

    public boolean isInGroup(String group)
    {
        return _user.getGroups().contains(group);
    }

    public boolean isInRole(String role)
    {
        return _user.getRoles().contains(role);
    }

    public RemoteCallbackHandler getChallengeCallbackHandler()
    {
        return _challengeHandler;
    }

    public void setChallengeCallbackHandler(RemoteCallbackHandler handler)
    {
        _challengeHandler = handler;
    }

    public String toString()
    {
        return "UserContext[" + _user.getName() + "]";
    }
}
