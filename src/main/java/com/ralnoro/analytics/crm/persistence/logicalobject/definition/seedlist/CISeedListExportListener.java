package com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})

/**
 * Supports export of a seedlist.The seedlist metadata includes a reference to the associated
 * information map.  This class creates a connection to the information map so that the information
 * map will be exported when the seedlist is exported.
 */
public class CISeedListExportListener extends CIDefinitionExportListener{
	
	public CISeedListExportListener(TransportableTypeInterface type) {
		super(type);
	}

	public int analyzeConnections(ExportOperationInterface exportOperation, List exportObjects) throws MdException, RemoteException {
		// Let the super analyze first; stop on any error it reports
		int rv = super.analyzeConnections(exportOperation, exportObjects);
		// Any nonzero result from the base analysis is returned unchanged, and no information map
		// connections are added.
		if (0 != rv) return rv;
		
		try {
			for (ExportItemInterface exportItem : ((List<ExportItemInterface>)exportObjects)) {
				if (exportItem instanceof CIDefinitionExportItem) {
					CIDefinitionExportItem item = (CIDefinitionExportItem)exportItem;
					BaseDO tdo = item.getLogicalObject().getDefinitionDO();
					// Every CIDefinitionExportItem handled here must carry a SeedListDO; any other
					// definition type throws ClassCastException.
					SeedListDO myDO = (SeedListDO)tdo;
					
					// Get the InfoMap URL from the Seedlist
					String imapURL=myDO.getInfoMapUrl();
					PathUrl fullPath = new PathUrl(imapURL);
					ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(exportOperation, item, fullPath);
					// A null connection point means the item gets no information map link, and the
					// loop goes on to the next item.
					if (null!=cpoint) {
						cpoint.setPublicType("InformationMap");
						// Associating the seedlist item makes the information map travel with it,
						// so exporting the seedlist also exports the map.
						cpoint.addAssociatedObject(exportItem);//CIDefinitionExportItem
						if (null!=fullPath) {
							cpoint.setSourcePath(fullPath.getAbsolutePath());
						}
					}
				}
			}
			return 0;
		} catch (ApplicationException e) {
			// Application and promotion failures are rethrown as MdException so callers only see
			// the declared exceptions.
			throw new MdException(e);
		} catch (MetadataPromotionException e) {
			throw new MdException(e);
		}
	}

}
