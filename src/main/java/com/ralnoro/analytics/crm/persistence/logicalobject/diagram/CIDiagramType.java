/*
 * Keeps a single shared instance of the diagram logical object type in a static field, building it
 * on the first getInstance call and refreshing it with each later type descriptor. Every call to
 * getInstance must pass the same Factory object, and ObjectFactory reaches that factory through
 * the package-private getFactory. The type also supplies an ObjectFactory wrapped by
 * ClassWrapUtilDJP and export and import listeners created on first use. Its icons are chosen by a
 * type code and cached in static fields.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.visuals.Resources;

import java.rmi.RemoteException;

import javax.swing.Icon;

public class CIDiagramType extends CIType implements TransportableTypeInterface {

	/**
	 * Supports only one factory instance which is lazily created
	 * 
	 * @param factory
	 * @param typeDescriptorInterface
	 * @return the single instance of this type
	 * @throws IllegalArgumentException
	 *             if factory is null, or different from initial instantiation
	 */
	public synchronized static TypeInterface getInstance(Factory factory,
			TypeDescriptorInterface typeDescriptorInterface)
			throws RemoteException, LogicalTypeException {
		// The null check runs before the instance check, so a null factory is rejected even when
		// the instance already exists.
		if (factory == null) {
			throw new IllegalArgumentException(
					"Logic error: factory should not be null.");
		}
		// The first call builds the instance through the inherited newCIType helper, and the
		// method is synchronized so two concurrent first calls cannot both reach this branch.
		if (_theInstance == null) {
			_theInstance = newCIType(CIDiagramType.class,
					factory, typeDescriptorInterface);
		} else {
			CIDiagramType inst = _theInstance;
			// Factories are compared by reference, so an equal but distinct Factory object is
			// still rejected.
			if (factory != inst._factory) {
				throw new IllegalArgumentException(
						"Only one factory instance is supported.");
			}
			// Later calls with the same factory keep the existing instance but refresh it with the
			// descriptor just passed, so the latest descriptor wins.
			inst.refresh(typeDescriptorInterface);
		}
		return (TypeInterface) _theInstance;
	}

	/**
	 * Use static factory method getInstance.
	 */
	public CIDiagramType(Factory factory,
			TypeDescriptorInterface typeDescriptor) throws RemoteException,
			LogicalTypeException {
		// Calling the constructor directly creates an instance outside the static field and skips
		// the single-factory check in getInstance.
		super(factory, typeDescriptor);
	}

	/**
	 * Creates the object factory for this type, wrapped with class loading
	 * advice.
	 */
	protected ObjectFactoryInterface createObjectFactory() {
		// A new ObjectFactory is built on each call and handed to the wrapper, and the cast
		// requires the wrapped result to still implement ObjectFactoryInterface.
		return (ObjectFactoryInterface) ClassWrapUtilDJP
				.wrapWithClassLoadingAdvice(new ObjectFactory(this));
	}

	/**
	 * Package-private accessor for the inherited factory, used by ObjectFactory to build logical
	 * objects and to look up the frame for actions.
	 */
	Factory getFactory() {
		return _factory;
	}

	/**
	 * Answer the export listener for this logical object type
	 * 
	 * @return an instance of the export listener
	 * @see com.ralnoro.metadata.promotion.ExportListener
	 */
	public Object getExportListener() {
		// Created on the first request through the inherited helper and reused by every later call
		// on this instance.
		if (_exportListener == null) {
			_exportListener = (ExportListener) newExportListener(CIDiagramExportListener.class);
		}
		return _exportListener;
	}

	/**
	 * Answer the import listener for this logical object type
	 * 
	 * @return an instance of the import listener
	 * @see com.ralnoro.metadata.promotion.ImportListener
	 */
	public Object getImportListener() {
		// Built lazily in the same way as the export listener, so each type instance has one
		// import listener.
		if (_importListener == null) {
			_importListener = (ImportListener) newImportListener(CIDiagramImportListener.class);
		}
		return _importListener;
	}

	/**
	 * Delegates with type code 0, so the one-argument form always returns the generic diagram
	 * icon, whatever the width.
	 */
	public Icon getIcon(int width) {
		return getIcon(width, 0);
	}

	public Icon getIcon(int width, int maType) {
		Icon retval = null;
		// Width 16, width 1 and every other width run identical inner switches, so the width never
		// changes the result and only the type code does; for example, getIcon(32, 2) falls to the
		// default branch and returns the DecisionDiagram icon.
		switch (width) {
		case 16:
		default:
			// Only codes 0, 2 and 3 are handled, so any other code, such as 1, leaves retval null
			// and the method returns null.
			switch (maType) {
			case 0:
				// Each icon is loaded once into a static field and shared by all callers; codes 0
				// and 3 load the same Diagram16 resource but cache it in separate fields.
				if (_defaultGenericDiagramIcon == null) {
					_defaultGenericDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"Diagram16");
				}
				retval = _defaultGenericDiagramIcon;
				break;
			case 2:
				if (_defaultIBDiagramIcon == null) {
					_defaultIBDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"DecisionDiagram");
				}
				retval = _defaultIBDiagramIcon;
				break;
			case 3:
				if (_defaultOBDiagramIcon == null) {
					_defaultOBDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"Diagram16");
				}
				retval = _defaultOBDiagramIcon;
				break;
			}
			break;
		case 1:
			switch (maType) {
			case 0:
				if (_defaultGenericDiagramIcon == null) {
					_defaultGenericDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"Diagram16");
				}
				retval = _defaultGenericDiagramIcon;
				break;
			case 2:
				if (_defaultIBDiagramIcon == null) {
					_defaultIBDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"DecisionDiagram");
				}
				retval = _defaultIBDiagramIcon;
				break;
			case 3:
				if (_defaultOBDiagramIcon == null) {
					_defaultOBDiagramIcon = Resources.getImageIcon(
							com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons.class,
							"Diagram16");
				}
				retval = _defaultOBDiagramIcon;
				break;
			}
			break;

		}

		return retval;
	}

	/**
	 * A static value shared by every caller, so setMaType replaces it for all of them at once.
	 */
	public static int getMaType() {
		return _maType;
	}

	public static void setMaType(int type) {
		_maType = type;
	}

	/**
	 * Holds the instance returned by getInstance and stays null until the first call.
	 */
	private static CIDiagramType _theInstance;
	private static int _maType;
	private static Icon _defaultIBDiagramIcon = null;
	private static Icon _newIBDiagramIcon = null;
	private static Icon _updateIBDiagramIcon = null;
	private static Icon _defaultOBDiagramIcon = null;
	private static Icon _newOBDiagramIcon = null;
	private static Icon _updateOBDiagramIcon = null;
	private static Icon _defaultGenericDiagramIcon = null;

	private ExportListener _exportListener;
	private ImportListener _importListener;

	/**
	 * Both artifact markers report YES unconditionally, whatever descriptor or factory the type
	 * was built with.
	 */
	public RDMRelated isRDMArtifact() {
		return RDMRelated.YES;
	}

	public MARelated isMAArtifact() {
		return MARelated.YES;
	}

}
