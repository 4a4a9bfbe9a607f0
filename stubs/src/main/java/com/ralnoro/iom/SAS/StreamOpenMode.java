/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): how IFileref.OpenBinaryStream opens the file.
 */
package com.ralnoro.iom.SAS;

public enum StreamOpenMode
{
    StreamOpenModeForReading,
    StreamOpenModeForWriting
}
