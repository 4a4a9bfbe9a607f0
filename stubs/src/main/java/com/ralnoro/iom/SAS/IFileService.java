/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the file service, which assigns filerefs.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IFileService extends org.omg.CORBA.Object
{
    /**
     * Assigns a fileref: device "TEMP" gives a new temporary file, device "" or "DISK" the file physicalName.
     * fullName receives the path of the file.
     */
    IFileref AssignFileref(String name, String device, String physicalName, String options, StringHolder fullName)
        throws GenericError;

    void DeassignFileref(String name) throws GenericError;
}
