/*
 * Stand-in for the platform's deployment services (stubs/): the core services of the platform.
 */
package com.ralnoro.services.deployment;

import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;

public final class CorePlatformServices
{
    private CorePlatformServices()
    {
    }

    public static InformationServiceInterface getInformationService()
    {
        return InformationService.getInstance();
    }
}
