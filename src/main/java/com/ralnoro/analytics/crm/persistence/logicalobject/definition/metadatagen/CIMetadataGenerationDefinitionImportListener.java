/*
 * Finishes importing a metadata-generation definition by turning its InformationMap connection
 * point back into the InfoMap name and folder stored on the definition. writeImportedContent scans
 * the item's connection points and picks a path for each InformationMap point. It then either
 * rewrites the definition's folder and name, or logs an error, sets the item's import state to 0
 * and stops with 8. When every point resolves, the last InformationMap point seen is removed from
 * the operation's connection manager before the superclass writes the content.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.metadatagen;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.custdata.client.MetadataGenerateDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Extension of the import listener for metadata profiles to handle
 * InfoMap connections.
 */
@Deprecated
public class CIMetadataGenerationDefinitionImportListener extends CIDefinitionImportListener {

    public CIMetadataGenerationDefinitionImportListener(TransportableTypeInterface type) {
        super(type);
    }

    @Override
    protected int writeImportedContent( ImportOperationInterface operation,
                                        CIDefinitionImportItem item,
                                        LockableDO definition )
            throws ApplicationException, ServiceException, RemoteException {

        int retVal = 0;

        List<ConnectionPointInterface> connectionPoints = item.getConnectionPoints();

        // Items without connection points skip the superclass write entirely and return 0.
        if ( null == connectionPoints || connectionPoints.isEmpty() ) {
            return retVal; // Nothing else to do here
        }

        ServerInterface metadataServer = operation.getServer();
        ConnectionPointInterface targetConnection = null;
        for ( ConnectionPointInterface cpoint : connectionPoints ) {
            if ( "InformationMap".equals( cpoint.getPublicType() ) ) {
                targetConnection = cpoint;
                String path = cpoint.getTargetPath();
                // An empty target path falls back to the exported source path only when the
                // promotion type is 2 or the operation is a batch process; otherwise it stays
                // empty and triggers the error below.
                if (  ( null == path || path.length() == 0 ) &&
                      ( operation.getPromotionType() == 2 ||
                        operation.isBatchProcess() ) ) {
                    path = cpoint.getSourcePath();
                }

                if ( null == path || path.length() == 0 ) {
                    // Returning here skips both the connection removal and the superclass write
                    // for this item.
                    retVal = 8;
                    String[] args = { item.getName() };
                    operation.getLogger().error
                        (
                            CILogicalObjectResources.getResource( "CIDEFIL.RequiresInformationMap.fmt.txt", args )
                        );
                    item.setImportState( 0 );
                    return retVal;
                } else {
                    // The path is resolved against the operation's server; the folder becomes the
                    // root tree and path joined by "/", and the final name becomes the InfoMap
                    // name.
                    PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath
                                ( metadataServer, path );
                    MetadataGenerateDO metaDO = (MetadataGenerateDO) (Object) definition;
                    metaDO.setInfoMapName( fullPath.getName() );
                    metaDO.setFolderName( fullPath.getRootTree() + "/" + fullPath.getPath() );
                }
            }
        }
        // With several InformationMap points, each one rewrites the definition in turn, so the
        // last one wins, and only that last point is removed.
        if ( null != targetConnection ) {
            operation.getConnectionManager().removeConnection( targetConnection );
        }

        int rv = super.writeImportedContent( operation, item, definition );

        // retVal is still 0 here, so this yields the superclass result, or 0 if that result is
        // negative.
        return rv > retVal ? rv : retVal;
    }

    /**
     * Extended to indicate that this listener is responsible for InfoMap connections.
     */
    @Override
    public Class[] getConnectionTypes() {
        return LOConstants.CONN_TYPES_INFOMAP;
    }
}
