/*
 * Declares the seedlist connection type under the "CISeedList" key. It pairs a fixed internal type
 * name with a localized display name, and it names CISeedListConnectionPanel as its UI panel.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.PromotionInterface;

public class CISeedListConnectionType
    extends AbstractFolderMemberConnectionType {
	
	private static final String TYPE_NAME = "Seed List";  //$NON-NLS-1$

  public CISeedListConnectionType(PromotionInterface operation) {
    super("CISeedList",operation);  //$NON-NLS-1$
  }

  public String getConnectionTypeName() { return TYPE_NAME; }
  public String getLocalizedTypeName() { return CILogicalObjectResources.getResource("CICONPANEL.SeedList.LinkName.txt"); 
  }
  /**
   * The panel is named by its fully qualified class name string, not by an instance.
   */
  public String getPanelName() { return CISeedListConnectionPanel.class.getName(); }
}
