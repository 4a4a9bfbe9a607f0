/*
 * Stand-in for the platform's information services (stubs/): the information service of the console
 * user, with the one metadata server.
 */
package com.ralnoro.services.information;

import java.util.Collections;
import java.util.List;

public class InformationService implements InformationServiceInterface
{
    private static final InformationService INSTANCE = new InformationService();

    public static InformationService getInstance()
    {
        return INSTANCE;
    }

    public List<ServerInterface> getServers()
    {
        return Collections.<ServerInterface>singletonList(MetadataServer.getInstance());
    }
}
