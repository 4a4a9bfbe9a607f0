/*
 * Stand-in for the platform connection services (stubs/): the configuration of a connection factory, i.e. the
 * logical server to connect to. For a server context (a ServerContext entity of the repository) it is the
 * associated LogicalServer entity with PublicType "LogicalServer.Workspace" (e.g. through UsingComponents); a
 * context without one is refused as an invalid server definition.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.session.SessionContextInterface;

public class PlatformConnectionFactoryConfiguration
{
    public static final String WORKSPACE_SERVER_TYPE = "LogicalServer.Workspace";

    private final LogicalServerInterface _logicalServer;
    private final SessionContextInterface _sessionContext;

    private PlatformConnectionFactoryConfiguration(LogicalServerInterface logicalServer,
            SessionContextInterface sessionContext)
    {
        _logicalServer = logicalServer;
        _sessionContext = sessionContext;
    }

    public static PlatformConnectionFactoryConfiguration createWorkspaceServerFactoryConfiguration(
            ServerContextInterface serverContext, SessionContextInterface sessionContext)
        throws ConnectionFactoryException
    {
        LogicalServerInterface logicalServer = findWorkspaceServer(serverContext);
        if (logicalServer == null)
        {
            throw invalidDefinition("The server context has no logical workspace server.");
        }
        return new PlatformConnectionFactoryConfiguration(logicalServer, sessionContext);
    }

    public static PlatformConnectionFactoryConfiguration createFactoryConfiguration(LogicalServerInterface logicalServer,
            SessionContextInterface sessionContext) throws ConnectionFactoryException
    {
        if (logicalServer == null)
        {
            throw invalidDefinition("No logical server.");
        }
        return new PlatformConnectionFactoryConfiguration(logicalServer, sessionContext);
    }

    public LogicalServerInterface getLogicalServer()
    {
        return _logicalServer;
    }

    public SessionContextInterface getSessionContext()
    {
        return _sessionContext;
    }

    private static LogicalServerInterface findWorkspaceServer(ServerContextInterface serverContext)
        throws ConnectionFactoryException
    {
        if (serverContext == null)
        {
            return null;
        }
        try
        {
            MdEntity context = MdViews.getEntity(serverContext);
            if (context == null)
            {
                return null;
            }
            for (String association : context.getAssociationNames())
            {
                for (MdEntity server : context.getAssociations(association))
                {
                    if ("LogicalServer".equals(server.getMetadataType()) && !server.isDeleted()
                            && WORKSPACE_SERVER_TYPE.equals(server.getPublicType()))
                    {
                        MetadataInterface smartObject = MdViews.getSmartObject(server);
                        if (smartObject instanceof LogicalServerInterface)
                        {
                            return (LogicalServerInterface) smartObject;
                        }
                    }
                }
            }
            return null;
        }
        catch (Exception e)
        {
            throw new ConnectionFactoryException(e.getMessage(), e);
        }
    }

    /** Refused as an invalid server definition (the root is a ConnectionFactoryException). */
    private static ConnectionFactoryException invalidDefinition(String message)
    {
        return new ConnectionFactoryException(message, new ConnectionFactoryException(message));
    }
}
