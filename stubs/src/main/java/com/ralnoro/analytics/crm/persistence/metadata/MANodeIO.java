/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a cell node (a
 * TransformationStep of a flow; concise _name, _flowName).
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.metadata.remote.MdEntity;

public class MANodeIO extends MASmartObjectIO implements MANodeIOInterface
{
    public MANodeIO(MdEntity entity)
    {
        super(entity);
    }

    protected Class<?> getConciseClass()
    {
        return NodeConciseInfoDO.class;
    }
}
