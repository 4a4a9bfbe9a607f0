/*
 * Stand-in for the product's client set-up (stubs/): finds the service registry the client works with:
 * from an environment file (the properties file named by the system property sas.crm.environmentFile,
 * key "serviceRegistry"), then from the OMR (hook for subclasses), then from the Spring properties
 * (the system property sas.crm.serviceRegistry, else the classpath resource sas-environment.properties,
 * key "serviceRegistry").
 */
package com.ralnoro.analytics.crm.spring.client;

import com.ralnoro.analytics.crm.error.client.UserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SASEnvironmentFactory
{
    public static final String ENVIRONMENT_FILE_PROPERTY = "sas.crm.environmentFile";
    public static final String SERVICE_REGISTRY_PROPERTY = "sas.crm.serviceRegistry";
    public static final String SPRING_PROPERTIES_RESOURCE = "sas-environment.properties";
    public static final String SERVICE_REGISTRY_KEY = "serviceRegistry";

    protected String _serviceRegistry;

    public SASEnvironmentFactory()
    {
    }

    public void init() throws UserException
    {
        if (_serviceRegistry != null)
            return;
        tryEnvironmentFile();
        if (_serviceRegistry == null)
            tryOMR();
        if (_serviceRegistry == null)
            trySpringProperties();
    }

    public String getServiceRegistry()
    {
        return _serviceRegistry;
    }

    public void setServiceRegistry(String serviceRegistry)
    {
        _serviceRegistry = serviceRegistry;
    }

    protected void tryEnvironmentFile()
    {
        String file = System.getProperty(ENVIRONMENT_FILE_PROPERTY);
        if (file == null)
            return;
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                readServiceRegistry(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // no readable environment file: the next source is tried
        }
    }

    /** Finding the registry in the metadata server is left to subclasses that know it. */
    protected void tryOMR() throws UserException
    {
    }

    protected void trySpringProperties()
    {
        String value = System.getProperty(SERVICE_REGISTRY_PROPERTY);
        if (value != null && value.trim().length() > 0)
        {
            _serviceRegistry = value.trim();
            return;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = (loader != null ? loader : SASEnvironmentFactory.class.getClassLoader())
            .getResourceAsStream(SPRING_PROPERTIES_RESOURCE);
        if (in == null)
            return;
        try
        {
            try
            {
                readServiceRegistry(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // unreadable properties: no registry from them
        }
    }

    private void readServiceRegistry(InputStream in) throws IOException
    {
        Properties properties = new Properties();
        properties.load(in);
        String value = properties.getProperty(SERVICE_REGISTRY_KEY);
        if (value != null && value.trim().length() > 0)
            _serviceRegistry = value.trim();
    }
}
