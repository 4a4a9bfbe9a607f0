/*
 * Supplies the promotion panel used to link diagram connection points, passing the "CICellNode"
 * type to the filtered superclass. Its border label, title, description and default selection text
 * come from resources. Its comparator decides whether a source connection and a target connection
 * refer to the same diagram by comparing their paths.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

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
 * The promotion tools UI panel component used to assist in specifying linked diagrams.
 */
public class CIDiagramConnectionPanel extends CIFilteredConnectionPanel {

	private static final long serialVersionUID = 1L;
	
	public CIDiagramConnectionPanel(ImportOperationInterface operation, ConnectionTypeInterface type) {
		super(operation, type, "CICellNode");
	}

	public String getDefaultSelectionValue() {
		return CILogicalObjectResources.getResource("CICONPANEL.NoConnection.txt");
	}

	public String getHelpTopicSuffix() {
		return "";
	}

	@Override
	public String getPanelBorderLabel() {
		return CILogicalObjectResources.getResource ("CICONPANEL.DiagramLink.Border.Label.txt");
	}

	public String getPanelDescription() {
		return CILogicalObjectResources.getResource("CICONPANEL.DiagramLink.Panel.Desc.txt");
	}

	public String getPanelTitle() {
		return CILogicalObjectResources.getResource("CICONPANEL.DiagramLink.Panel.Title.txt");
	}

	@Override
	public int getSelectionType() {
		return 1;
	}

	@Override
	public Comparator getSourceTargetComparator() {
		return new DiagramLinkComparator();
	}

	/**
	 * Yields 0 only when the target's metadata path equals the source connection point's path. Any
	 * other argument types, a missing target path or a failed lookup leave -1, so such pairs never
	 * compare equal.
	 */
	class DiagramLinkComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			
			int rc = -1;
			if (obj1 instanceof SourceConnectionInterface && obj2 instanceof TargetConnectionInterface) {
				SourceConnectionInterface source = (SourceConnectionInterface) obj1;
				ConnectionPointInterface srcPoint = source.getConnectionPoint();
				String sourcePath = srcPoint.getSourcePath();
				
				TargetConnectionInterface target = (TargetConnectionInterface) obj2;
				
				// Assumes the target's metadata object is a Root; any other type throws
				// ClassCastException out of compare.
				Root trgObject = (Root) target.getMetadataObject();
				try {
					MetadataInterface trgSmartObject = UtilPlatformServices.getSmartObject(trgObject);

					PathUrl targetPath = trgSmartObject.getPathUrl();
					if (targetPath != null) {
						String targetPathString = targetPath.toString();
						// The target is compared against the source, so the sign is reversed from
						// a source-to-target comparison: target "/F/B" against source "/F/A" gives
						// a positive value, and identical paths give 0.
						rc = targetPathString.compareTo(sourcePath);
					}
				} catch (RemoteException e) {
					/* Do nothing, return -1. */
				} catch (ServiceException e) {
					/* Do nothing, return -1. */
				}
			}
			return rc;
		}

	}

}
