/*
 * Gives response definitions their own export item type; it adds nothing and forwards name, id and
 * type to the definition export item.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;

public class CIResponseDefinitionExportItem extends CIDefinitionExportItem {
  public CIResponseDefinitionExportItem( String name, String id, TransportableTypeInterface type ) {
    super( name, id, type );
  }

}
