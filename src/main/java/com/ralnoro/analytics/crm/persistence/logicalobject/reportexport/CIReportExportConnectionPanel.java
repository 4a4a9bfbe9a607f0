package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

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
 * This class extends the filtered connection panel to present the available
 * connections for a CIReportExport object.
 */
public class CIReportExportConnectionPanel extends CIFilteredConnectionPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param importOperation
     *            the import operation.
     * @param type
     *            The connection type interface.
     */
    public CIReportExportConnectionPanel(ImportOperationInterface importOperation, ConnectionTypeInterface type) {
        // "CIReportExport" must stay the same as the type name used by
        // CIReportExportConnectionType, which passes it to its superclass and to the metadata type
        // lookup.
        super(importOperation, type, "CIReportExport");
    }

    /**
     * Gets the default connection string.
     * 
     * @return the default connection string.
     */
    public String getDefaultSelectionValue() {
        return CILogicalObjectResources.getResource("CICONPANEL.NoConnection.txt");
    }

    /**
     * Gets the help topic suffix
     * 
     * @return An empty string.
     */
    public String getHelpTopicSuffix() {
        return "";
    }

    /**
     * Gets the panel border label.
     * 
     * @return the panel border label text.
     */
    @Override
    public String getPanelBorderLabel() {
        return CILogicalObjectResources.getResource("CICONPANEL.ReportExport.Border.Label.txt");
    }

    /**
     * Gets the panel description text.
     * 
     * @return the panel description text.
     */
    public String getPanelDescription() {
        return CILogicalObjectResources.getResource("CICONPANEL.ReportExport.Panel.Desc.txt");
    }

    /**
     * Gets the panel title text.
     * 
     * @return the type specific panel title.
     */
    public String getPanelTitle() {
        return CILogicalObjectResources.getResource("CICONPANEL.ReportExport.Panel.Title.txt");
    }

    /**
     * Gets the selection type.
     * 
     * @returns one to indicate a single selection.
     */
    @Override
    public int getSelectionType() {
        return 1;
    }

    /**
     * Gets the source target comparator.
     * 
     * @returns The source target comparator.
     */
    @Override
    public Comparator getSourceTargetComparator() {
        // A new comparator is created on each call. As an inner class, it keeps a reference to
        // this panel.
        return new ReportExportComparator();
    }

    /**
     * This class define the comparator logic.
     */
    class ReportExportComparator implements Comparator {

        /**
         * Compares the source path of a source connection with the path of a
         * target connection's metadata object. Returns -1 if the arguments are
         * not a source and a target connection, or if the target path cannot
         * be determined.
         * 
         * @param obj1
         *            The first object to be compared.
         * @param obj2
         *            The second object to be compared.
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            // Starts at -1 so that a wrong argument pairing, a target without a path, or a remote
            // or service failure all count as "no match". Only exactly equal paths give zero.
            int rc = -1;
            try {
                // Only the order (source, target) is compared. Arguments given as (target, source)
                // fall through to -1, so swapping them does not give the opposite sign.
                if (obj1 instanceof SourceConnectionInterface && obj2 instanceof TargetConnectionInterface) {
                    SourceConnectionInterface source = (SourceConnectionInterface) obj1;
                    ConnectionPointInterface srcPoint = source.getConnectionPoint();
                    String sourcePath = srcPoint.getSourcePath();
                    TargetConnectionInterface target = (TargetConnectionInterface) obj2;
                    // The target's metadata object is assumed to be a Root. Any other type throws
                    // ClassCastException, which the catches below do not handle.
                    Root trgObject = (Root) target.getMetadataObject();
                    MetadataInterface trgSmartObject = UtilPlatformServices.getSmartObject(trgObject);
                    PathUrl targetPath = trgSmartObject.getPathUrl();
                    if (targetPath != null) {
                        String targetPathString = targetPath.toString();
                        // Case-sensitive String comparison. For example, a target path "/A/B" and
                        // a source path "/a/b" do not give zero.
                        rc = targetPathString.compareTo(sourcePath);
                    }
                }
            } catch (RemoteException rex) {
                // ignore.
            } catch (ServiceException sex) {
                // ignore.
            }
            return rc;
        }
    }
}
