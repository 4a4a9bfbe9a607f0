/*
 * Stand-in for the platform's information services (stubs/): the smart object of an application server
 * context.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdEntity;

public class SmartServerContext extends SmartObject implements ServerContextInterface
{
    public SmartServerContext(MdEntity entity)
    {
        super(entity);
    }

    public String getIdentifier()
    {
        return getEntity().getId();
    }
}
