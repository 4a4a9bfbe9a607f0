/*
 * Supplies the treatment-specific settings of a filtered connection panel: a fixed type key, a
 * selection type of 1, an empty help suffix, resource-based labels, and a comparator for source
 * and target connections. The comparator pairs a source connection with a target connection by
 * comparing the source path against the path URL of the target's metadata object. It resolves that
 * path URL through the platform smart-object service.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnectionInterface;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.Comparator;

public class CITreatmentConnectionPanel extends CIFilteredConnectionPanel {

   private static final long serialVersionUID = 1L;

   public CITreatmentConnectionPanel(ImportOperationInterface importOperationInterface, ConnectionTypeInterface associationTypeInterface) {
       // The type key "CITreatment" is fixed here, so callers supply only the import operation and
       // the association type.
       super(importOperationInterface, associationTypeInterface, "CITreatment");
   }

   public String getDefaultSelectionValue() {
      return CILogicalObjectResources.getResource("CICONPANEL.NoConnection.txt");
   }

   public String getHelpTopicSuffix() {
       return "";
   }

   public String getPanelBorderLabel() {
      return CILogicalObjectResources.getResource("CICONPANEL.Treatment.Border.Label.txt");
   }

   public String getPanelDescription() {
      return CILogicalObjectResources.getResource("CICONPANEL.Treatment.Panel.Desc.txt");
   }

   public String getPanelTitle() {
      return CILogicalObjectResources.getResource("CICONPANEL.Treatment.Panel.Title.txt");
   }

   public int getSelectionType() {
       return 1;
   }

   /**
    * Each call builds a new comparator; it has no fields, so any instance orders connections the
    * same way.
    */
   public Comparator getSourceTargetComparator() {
       return new TreatmentComparator();
   }

   class TreatmentComparator implements Comparator {

       /**
        * Returns -1 unless obj1 is a source connection and obj2 is a target connection whose
        * metadata object has a path URL. In that case the target path string is compared lexically
        * with the source path, so 0 marks a matching pair. For example, target "/A/B" against
        * source "/A/B" gives 0, while target "/A/C" against source "/A/B" gives a positive value.
        * The result isn't symmetric: swapped arguments give -1.
        */
       public int compare(Object obj1, Object obj2) {
           int rc = -1;

           if (obj1 instanceof SourceConnectionInterface && obj2 instanceof TargetConnectionInterface) {

               // What we are looking for is a match between the source and target object paths.

               SourceConnectionInterface source = (SourceConnectionInterface) obj1;
               ConnectionPointInterface srcPoint = source.getConnectionPoint();
               String sourcePath = srcPoint.getSourcePath();

               TargetConnectionInterface target = (TargetConnectionInterface) obj2;
               // Only RemoteException and ServiceException are caught below. A failed cast to Root
               // here, or an exception from the source calls above, reaches the caller instead of
               // becoming -1.
               Root trgObject = (Root) target.getMetadataObject();

               try {
                   MetadataInterface trgSmartObject = UtilPlatformServices.getSmartObject(trgObject);
                   PathUrl targetPath = trgSmartObject.getPathUrl();
                   // A target without a path URL falls through to the default -1, as a caught
                   // service failure does.
                   if (null != targetPath) {
                       String targetPathString = targetPath.toString();
                       return targetPathString.compareTo(sourcePath);
                   }

               } catch (RemoteException e) {
                   // Ignore.  These are only used for sorting.
               } catch (ServiceException e) {
                   // Ignore. These are only used for sorting.
               }

           }

           return rc;
       }
   }

}
