/*
 * Stand-in for the stored-process service (stubs/): the options of a new stored-process service object (the
 * plug-in sets none).
 */
package com.ralnoro.services.storedprocess.metadata;

public class StoredProcessOptions
{
    public StoredProcessOptions()
    {
    }
}
