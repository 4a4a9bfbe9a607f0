/*
 * Stand-in for the platform's information services (stubs/): the smart object of a SAS library
 * (attributes Libref, Engine, Path, IsPreassigned).
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.services.ServiceException;

public class SmartSASLibrary extends SmartObject implements SASLibraryInterface
{
    public SmartSASLibrary(MdEntity entity)
    {
        super(entity);
    }

    public String getLibref()
    {
        return getEntity().getAttribute("Libref");
    }

    /** LIBNAME libref [engine] "path"; */
    public String generateLibref() throws ServiceException
    {
        String libref = getLibref();
        String path = getEntity().getAttribute("Path");
        if (libref == null || path == null)
            throw new ServiceException("The library " + getName() + " has no libref or path");
        String engine = getEntity().getAttribute("Engine");
        return "LIBNAME " + libref + (engine == null ? "" : " " + engine) + " \"" + path + "\";";
    }
}
