/*
 * Stand-in for the stored-process service (stubs/): the smart object of a stored process, a ClassifierMap entity
 * with PublicType "StoredProcess" (MdViews creates it for those entities); newServiceObject gives the service
 * object that runs it (see StoredProcessRunner).
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.services.information.metadata.SmartObject;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.StoredProcessRunner;

public class StoredProcess extends SmartObject
{
    public StoredProcess(MdEntity entity)
    {
        super(entity);
    }

    public StoredProcess2Interface newServiceObject(StoredProcessOptions options)
    {
        return StoredProcessRunner.newServiceObject(getEntity(), options);
    }
}
