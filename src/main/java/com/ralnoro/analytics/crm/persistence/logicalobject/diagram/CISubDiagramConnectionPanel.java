/*
 * Provides the import connection panel that lets a user map links to decision diagrams, restricted
 * to the CICampaign_Decision public type. The panel's texts come from CILogicalObjectResources.
 * Its comparator matches a source connection to a target connection by comparing the source's
 * stored path with the target object's metadata path.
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

public class CISubDiagramConnectionPanel extends CIFilteredConnectionPanel {

	public CISubDiagramConnectionPanel(ImportOperationInterface importOp,
			ConnectionTypeInterface connType) {

		// The same public type name goes to the superclass filter and, as the only entry, to the
		// supported-types list set on the next line.
		super(importOp, connType, "CICampaign_Decision");
		String [] supportedTypes = {"CICampaign_Decision"};
		setSupportedPublicTypes(supportedTypes);
	}
	private static final long serialVersionUID = 1L;

	/**
	 * Answers the text that will populate the combo box's default selection item.
	 */
	public String getDefaultSelectionValue() {
		// Label for the combo box entry that stands for choosing no connection.
		return CILogicalObjectResources.getResource("CICONPANEL.NoConnection.txt");
	}

	public String getHelpTopicSuffix() {
		return "";
	}

	public String getPanelBorderLabel() {
		return CILogicalObjectResources.getResource("CICONPANEL.DiagramLink.Border.Label.txt");
	}

	public String getPanelDescription() {
		return CILogicalObjectResources.getResource("CICONPANEL.DiagramLink.Panel.Desc.txt");
	}

	public String getPanelTitle() {
		return CILogicalObjectResources.getResource("CICONPANEL.DiagramLink.Panel.Title.txt");
	}

	public int getSelectionType() {
		return 1;
	}
	
	public Comparator getSourceTargetComparator() {
		// A new comparator is built on each call, and as an inner class it holds a reference to
		// this panel.
		return new DiagramLinkComparator();
	}

	/**
	 * Compares the path of a target connection's metadata object with the
	 * source path of a source connection's connection point. Returns -1 when
	 * the arguments are not a source and a target connection or the path
	 * cannot be determined.
	 */
	class DiagramLinkComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			// The result starts at -1 and stays there for mismatched argument types, a null
			// PathUrl, or a remote or service failure, because both exceptions are swallowed.
			int rc = -1;
			if ((obj1 instanceof SourceConnectionInterface) &&
				(obj2 instanceof TargetConnectionInterface)) {

				SourceConnectionInterface scoi = (SourceConnectionInterface)obj1;
				ConnectionPointInterface cpi = scoi.getConnectionPoint();
				// The source side is identified by the path stored on its connection point.
				String campaignPath = cpi.getSourcePath();

				TargetConnectionInterface tcoi = (TargetConnectionInterface)obj2;
				Root obj = (Root)tcoi.getMetadataObject();
				try {
					// The raw Root is turned into a MetadataInterface so that its PathUrl can be
					// read.
					MetadataInterface mi = UtilPlatformServices.getSmartObject(obj);
					PathUrl pathUrl = mi.getPathUrl();
					if (pathUrl != null) {
						String dlPath = pathUrl.toString();
						// Plain String ordering applies, so 0 means the paths are identical, as
						// with "/Shared/Diag" against "/Shared/Diag"; otherwise the sign follows
						// the first character that differs.
						rc = dlPath.compareTo(campaignPath);
					}
				}
				catch (RemoteException e) {
				}
				catch (ServiceException e) {
				}
			}
			return rc;
		}	
	}

}
