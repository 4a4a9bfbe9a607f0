/*
 * Imports seed list definitions during a promotion and removes their Information Map connections.
 * The constructor registers the listener with the shared ordered import manager, and importContent
 * hands the whole operation to that manager's run. importOrderedContent runs the inherited import
 * only once per operation and caches its return value under the "CISeedList" key. As each
 * definition is written, connection points whose public type is "InformationMap" are deactivated
 * and removed from the operation's connection manager, and then the superclass saves the
 * definition.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPoint;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})

/**
 * Imports seedlists and removes their Information Map connections.
 */
public class CISeedListImportListener extends CIDefinitionImportListener implements OrderedContentImporter{

	public CISeedListImportListener(TransportableTypeInterface type) {
		super(type);
		setRestrictToValidBCPath(true);
		// Each new instance registers itself under "CISeedList" with the seed-list priority, which
		// lets the manager order it against the other registered importers.
		OrderedContentImportManager.getInstance().registerImporter("CISeedList",OrderedContentImportManager.PRIORITY_SEEDLIST, this);
	}

	@Override
	protected boolean addDefinitionIdToMap(CIImportListener.ImportContext importContext) {
		// A definition id is added to the map only when the item's import state equals 2; items in
		// any other state are left out.
		return importContext.getImportItem().getImportState() == 2;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter#importContent(com.ralnoro.metadata.promotion.ImportOperationInterface, java.util.List)
	 */
	public int importContent(ImportOperationInterface operation, List objects)
			throws TransportException, IOException {
		// Defer to the task manager
		return OrderedContentImportManager.getInstance().run(operation);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter#importOrderedContent(com.ralnoro.metadata.promotion.ImportOperationInterface, java.util.List, int)
	 */
	public int importOrderedContent(ImportOperationInterface operation, List objects, int priority)
			throws TransportException, IOException {
		// Check if run has already occurred
		if (hasCalledImportContent(operation, "CISeedList")) {
		  // A repeated call for the same operation returns the recorded result without importing
		  // again.
		  return getImportContentReturnValue(operation, "CISeedList");
		} else {
			// Call the super implementation
			int rv = super.importContent(operation, objects);
			// The result is recorded before returning, so later calls for this operation take the
			// cached branch above.
			setCalledImportContent(operation, "CISeedList", rv);
			return rv;
		}
	}
	
	protected int writeImportedContent(ImportOperationInterface operation, CIDefinitionImportItem item, LockableDO definition) throws ApplicationException, ServiceException,RemoteException{
		int retVal = 0;
		List<ConnectionPointInterface> connectionPoints = item.getConnectionPoints();
		// With a null or empty list, no connections are touched and the method goes straight to
		// the superclass save.
		if (null !=connectionPoints && !connectionPoints.isEmpty()){
			operation.getServer();
			
			SeedListDO myDO = (SeedListDO)definition;
			
			List<ConnectionPointInterface> cpointsToDelete = new ArrayList();
			for (ConnectionPointInterface cpoint : connectionPoints){
				if ("InformationMap".equals(cpoint.getPublicType())) {
					String path = cpoint.getTargetPath();
					if ((null==path || path.length()==0) 
							&& (operation.getPromotionType() == 2 || operation.isBatchProcess())) {
						path = cpoint.getSourcePath();
					}
					// Every Information Map connection point is collected, whatever its target or
					// source path.
					cpointsToDelete.add(cpoint);
				}
			}
			
			// Remove the old connections.
			for (ConnectionPointInterface cpoint : cpointsToDelete){
				((ConnectionPoint)cpoint).setActive(false);
				// Each collected point is cast to ConnectionPoint and marked inactive before the
				// manager removes it; a point of any other class would raise ClassCastException
				// here.
				operation.getConnectionManager().removeConnection(cpoint);
			}
			cpointsToDelete.clear();
		}

		// Allow the super to permanently save the new definition object.
		int rv = super.writeImportedContent(operation, item, definition);
		// retVal starts at 0, so the result is the superclass value only when it is positive: a
		// return of 3 gives 3, while -1 gives 0.
		if (rv > retVal){
			retVal = rv;
		}
		return retVal;
		
	}	

}
