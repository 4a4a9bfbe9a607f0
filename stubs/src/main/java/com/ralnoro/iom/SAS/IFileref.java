/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): an assigned fileref.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileref extends org.omg.CORBA.Object
{
    IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;
}
