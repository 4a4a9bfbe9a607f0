/*
 * Supplies the connection panel used when importing response definitions, built on the filtered
 * connection panel base class. The constructor hands the base class the "CIResponseDefinition"
 * type key and a folder path. The overrides return resource-bundle text for the border,
 * description, title and default "no connection" choice. Its comparator matches a source
 * connection against a target connection by comparing the target's metadata path with the source
 * connection point's path.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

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

public class CIResponseDefinitionConnectionPanel extends CIFilteredConnectionPanel {
	private static final long serialVersionUID = 1L;

  /**
   * The ordering is one-sided: only a source in the first argument and a target in the second can
   * give anything other than -1. Any other pairing, a null target path, or a remote or service
   * failure returns -1.
   */
  class ResponseDefinitionComparator implements Comparator {
    /**
     * Sorts by the path URL of the target object (the location where the content resides).
     * Returns -1 when the objects are not a source/target pair or the path cannot be resolved.
     */
    public int compare( Object obj1, Object obj2 ) {
      int rc = -1;
      if( obj1 instanceof SourceConnectionInterface && obj2 instanceof TargetConnectionInterface ) {
        SourceConnectionInterface source = (SourceConnectionInterface) obj1;
        ConnectionPointInterface srcPoint = source.getConnectionPoint();
        String sourcePath = srcPoint.getSourcePath();

        TargetConnectionInterface target = (TargetConnectionInterface) obj2;
        // The target's metadata object is cast to Root outside the try block, so a different type
        // throws ClassCastException out of compare.
        Root trgObject = (Root) target.getMetadataObject();
        MetadataInterface trgSmartObject;
        try {
          trgSmartObject = UtilPlatformServices.getSmartObject( trgObject );

          PathUrl targetPath = trgSmartObject.getPathUrl();
          if( targetPath != null ) {
            String targetPathString = targetPath.toString();

            // For example, a target path "/A/B" against a source path "/A/B" gives 0, and "/A/C"
            // against "/A/B" gives a positive value.
            rc = targetPathString.compareTo( sourcePath );
          }
        } catch( RemoteException e ) {
          // keep the default ordering
        } catch( ServiceException e ) {
          // keep the default ordering
        }
      }
      return rc;
    }

  }

  public CIResponseDefinitionConnectionPanel( ImportOperationInterface operation, ConnectionTypeInterface type ) {
    // The backslash-separated folder path is turned into a forward-slash path before it reaches
    // the base class, so "X\\Y" becomes "X/Y".
    super( operation, type, "CIResponseDefinition", "Products\\SAS Customer Intelligence".replace( "\\", "/" ) );
  }

  @Override
  public String getDefaultSelectionValue() {
    return CILogicalObjectResources.getResource( "CICONPANEL.NoConnection.txt" );
  }

  @Override
  public String getHelpTopicSuffix() {
    return ""; // no help topic is available so return the empty string
  }

  @Override
  public String getPanelBorderLabel() {
    return CILogicalObjectResources.getResource( "CICONPANEL.ResponseDefinition.Border.Label.txt" );
  }

  @Override
  public String getPanelDescription() {
    return CILogicalObjectResources.getResource( "CICONPANEL.ResponseDefinition.Panel.Desc.txt" );
  }

  @Override
  public String getPanelTitle() {
    return CILogicalObjectResources.getResource( "CICONPANEL.SeedList.Panel.Title.txt" );
  }

  @Override
  public int getSelectionType() {

    return 1;
  }

  @Override
  public Comparator getSourceTargetComparator() {
    // Each call returns a new comparator, and being an inner class, it holds a reference to this
    // panel.
    return new ResponseDefinitionComparator();
  }
}
