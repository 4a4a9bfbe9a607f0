package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.promotion.SearchCriteria;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;

/*
 * Class to define the connection link for a report export. Handles the
 * creation of the target link panel and resolution (via the
 * 'generateSearchCriteria' method).
 */
public class CIReportExportConnectionType extends AbstractFolderMemberConnectionType {
    /**
     * The name of the connection type to resolve.
     */
    private static final String TYPE_NAME = "Report Export";

    /**
     * Constructor.
     * 
     * @param importOperation
     *            The operation associated with the connection.
     */
    public CIReportExportConnectionType(PromotionInterface importOperation) {
        super("CIReportExport", importOperation);
    }

    /**
     * Gets the connection type name.
     * 
     * @returns The connection type name.
     */
    public String getConnectionTypeName() {
        // This is a fixed, unlocalized name. The text shown to users comes from
        // getLocalizedTypeName.
        return TYPE_NAME;
    }

    /**
     * Gets the localized display name for the type. This defines the string that
     * is presented to the user for selects of this connection type
     * 
     * @returns The connection type name.
     */
    public String getLocalizedTypeName() {
        return CILogicalObjectResources.getResource("CICONPANEL.ReportExport.LinkName.txt");
    }

    /**
     * Gets the panel name implementation.
     * 
     * @returns The panel name implementation.
     */
    public String getPanelName() {
        // The panel is identified by its fully qualified class name, so this value changes if the
        // panel class is renamed or moved.
        return CIReportExportConnectionPanel.class.getName();
    }

    /**
     * Generate search criteria needed to resolve the report export.
     * 
     * @param connection
     *            The source connection.
     * @param objectName
     *            The target object name.
     * @returns The generated search criteria.
     */
    public SearchCriteria generateSearchCriteria(SourceConnectionInterface connection, String objectName)
            throws MetadataPromotionException {
        // The node key is read again below. Both reads must see the same property value.
        if (null == connection.getConnectionPoint().getUserDefinedProperty("CIConnectionPoint.NodeKey")) {
            // Without a node key, return null indicating not to run a
            // resolution for this connection.
            return null;
        }
        // get the search criteria.
        SearchCriteria rv = new SearchCriteria(connection,
                2);
        // 512 is only the starting capacity, not a length limit.
        StringBuilder xml = new StringBuilder(512);
        // match the object id against the connection point's node key.
        xml.append("@id='");
        // The node key is inserted as-is between single quotes. For example, key K42 gives the
        // search string @id='K42'.
        xml.append(connection.getConnectionPoint().getUserDefinedProperty("CIConnectionPoint.NodeKey"));
        xml.append('\'');
        rv.setSearchString(xml.toString());
        // The search is limited to the metadata type mapped from the same public type name given
        // to the superclass.
        rv.setMetadataType((LOHelper.getMetaTypeFromPublicType("CIReportExport")));
        return rv;
    }
}
