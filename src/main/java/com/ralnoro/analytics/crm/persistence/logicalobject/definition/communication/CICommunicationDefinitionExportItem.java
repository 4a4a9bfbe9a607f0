/*
 * Export item for communication definitions; adds nothing to its base and only passes the name, id
 * and type to the definition export item constructor.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.communication;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class CICommunicationDefinitionExportItem extends CIDefinitionExportItem
{
  public CICommunicationDefinitionExportItem(String name, String id, TransportableTypeInterface type) {
    super(name,id,type);
  }
}
