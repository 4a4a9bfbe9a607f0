/*
 * Defines the response definition connection type for promotion. It passes the same
 * "CIResponseDefinition" key as the panel and names that panel class so the two are tied together.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.PromotionInterface;

public class CIResponseDefinitionConnectionType extends AbstractFolderMemberConnectionType {

  /**
   * A fixed, non-localized name, while getLocalizedTypeName supplies the display text from
   * resources.
   */
  private static final String TYPE_NAME = "Response Definition"; //$NON-NLS-1$

  public CIResponseDefinitionConnectionType( PromotionInterface operation ) {
    super( "CIResponseDefinition", operation ); //$NON-NLS-1$
  }

  @Override
  public String getConnectionTypeName() {
    return TYPE_NAME;
  }

  @Override
  public String getLocalizedTypeName() {
    return CILogicalObjectResources.getResource( "CICONPANEL.ResponseDefinition.LinkName.txt" ); //$NON-NLS-1$
  }

  // Implement the ConnectionTypeInterface
  public String getPanelName() {
    // Returns the fully qualified class name of the panel rather than an instance.
    return CIResponseDefinitionConnectionPanel.class.getName();
  }

}
