/*
 * Stand-in for the product's service registry (stubs/): one registered service (name, interface, URL).
 */
package com.ralnoro.svcs.registry.client;

import java.io.Serializable;

public class RegisteredService implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _name;
    private final String _interfaceName;
    private final String _url;

    public RegisteredService(String name, String interfaceName, String url)
    {
        _name = name;
        _interfaceName = interfaceName;
        _url = url;
    }

    public String getName()
    {
        return _name;
    }

    public String getInterfaceName()
    {
        return _interfaceName;
    }

    public String getUrl()
    {
        return _url;
    }

    public String toString()
    {
        return _interfaceName + " at " + _url;
    }
}
