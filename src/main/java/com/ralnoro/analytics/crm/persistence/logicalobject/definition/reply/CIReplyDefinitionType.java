package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.ObjectFactory;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Logical type for reply definitions. It makes available the ability to
 * create, manage, import and export reply definition logical objects within
 * the metadata.
 */
public class CIReplyDefinitionType extends CIDefinitionType
{
	/**
	 * Single shared instance, guarded by the synchronized getInstance.
	 */
	private static CIReplyDefinitionType _theInstance;

	private static String ICON_NAME = "Reply";

	public CIReplyDefinitionType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
		super(factory, tdi);
		setDefaultIconName(ICON_NAME);
	}

	/**
	 * Returns the single instance of this type. The factory object must not be
	 * null, and only one factory instance is supported; on later calls the
	 * existing instance is refreshed.
	 * 
	 * @param factory
	 *        The factory object holds information about the metadata reposity.
	 *        From this object you can obtain various values such as the current
	 *        IOMA metadata server.
	 * @param tdi
	 *        The type descriptor.
	 * @return The single instance of this type object.
	 * @throws RemoteException
	 *         An exception thrown when remoting
	 * @throws LogicalTypeException
	 *         An exception related to the underlying type.
	 */
	static public synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface tdi)
			throws RemoteException, LogicalTypeException
	{
		if (factory == null)
			throw new IllegalArgumentException("Logic error: factory should not be null.");
		TypeInterface objectType = null;
		if (_theInstance == null) {
			_theInstance = newCIType(CIReplyDefinitionType.class, factory, tdi);
		}
		else if (factory != _theInstance._factory) {
			throw new IllegalArgumentException("Only one factory instance is supported.");
		}
		else {
			_theInstance.refresh(tdi);
		}
		objectType = _theInstance;
		return objectType;
	}

	/**
	 * Creates an ObjectFactory object to create instances DOs.
	 */
	@Override
	protected ObjectFactoryInterface createObjectFactory() {
		return (ObjectFactoryInterface) ClassWrapUtilDJP.wrapWithClassLoadingAdvice(
				new ObjectFactory(this));
	}

	public Object getExportListener() {
		// The listener is created lazily and cached. Unlike getInstance, this is not synchronized.
		if (_exportListener == null) {
			_exportListener = newExportListener(CIReplyDefinitionExportListener.class);
		}
		return _exportListener;
	}

	@Override
	public Object getImportListener() {
		if (_importListener == null) {
			_importListener = newImportListener(CIReplyDefinitionImportListener.class);
		}
		return _importListener;
	}

	/**
	 * Corrects the information map URL of the given reply definition.
	 */
	@Override
	protected void utilCorrectInfoMapURL(CIDefinitionLogicalObject item) {
		// Any failure is shown in an error dialog instead of being thrown to the caller.
		try {
			ReplyDefinitionDO myDO = (ReplyDefinitionDO) item.getDefinitionDO();
			String URL = myDO.getInfoMapUrl();
			// A definition with no info map URL ends with "No Action Taken".
			String url = null;
			if (null != URL) {
				url = LOHelper.utilCorrectInfoMapURL(URL);
			}

			if (null != url && url != URL) {
				myDO.setInfoMapUrl(url);
				item.saveDefinitionDO(myDO);
				UtilGui.displayWarning("URL Corrected: " + url);
			}
			else {
				UtilGui.displayWarning("No Action Taken");
			}

		}
		catch (Exception e) {
			UtilGui.displayExceptionError(e);
		}
	}

	/**
	 * Check to see if administrative utilities are available for this object
	 * 
	 * @param object
	 *        CIDefinitionLogicalObject
	 * @param type
	 *        CILogicalObjectLockableInterface.UtilType
	 * @return true for the ANY and FIX_INFOMAP utility types.
	 */
	@Override
	protected boolean isUtilAvailable(CIDefinitionLogicalObject object, CILogicalObjectLockableInterface.UtilType type) {
		return (type == CILogicalObjectLockableInterface.UtilType.ANY
				|| type == CILogicalObjectLockableInterface.UtilType.FIX_INFOMAP);
	}

	/**
	 * Get the list of predecessors of this logical object, i.e. the response
	 * definitions referenced by this reply definition.
	 */

	@Override
	public List getRelatedObjects(CIDefinitionExportItem item, int inclRelationship) throws LogicalTypeException
	{
		ArrayList<LogicalObjectInterface> relatedObjects = new ArrayList<LogicalObjectInterface>(0);

		// Only relationship 0 collects the response definitions. Any other value returns an empty
		// list.
		if (inclRelationship == 0) {
			try {
				CIDefinitionLogicalObject defLO = item.getLogicalObject();

				List respDefIDs = defLO.getResponseDefinitionIDsForThisReply();
				Iterator itRespDefs = respDefIDs.iterator();
				while (itRespDefs.hasNext()) {
					// The id list must contain Strings. Each id is resolved to its logical object
					// through the export item.
					LogicalObjectInterface slo = item.getLogicalObject((String) itRespDefs.next());
					relatedObjects.add(slo);
				}

			}
			catch (RemoteException e) {
				// Remote and application failures are both passed on as LogicalTypeException.
				throw new LogicalTypeException(e);
			}
			catch (ApplicationException e) {
				throw new LogicalTypeException(e);
			}
		}
		return relatedObjects;
	}

	@Override 
	public CIType.RDMRelated isRDMArtifact() {
		return CIType.RDMRelated.YES;
	}
}
