package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.persistence.logicalobject.spring.OMREnvironmentFactory;

import org.junit.Test;

/** Job 19: the client set-up finds the service registry URL in the metadata registry. */
public class ServiceRegistryLookupTest extends CITestCase
{
    @Test
    public void initFindsTheServiceRegistryUrl() throws Exception
    {
        OMREnvironmentFactory factory = new OMREnvironmentFactory();
        factory.init();
        assertEquals("http://localhost/SASWIPServices/remote/ServiceRegistry", factory.getServiceRegistry());
    }
}
