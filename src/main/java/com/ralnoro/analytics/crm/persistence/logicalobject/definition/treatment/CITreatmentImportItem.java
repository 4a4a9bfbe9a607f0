/*
 * An import item for treatments that, after the shared definition-item setup, forbids overwriting
 * and sets BC content as not required.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class CITreatmentImportItem extends CIDefinitionImportItem
{
    public CITreatmentImportItem(String name, String id, TransportableTypeInterface type) {
        super(name, id, type);
        this._allowOverwrite = false;
        this.setBCContentRequired(false);
    }
}
