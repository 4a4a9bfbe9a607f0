/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the data service, which holds the libref
 * assignments of the workspace.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.LibraryInUse;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IDataService extends org.omg.CORBA.Object
{
    /** Refuses (LNameNoAssign) a libref that is not assigned. */
    void UseLibref(String name) throws LNameNoAssign, NoLibrary, GenericError;

    void AssignLibref(String name, String engine, String physicalName, String options)
        throws InvalidPName, LNameNoAssign, InvalidLName, GenericError, NoAccessMethod, InvalidEngine, NoLibrary;

    void DeassignLibref(String name) throws LNameNoAssign, GenericError, NoWorkDeassign, LibraryInUse;
}
