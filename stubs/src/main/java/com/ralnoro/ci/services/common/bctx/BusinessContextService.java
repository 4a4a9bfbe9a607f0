/*
 * Stand-in for the product's common services (stubs/): the business context service.
 */
package com.ralnoro.ci.services.common.bctx;

import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;

import java.util.List;

public interface BusinessContextService
{
    /** The record of the BC with the id, or null when there is none. */
    BusinessContextRecord load(String id, boolean withSettings);

    /** Every BC record. */
    List<BusinessContextRecord> loadAll();

    /** The record of the BC whose root data folder holds the folder path, or null. */
    BusinessContextRecord findByFolderPath(String folderPath);
}
