package com.ralnoro.analytics.crm.persistence.logicalobject.spring;

import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.spring.client.SASEnvironmentFactory;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.registry.dao.MetadataRegistryDAO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates remote services using various opened accessors to provide a more environment-sensitive service.
 * 
 * By querying various resources in the OMR, the factory tries to find the environment this JVM should
 * be participating in.  By way of a service which itself can provide connection information, the factory
 * will ask for a service registry.  Once a service registry is known, the factory is then responsible
 * for constructing services or a creating new client factory which itself construct the services.  
 *
 */
public class OMREnvironmentFactory extends SASEnvironmentFactory
{
	private static final Log LOGGER = LogFactory.getLog(com.ralnoro.analytics.crm.spring.client.SASEnvironmentFactory.class);

	/**
	 * Looks for the service registry in a fixed order: environment file, then metadata, then
	 * Spring properties. Each source is tried only while no registry has been found.
	 */
	public void init() throws UserException
	{
	   // Repeated calls return at once once a registry is set, so init is idempotent.
	   if(_serviceRegistry != null)
	   {
	      return;
	   }
	   // try to find a property or file that can tell us our clientName
	   tryEnvironmentFile();
	   
	   if (_serviceRegistry == null)
	   {
		  try
		  {
		     tryOMR();
		  }
		  catch (UserException e)
		  {
		     // A metadata failure is only logged, so the Spring-properties fallback still runs.
		     LOGGER.debug("Unable to find service registry from metadata", e);
		  }
	   }
	   if(_serviceRegistry == null)
	   {
	      trySpringProperties();
	   }
	   // This may log null if no source produced a registry; init does not throw in that case.
	   LOGGER.debug("Using service registry " + _serviceRegistry);
	}
	
	/**
	 * Tries to use OMR to find the service.
	 * @throws UserException 
	 */
	protected void tryOMR() throws UserException
	{
		// Any failure here is wrapped as FAILED_TO_FIND_ENVIRONMENT, including failures in
		// building the registry DAO or in reading the service URL.
		try
		{
			// Get our own Metadata Registry
			MetadataRegistryDAO mr = new MetadataRegistryDAO();
			mr.setInformationService(CorePlatformServices.getInformationService());
			mr.setUser(UtilPlatformServices.getUserContext());
			// Information service and user must be set before init.
			mr.init();

			// get the service registry
			RegisteredService service = mr.getServiceByInterface(ServiceRegistryInterface.class.getName());
			if (service == null)
			{
				// Second lookup uses the registry interface name under the
				// com.ralnoro.svcs.registry package rather than the client class name.
				service = mr.getServiceByInterface("com.ralnoro.svcs.registry.ServiceRegistryInterface");
			}
		    String url = service.getUrl();
			setServiceRegistry(url);
		}
		catch(Exception e)
		{
			throw new UserException(ErrorCode.FAILED_TO_FIND_ENVIRONMENT, "Bad Configuration", e);
		}
	}

}
