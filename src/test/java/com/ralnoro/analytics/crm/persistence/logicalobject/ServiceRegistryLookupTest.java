/*
 * Checks where OMREnvironmentFactory.init finds the service registry URL. It comes from the
 * registered service in the sample metadata, or from the sas.crm.serviceRegistry system property
 * once that entity is deleted.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.persistence.logicalobject.spring.OMREnvironmentFactory;
import com.ralnoro.metadata.remote.MdRepository;

import org.junit.Test;

/** The client set-up finds the service registry URL in the metadata registry. */
public class ServiceRegistryLookupTest extends CITestCase
{
    @Test
    public void initFindsTheServiceRegistryUrl() throws Exception
    {
        OMREnvironmentFactory factory = new OMREnvironmentFactory();
        factory.init();
        assertEquals("http://localhost/SASWIPServices/remote/ServiceRegistry", factory.getServiceRegistry());
    }

    @Test
    public void initFallsBackToTheSpringPropertiesWhenTheMetadataHasNoRegistry() throws Exception
    {
        MdRepository repository = MdRepository.getInstance();
        // Deletes the first RegisteredService entity found, so the metadata lookup has no registry
        // and init has to fall back to the property.
        repository.delete(repository.find(null, "RegisteredService", null, null).get(0));
        System.setProperty("sas.crm.serviceRegistry", "http://registryhost/ServiceRegistry");
        try
        {
            OMREnvironmentFactory factory = new OMREnvironmentFactory();
            factory.init();
            assertEquals("http://registryhost/ServiceRegistry", factory.getServiceRegistry());
        }
        finally
        {
            // Cleared in finally so the property does not leak into later tests in the same JVM.
            System.clearProperty("sas.crm.serviceRegistry");
        }
    }
}
