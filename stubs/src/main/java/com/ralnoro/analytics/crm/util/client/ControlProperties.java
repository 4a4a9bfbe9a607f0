/*
 * Stand-in for the product's client utilities (stubs/): control settings of the mid-tier client. The
 * stand-in mid-tier runs in the client's own process, i.e. it runs local services (system property
 * sas.crm.midtier.localServices=false says otherwise).
 */
package com.ralnoro.analytics.crm.util.client;

public class ControlProperties
{
    public static final String LOCAL_SERVICES_PROPERTY = "sas.crm.midtier.localServices";

    private ControlProperties()
    {
    }

    public static boolean isMidtierRunningLocalServices()
    {
        return !"false".equalsIgnoreCase(System.getProperty(LOCAL_SERVICES_PROPERTY, "true"));
    }
}
