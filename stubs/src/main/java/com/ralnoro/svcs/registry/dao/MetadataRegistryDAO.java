/*
 * Stand-in for the product's service registry (stubs/): reads the services registered in the metadata
 * registry, i.e. the repository (com.ralnoro.metadata.remote.MdRepository): objects with PublicType
 * "RegisteredService" (any metadata type) and the attributes Interface (the service interface's class
 * name) and Url, e.g.
 *   <ServiceComponent Name="Service Registry" PublicType="RegisteredService"
 *       Interface="com.ralnoro.svcs.registry.client.ServiceRegistryInterface"
 *       Url="http://localhost:7980/SASWIPServices/remote/ServiceRegistry"/>
 */
package com.ralnoro.svcs.registry.dao;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.registry.client.RegisteredService;

public class MetadataRegistryDAO
{
    public static final String PUBLIC_TYPE = "RegisteredService";

    private Object _informationService;
    private UserContextInterface _user;
    private MdRepository _repository;

    public MetadataRegistryDAO()
    {
    }

    public void setInformationService(Object informationService)
    {
        _informationService = informationService;
    }

    public void setUser(UserContextInterface user)
    {
        _user = user;
    }

    /** Connects to the metadata registry; needs the information service and the user set before. */
    public void init()
    {
        if (_informationService == null || _user == null)
            throw new IllegalStateException("The metadata registry needs an information service and a user");
        _repository = MdRepository.getInstance();
    }

    /** The service registered under the interface's class name, or null when none is. */
    public RegisteredService getServiceByInterface(String interfaceName)
    {
        if (_repository == null)
            throw new IllegalStateException("The metadata registry is not initialised");
        for (MdEntity entity : _repository.find(null, PUBLIC_TYPE, null, null))
        {
            if (interfaceName != null && interfaceName.equals(entity.getAttribute("Interface")))
                return new RegisteredService(entity.getName(), interfaceName, entity.getAttribute("Url"));
        }
        return null;
    }
}
