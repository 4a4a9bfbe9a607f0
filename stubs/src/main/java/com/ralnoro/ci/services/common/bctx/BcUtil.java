/*
 * Stand-in for the product's common services (stubs/): business context helpers.
 */
package com.ralnoro.ci.services.common.bctx;

import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.metadata.MetadataInterface;

public class BcUtil
{
    private BcUtil()
    {
    }

    /** The smart object of the BC record of the BC with the id, or null when there is no such BC. */
    public static MetadataInterface getBcMetadata(String bcId)
    {
        BusinessContextRecord record = new BusinessContextServiceImpl().load(bcId, false);
        if (record == null)
            return null;
        MdEntity entity = MdRepository.getInstance().getEntity(record.getMetadataId());
        return entity == null ? null : MdViews.getSmartObject(entity);
    }
}
