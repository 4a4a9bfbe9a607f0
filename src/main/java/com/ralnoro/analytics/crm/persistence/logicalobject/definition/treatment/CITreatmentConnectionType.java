/*
 * Defines the treatment connection type as a folder-member connection type, passing the key
 * "CITreatment" and the promotion interface to the parent. It reports the fixed name "Treatment"
 * and a localized name from resources. It identifies its panel by the fully qualified class name
 * of CITreatmentConnectionPanel.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.PromotionInterface;

public class CITreatmentConnectionType extends AbstractFolderMemberConnectionType {
   
   private static final String TYPE_NAME = "Treatment";
   
   public CITreatmentConnectionType(PromotionInterface promotionInterface) {
      super("CITreatment", promotionInterface);
      
   }

   public String getConnectionTypeName() {
      return TYPE_NAME;
   }

   public String getLocalizedTypeName() {
      return CILogicalObjectResources.getResource("CICONPANEL.Treatment.LinkName.txt");
   }

   public String getPanelName() {
      return CITreatmentConnectionPanel.class.getName();
   }

}
