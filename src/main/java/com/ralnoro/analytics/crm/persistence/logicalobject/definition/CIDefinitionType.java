/*
 * Defines the abstract base type for definition logical objects. It supplies an ObjectFactory
 * wrapped with class-loading advice, and it holds icon names and a lazily loaded default icon. It
 * provides protected policy hooks for delete, rename, utilities, operation checks and related
 * objects, with permissive or empty defaults that a subclass can override. A static MA type value
 * is shared by every instance.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * This class is the mechanism by which campaigns in CI Designer are defined.
 * 
 * 
 */
public abstract class CIDefinitionType extends CIType implements TransportableTypeInterface {

	/** 
	 * Reasons for the isOperationAllowed method.
	 */
	protected static enum Reason {
		/**
		 * Results of isOperationAllowed; the base implementation only returns ALLOWED, so the
		 * other values matter only in an overriding subclass.
		 */
		ALLOWED,
		OPERATION_FORBIDDEN,
		EXCEPTION,
		COPY_PASTE_NOT_ALLOWED
	}
	/**
	 * A null default icon name makes getIcon return null for every type; the new and update names
	 * start empty and are only stored and returned.
	 */
	protected String _defaultIconName = null;
	protected String _newIconName = "";
	protected String _updateIconName = "";

	protected Icon _defaultIcon = null;
	protected Icon _newIcon = null;
	protected Icon _updateIcon = null;
	/**
	 * Static, so one value is shared by every CIDefinitionType subclass and instance, and the last
	 * setMaType call wins.
	 */
	private static int _maType;
	protected ExportListener _exportListener;
	protected ImportListener _importListener;

	/**
	 * @param factory
	 * @param tdi
	 * @throws RemoteException 
	 * @throws LogicalTypeException 
	 */
	public CIDefinitionType(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException {
		super(factory, tdi);
	}


	protected ObjectFactoryInterface createObjectFactory() {
		// ObjectFactory keeps this type so it can reach getFactory and isUtilAvailable.
		return (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
	}
	
	/**
	 * Package-private so ObjectFactory can pass the shared factory to LOHelper when it builds
	 * logical objects.
	 */
	Factory getFactory() {
		return _factory;
	}
	
	/**
	 * The requested type does not change the result: both branches load the default icon from
	 * MAIcons on the first call, cache it in _defaultIcon, and return that cached icon afterwards.
	 */
	public Icon getIcon(int type) {
		if (null == _defaultIconName)
			return null;

		Icon icon = null;
		switch (type) {
			case 1:
				if (_defaultIcon == null)
					_defaultIcon = MAIcons.getIconResource(_defaultIconName);
				icon = _defaultIcon;
				break;
			default:
				if (_defaultIcon == null)
					_defaultIcon = MAIcons.getIconResource(_defaultIconName);
				icon = _defaultIcon;
				
		}
		return icon;
	}

	/**
	 * Get the name of the default icon to apply to this logical object.
	 * 
	 * @return name of icon resource (e.g. "mydefaultIcon")
	 */
	public String getDefaultIconName() {
		return _defaultIconName;
	}
	
	public void setDefaultIconName(String iconName) {
		_defaultIconName = iconName;
	}


	/**
	 * Get the name of the new icon to apply to this logical object.
	 * 
	 * @return name of icon resource (e.g. "mynewIcon")
	 */
	public String getNewIconName() {
		return _newIconName;
	}
	
	public void setNewIconName(String iconName) {
		_newIconName = iconName;
	}

	/**
	 * Get the name of the update icon to apply to this logical object.
	 * 
	 * @return name of icon resource (e.g. "myupdateIcon")
	 */
	public String getUpdateIconName() {
		return _updateIconName;
	}
	
	public void setUpdateIconName(String iconName){
		_updateIconName = iconName;
	}


	/**
	 * Defers to the object's own superclass check; being protected, a subclass can replace it with
	 * stricter rules.
	 */
	protected boolean isDeleteAllowed(CIDefinitionLogicalObject cilo) throws LogicalTypeException, RemoteException {
		return cilo.isSuperDeleteAllowed();
	}

	protected boolean isRenameAllowed(CIDefinitionLogicalObject cilo) throws LogicalTypeException {
		return cilo.isSuperRenameAllowed();
	}
	
	protected void utilCorrectInfoMapURL(CIDefinitionLogicalObject cilo){
		return;
	}
	/**
	 * Reports no utility as available by default, so ObjectFactory.getActions adds no URL
	 * validation action unless this is overridden.
	 */
	protected boolean isUtilAvailable(CIDefinitionLogicalObject dlo, CILogicalObjectLockableInterface.UtilType util) {
		return false;
	}
	protected Reason isOperationAllowed(CIDefinitionLogicalObject cilo, int operation) {
			return Reason.ALLOWED;
	}
	
	/**
	 * Returns an empty list by default, so an export item gets no related objects from this type.
	 */
	protected List<LogicalObjectInterface> getRelatedObjects(
			CIDefinitionExportItem definitionExportItem, int relationType)
			throws ApplicationException, RemoteException, ServiceException,
			LogicalTypeException 	{
		return new ArrayList<LogicalObjectInterface>(0);
	}

	/**
	 * Looks up the object's smart object and deletes through MALWDefinitionIOInterface. An
	 * ApplicationException from the lookup is rethrown wrapped in LogicalTypeException, and a
	 * smart object of another type fails the cast before anything is deleted.
	 */
	protected void delete(CIDefinitionLogicalObject cilo) throws LogicalTypeException, RemoteException, ServiceException {
		MALWDefinitionIOInterface ci = null;
		try {
		ci = (MALWDefinitionIOInterface) cilo.getSmartObject();
		}
		catch (ApplicationException e) {
			throw new LogicalTypeException(e);
		}
		ci.delete();
	}
	public static int getMaType(){
		return _maType;
	}
	public static void setMaType(int type){
		_maType = type;
	}
}
