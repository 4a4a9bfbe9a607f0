/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): a binary stream over the file of a fileref.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.OctetSeqHolder;

public interface IBinaryStream extends org.omg.CORBA.Object
{
    /** Reads at most numBytes bytes into buffer.value; an empty array at the end of the file. */
    void Read(int numBytes, OctetSeqHolder buffer) throws GenericError;

    void Write(byte[] buffer) throws GenericError;

    void Close() throws GenericError;
}
