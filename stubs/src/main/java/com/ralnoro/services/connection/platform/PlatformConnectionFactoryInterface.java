/*
 * Stand-in for the platform connection services (stubs/): a factory of connections to one logical server.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;

public interface PlatformConnectionFactoryInterface
{
    /** Connects the user; a user the repository does not know is refused (LoginException). */
    ConnectionInterface getConnection(UserContextInterface userContext) throws ConnectionFactoryException;
}
