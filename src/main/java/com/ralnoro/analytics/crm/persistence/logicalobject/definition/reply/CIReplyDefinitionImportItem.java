package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

import java.util.List;

/**
 * This is a promotion type extension, used to extend the Import process for Reply Definition objects
 */
public class CIReplyDefinitionImportItem extends CIDefinitionImportItem
{
    /**
     * Null until setResponseUUIDs is called.
     */
    private List responseUUIDs;

    /**
     * Calls the superclass constructor, sets the ready-for-import status and
     * marks the BC content as not required.
     */
    public CIReplyDefinitionImportItem(String name, String id, TransportableTypeInterface type)
    {
        super(name, id, type);
        // Every reply import item is ready for import as soon as it is built, and never requires
        // BC content.
        readyForImportUse = true;
        setBCContentRequired(false);
    }

    /**
     * Returns the responseUUIDs to add back to the imported object
     * @return - List of new UUIDs to add to the object
     */
    public List getResponseUUIDs(){
        // Returns the stored list itself, or null if none was set.
        return responseUUIDs;
    }

    /**
     * Set the responseUUIDs
     */
    public void setResponseUUIDs(List responseUUIDs){
        this.responseUUIDs = responseUUIDs;
    }
}
