/*
 * Builds the connection panel used when seedlists are promoted, listing Information Map
 * connections for each seedlist. The panel supplies resource texts, a selection type and a
 * comparator to its filtered-panel base class. The comparator matches a source connection to a
 * target by comparing the target object's metadata path with the source's recorded path.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist;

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

/**
 * Specialized connection panel for seedlist export/import operations. Shows Information Maps associated
 * with seedlist tables.
 */
@SuppressWarnings({"rawtypes"})
public class CISeedListConnectionPanel extends CIFilteredConnectionPanel {
	private static final long serialVersionUID = 1L;

	public CISeedListConnectionPanel(ImportOperationInterface operation, ConnectionTypeInterface type) {
		// "CISeedList" is the same key used by CISeedListConnectionType and by the import
		// listener's ordered-import registration, so this panel, the connection type and the
		// importer all refer to one connection kind.
		super(operation, type, "CISeedList");
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public String getDefaultSelectionValue() {
		// The choice selected by default is the resource text stored under the no-connection key.
		return CILogicalObjectResources.getResource("CICONPANEL.NoConnection.txt");
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public String getHelpTopicSuffix() {
		return "";
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public String getPanelBorderLabel() {
		return CILogicalObjectResources.getResource("CICONPANEL.SeedList.Border.Label.txt");
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public String getPanelDescription() {
		return CILogicalObjectResources.getResource("CICONPANEL.SeedList.Panel.Desc.txt");
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public String getPanelTitle() {
		return CILogicalObjectResources.getResource("CICONPANEL.SeedList.Panel.Title.txt");
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public int getSelectionType() {
		return 1;
	}

	/** @see com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel **/
	public Comparator getSourceTargetComparator() {
		// A new comparator is returned on each call; it keeps no state, so separate instances
		// behave the same.
		return new SeedListComparator();
	}

	/**
	 * Compare the source and target objects
	 */
	class SeedListComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			// The result stays -1 when the argument types are not source then target, when the
			// target has no path URL, or when resolving the target fails.
			int rc = -1;
			if ((obj1 instanceof SourceConnectionInterface)
					&& (obj2 instanceof TargetConnectionInterface)) {
				SourceConnectionInterface source = (SourceConnectionInterface) obj1;
				ConnectionPointInterface srcPoint = source.getConnectionPoint();
				String sourcePath = srcPoint.getSourcePath();
				TargetConnectionInterface target = (TargetConnectionInterface) obj2;
				// The target's metadata object is cast to Root because the platform smart-object
				// lookup below takes a Root.
				Root trgObject = (Root) target.getMetadataObject();
				
				// get the path of the target to do the comparison with the source
				MetadataInterface trgSmartObject;
				try {
					// A RemoteException or ServiceException thrown here or while reading the path
					// is swallowed, and the call still returns -1, so a target that cannot be
					// resolved is treated as a non-match.
					trgSmartObject = UtilPlatformServices.getSmartObject(trgObject);
					PathUrl targetPath = trgSmartObject.getPathUrl();
					
					if (targetPath != null) {
						String targetPathString = targetPath.toString();
						// For example, a target path "/Shared/Maps/Customers" and a source path
						// "/Shared/Maps/Customers" give 0, which is a match. Any other pair gives
						// the sign of their String.compareTo.
						rc = targetPathString.compareTo(sourcePath);
					}
				} catch (RemoteException e) {
				} catch (ServiceException e) {
				}
				
			}
			
			return rc;
  }

}
}
