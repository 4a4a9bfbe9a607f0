/*
 * Exports metadata-generation definitions and records, for each one, a connection to the InfoMap
 * it names. getConnectionTypes routes InfoMap connection types to this listener.
 * analyzeConnections receives the export operation and the items being exported. For each
 * CIDefinitionExportItem, the definition DO supplies a folder and an InfoMap name, and LOHelper
 * resolves them against the operation's server as an InformationMap path. ConnectionPointUtil then
 * creates the export connection point, which is typed, linked back to the item and given the
 * source path. The import listener in the same package picks these points out by the same
 * InformationMap public type.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.metadatagen;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.custdata.client.MetadataGenerateDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Extension of the promotion listener for metadata profiles to handle
 * InfoMap connections.
 */
@Deprecated
public class CIMetadataGenerationDefinitionExportListener extends CIDefinitionExportListener {

    public CIMetadataGenerationDefinitionExportListener(TransportableTypeInterface type) {
       super(type);
    }

    /**
     * This extension needs to indicate that it handles a different connection point type
     * than its superclass, so that it can manage InfoMap references from the metadata profile
     * instance to the InfoMap definition.
     */
    @Override
    public Class[] getConnectionTypes() {
        // The import listener returns the same constant, so the export and import sides claim the
        // same InfoMap connection types.
        return LOConstants.CONN_TYPES_INFOMAP;
    }

    /**
     * Extended to make sure that there is an InfoMap connection point for each metadata profile
     * being exported.
     */
    @Override
    public int analyzeConnections( ExportOperationInterface exportOperation, java.util.List exportObjects )
        throws MdException, RemoteException {
        // A null list returns 0 without touching the operation; an empty list reaches the loop and
        // also returns 0.
        if ( null == exportObjects ) return 0;

        try {
            ServerInterface metadataServer = exportOperation.getServer();
            // The raw list is cast unchecked, and items that are not CIDefinitionExportItem are
            // skipped, so they get no connection point.
            for (ExportItemInterface exportItem : (List<ExportItemInterface>) exportObjects ) {
                if( exportItem instanceof CIDefinitionExportItem)
               {
                   CIDefinitionExportItem item = (CIDefinitionExportItem)exportItem;

                   final BaseDO baseDO =
                       item.getLogicalObject().getDefinitionDO();
                   // A definition whose DO is not a MetadataGenerateDO fails here with
                   // ClassCastException, which none of the catch blocks handle.
                   MetadataGenerateDO metaDO = (MetadataGenerateDO) (Object) baseDO;
                   // For example, folder "/Shared/Maps" and name "Customers" give
                   // "/Shared/Maps/Customers", and the same string becomes the point's source path
                   // below.
                   String absolutePath = metaDO.getFolderName() + "/" + metaDO.getInfoMapName();
                   final PathUrl pathUrl = LOHelper.newPathUrlFromAbsolutePath
                           ( metadataServer, absolutePath, "InformationMap" );

                   ConnectionPointInterface cpoint =
                           ConnectionPointUtil.createExportConnectionPoint( exportOperation, item, pathUrl);

                   // A null connection point leaves this item without a connection, and the loop
                   // moves on.
                   if (cpoint != null) {
                       cpoint.setPublicType("InformationMap");
                       cpoint.addAssociatedObject(exportItem);
                       if (absolutePath != null) {
                           cpoint.setSourcePath(absolutePath);
                       }
                   }
                }
            }
        } catch (ApplicationException ae) {
            // Each checked failure is wrapped in MdException, the type the signature allows, and
            // it abandons the remaining items.
            throw new MdException(ae);
        } catch (ServiceException se) {
            throw new MdException(se);
        } catch (MetadataPromotionException mpe) {
            throw new MdException(mpe);
        }
        return 0;
    }
}
