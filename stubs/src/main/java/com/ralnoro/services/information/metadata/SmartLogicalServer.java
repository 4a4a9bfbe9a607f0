/*
 * Stand-in for the platform's information services (stubs/): the smart object of a logical server.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdEntity;

public class SmartLogicalServer extends SmartObject implements LogicalServerInterface
{
    public SmartLogicalServer(MdEntity entity)
    {
        super(entity);
    }
}
