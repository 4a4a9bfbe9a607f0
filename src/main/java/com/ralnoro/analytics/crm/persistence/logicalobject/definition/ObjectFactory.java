/*
 * Builds and describes definition logical objects for a CIDefinitionType. Metadata Groups become
 * CIDefinitionLogicalObjects through LOHelper. It also builds a single general property tab from a
 * Group's first tree. It returns context actions, adding debug-only extras when LOHelper enables
 * debug commands. The owning type supplies the shared factory and decides whether the URL
 * validation utility is offered.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.persistence.logicalobject.CICommonActionFixAllMetaID;
import com.ralnoro.analytics.crm.persistence.logicalobject.CICommonActionValidateURL;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.logical.BaseObjectFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.WizardCompletionInterface;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * This is a factory for definition objects (in CI Designer). 
 * 
 * 
 */
public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface {

	static UsageVersion OLDEST_VERSION = new UsageVersion(0, 0);
	static UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);
	CIDefinitionType _type;
	private String _options;
	public ObjectFactory(CIDefinitionType type) {
		super(type);
		_type = type;
	}

	public LogicalObjectInterface createItemFromMetadataObject(Root next)
			throws RemoteException {
		// Creates a Group-backed CIDefinitionLogicalObject, passing the owning type and its
		// factory.
		return LOHelper.newLogicalObject(CIDefinitionLogicalObject.class, Group.class, next, _type, _type.getFactory());
	}



	public List getPropertyTabs(LogicalObjectInterface logicalObject, Root complexSP, Config config) throws MdException, RemoteException {
		// With no config given, name and description start from the object's current values but
		// stay user-controlled.
		if (config == null) {
			// default config is from SP values, but the user is in control 
			config = new Config();
			config.setUserControlled(ConfigGeneralPanel.NAME);
			config.setUserControlled(ConfigGeneralPanel.DESCRIPTION);
			
			config.setInitValue(ConfigGeneralPanel.NAME, logicalObject.getName());
			config.setInitValue(ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue("Desc"));
		}
		LOHelper.setConfigParameters(logicalObject, config);
		CIDefinitionGeneralTabPanel panel = null;
		// set info to carry through LastUpdated tab independent of the changelist.
		config.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);

		ArrayList list = new ArrayList();

		// complexSP must be a Group with at least one tree; otherwise the cast or get(0) fails
		// before any panel is built.
		Group group = (Group)complexSP;
		Tree tree = (Tree)group.getTrees().get(0);
		
		panel = new CIDefinitionGeneralTabPanel((Group)complexSP, tree, 1, logicalObject, config);
		list.add(panel);

		return list;
	}

	public Factory getFactory() {
		return _type.getFactory();
	}

	public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizardInterface, Config config) throws MdException,
			IllegalArgumentException, RemoteException {
		return null;
	}

	public List getAllObjects(String reposID) throws MdException, RemoteException {
		// A null repository ID raises IllegalArgumentException; any other ID yields null rather
		// than a list.
		if (reposID == null)
			throw new IllegalArgumentException("logic error: no reposid specified");
		return null;
	}

	private boolean allLogicalObjectsAreCICampaigns(LogicalObjectInterface[] logicalObjects) {
		// An empty array counts as false, not as vacuously all campaigns.
		if (logicalObjects.length == 0) {
			return false;
		}
		for (int i = 0; i < logicalObjects.length; i++) {
			if (!(logicalObjects[i] instanceof CIDefinitionLogicalObject)) {
				return false;
			}
		}
		return true;
	}

	public Action[] getActions(LogicalObjectInterface logicalObject, Root root, Config config) throws RemoteException {
		// Begins with LOHelper's context actions; extras are added only when debug commands are
		// enabled.
		Action rv[] = LOHelper.getContextActionArray(logicalObject);
		if (LOHelper.areDebugCommandEnabled()) {
			List<Action> list;
			// Sized for the original actions plus the two optional extras.
			list = new ArrayList<Action>(rv.length + 2);

			// Only definition objects have their original actions copied into the list; for other
			// objects the list starts empty.
			if (logicalObject instanceof CIDefinitionLogicalObject) {
				if (rv.length > 0) {
					for (Action r : rv) {
						list.add(r);
					}
				}

				
				// add test action for URL in campaign definitions
				
				TypeInterface ti = logicalObject.getTypeInterface();
				if (ti instanceof CIDefinitionType) {
					CIDefinitionType di = (CIDefinitionType)ti;
					CIDefinitionLogicalObject dlo = (CIDefinitionLogicalObject)logicalObject;

					// The base isUtilAvailable returns false, so this action appears only for a
					// type that allows FIX_INFOMAP.
					if (di.isUtilAvailable(dlo, CILogicalObjectLockableInterface.UtilType.FIX_INFOMAP))
						list.add(new CICommonActionValidateURL(dlo));
				}
				
				
			} 
			
			// add fix all Metadata ID to all CI logical objects
			if ( (null != logicalObject.getTypeInterface()) && ( null != logicalObject.getTypeInterface().getPublicType()) &&	logicalObject.getTypeInterface().getPublicType().startsWith("CI")) {
				// Added for any object whose public type name begins with "CI", whether or not it
				// is a definition object.
				list.add(new CICommonActionFixAllMetaID());
			}
			// Example: a definition object with 3 actions, URL check allowed and a "CI" type gives
			// a list of 5, which replaces rv. For a non-definition object the list holds at most
			// one action, so it replaces rv only when rv was empty.
			if (list.size() > rv.length)
				rv = list.toArray(rv);
		}
		return rv;
	}

}
