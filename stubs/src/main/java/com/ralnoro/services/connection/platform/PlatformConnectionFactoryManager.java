/*
 * Stand-in for the platform connection services (stubs/): gives the connection factory of a configuration. Its
 * connections are sessions of the stand-in workspace server (com.ralnoro.iom.SAS.WorkspaceSession); the login is
 * refused for a user that the repository does not know.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.iom.SAS.WorkspaceSession;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.InvalidCredentialsException;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.IOException;

public final class PlatformConnectionFactoryManager
{
    private PlatformConnectionFactoryManager()
    {
    }

    public static PlatformConnectionFactoryInterface getPlatformConnectionFactory(
            PlatformConnectionFactoryConfiguration configuration) throws ConnectionFactoryException
    {
        if (configuration == null || configuration.getLogicalServer() == null)
        {
            throw new ConnectionFactoryException("No logical server configured.");
        }
        return new WorkspaceConnectionFactory(configuration.getLogicalServer());
    }

    private static class WorkspaceConnectionFactory implements PlatformConnectionFactoryInterface
    {
        private final LogicalServerInterface _logicalServer;

        WorkspaceConnectionFactory(LogicalServerInterface logicalServer)
        {
            _logicalServer = logicalServer;
        }

        public ConnectionInterface getConnection(UserContextInterface userContext) throws ConnectionFactoryException
        {
            String userName;
            String serverName;
            try
            {
                userName = userContext == null ? null : userContext.getName();
                serverName = _logicalServer.getName();
            }
            catch (Exception e)
            {
                throw new ConnectionFactoryException(e.getMessage(), e);
            }
            if (userName == null || MdRepository.getInstance().getUser(userName) == null)
            {
                throw new LoginException("The login to " + serverName + " failed.",
                        new InvalidCredentialsException("The user " + userName + " is not known."));
            }
            try
            {
                return new WorkspaceConnection(new WorkspaceSession());
            }
            catch (IOException e)
            {
                throw new ConnectionFactoryException(e.getMessage(), e);
            }
        }
    }

    private static class WorkspaceConnection implements ConnectionInterface
    {
        private final WorkspaceSession _session;

        WorkspaceConnection(WorkspaceSession session)
        {
            _session = session;
        }

        public org.omg.CORBA.Object getObject()
        {
            return _session;
        }

        public void close()
        {
            _session.close();
        }
    }
}
