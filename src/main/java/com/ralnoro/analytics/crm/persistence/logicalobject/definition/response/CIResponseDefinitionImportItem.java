/*
 * Import item for response definitions that is ready for import use at construction and does not
 * require the content flag that setBCContentRequired controls; generateNewName limits names to 30
 * characters.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ImportRenameInterface;

public class CIResponseDefinitionImportItem extends CIDefinitionImportItem implements ImportRenameInterface {

  public CIResponseDefinitionImportItem( String name, String id, TransportableTypeInterface type ) {
    super( name, id, type );
    readyForImportUse = true;
    setBCContentRequired( false );
  }

  public String generateNewName( String name ) {
    String retName = name;

    // A 41-character name becomes its first 30 characters, names of 30 or fewer are returned
    // unchanged, and a null name throws NullPointerException.
    if( name.length() > 30 ) {
      retName = name.substring( 0, 30 );
    }
    return retName;
  }
}
