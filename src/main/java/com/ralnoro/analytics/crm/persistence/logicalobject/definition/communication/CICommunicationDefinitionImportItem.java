/*
 * Import item for communication definitions; it is marked ready for import at construction, needs
 * no BC content, and carries a response UUID list set and read by callers.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

import java.util.List;

public class CICommunicationDefinitionImportItem extends CIDefinitionImportItem
{
	/**
	 * Untyped list that stays null until setResponseUUIDs is called.
	 */
	private List responseUUIDs;
	
	public CICommunicationDefinitionImportItem (String name, String id, TransportableTypeInterface type) {
		super(name, id, type);
		readyForImportUse = true;
		this.setBCContentRequired(false);
	    }


	/**
	 * @return the responseUUIDs
	 */
	public List getResponseUUIDs() {
		return responseUUIDs;
	}


	/**
	 * @param responseUUIDs the responseUUIDs to set
	 */
	public void setResponseUUIDs(List responseUUIDs) {
		this.responseUUIDs = responseUUIDs;
	}

}
