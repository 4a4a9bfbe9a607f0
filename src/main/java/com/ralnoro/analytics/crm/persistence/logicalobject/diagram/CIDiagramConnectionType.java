/*
 * Defines the "Selection Diagram Links" promotion connection type for CICellNode folder members
 * and names CIDiagramConnectionPanel as the panel that edits it. For a source connection it builds
 * search criteria that look up the cell node whose id equals the node key stored on the connection
 * point. When that key is absent it returns no criteria.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.promotion.SearchCriteria;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;

/**
 * An instance of the diagram {@code ConnectionTypeInterface} implementation.
 */
public class CIDiagramConnectionType extends AbstractFolderMemberConnectionType {

	private static final String TYPE_NAME = "Selection Diagram Links";

	/**
	 * Creates a new CIDiagramConnectionType.
	 * @param operation The promotion operation.
	 */
	public CIDiagramConnectionType(PromotionInterface operation) {
		super("CICellNode", operation);
	}
	
	public String getConnectionTypeName() {
		return TYPE_NAME;
	}

	public String getLocalizedTypeName() {
		return CILogicalObjectResources.getResource("CIDIACT.ConnectionType.txt");
	}

	public String getPanelName() {
		return CIDiagramConnectionPanel.class.getName();
	}

	public SearchCriteria generateSearchCriteria(SourceConnectionInterface connection, String objectName) throws MetadataPromotionException {
		// Without a node key there is nothing to match, so null is returned instead of criteria.
		if (null == connection.getConnectionPoint().getUserDefinedProperty("CIConnectionPoint.NodeKey")) {
			return null;
		}

		/* Search for the node whose id matches the connection point's node key. */
		SearchCriteria rv = new SearchCriteria(connection, 2);
		// For a node key of N7 the builder yields the expression @id='N7'.
		StringBuilder xml = new StringBuilder(512);
		xml.append("@id='");
		xml.append(connection.getConnectionPoint().getUserDefinedProperty("CIConnectionPoint.NodeKey"));
		xml.append('\'');
		
		rv.setSearchString(xml.toString());
		// Limits the search to the metadata type mapped from the public type CICellNode.
		rv.setMetadataType(LOHelper.getMetaTypeFromPublicType("CICellNode"));

		return rv;
	}
	
}
