/*
 * Defines the folder-member connection type used during promotion for decision diagram links,
 * tying the CICampaign_Decision public type to CISubDiagramConnectionPanel.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.PromotionInterface;

/**
 * Connection type for objects of the public type CICampaign_Decision.
 */
public class CISubDiagramConnectionType extends AbstractFolderMemberConnectionType {

	/**
	 * @param promotionClient
	 */
	public CISubDiagramConnectionType(PromotionInterface promotionClient) {
		super("CICampaign_Decision", promotionClient);
	}

	public String getConnectionTypeName() {
		// Returns the fixed English name, while getLocalizedTypeName reads the display name from
		// the resources.
		return TYPE_NAME;
	}

	public String getLocalizedTypeName() {
		return CILogicalObjectResources.getResource("CISUBDIACT.ConnectionType.txt");
	}

	public String getPanelName() {
		// The panel is identified by its fully qualified class name rather than by an instance.
		return CISubDiagramConnectionPanel.class.getName();
	}

	private static final String TYPE_NAME = "Decision Diagram Links";

}
