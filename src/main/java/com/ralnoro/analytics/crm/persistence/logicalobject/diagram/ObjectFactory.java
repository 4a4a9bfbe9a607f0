/*
 * Builds and configures logical objects for the diagram type, and reaches the type's Factory
 * through the CIDiagramType that created it. Metadata objects become CICampaignLogicalObject
 * instances backed by TransformationActivity. Property dialogs get a single general tab built from
 * the activity's first tree, and context actions are delegated to LOHelper. The factory does not
 * provide wizard creation or object listing.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.metadata.logical.BaseObjectFactory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.WizardCompletionInterface;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class ObjectFactory extends BaseObjectFactory implements
		ObjectFactoryInterface {

	/**
	 * Package-private, so instances come from CIDiagramType.createObjectFactory; the type is
	 * passed to the superclass and also kept in _type for its getFactory accessor.
	 */
	ObjectFactory(CIDiagramType type) {
		super(type);
		_type = type;
	}

	CIDiagramType _type;

	private String _options;

	public LogicalObjectInterface createItemFromMetadataObject(Root md)
			throws RemoteException {

		// The logical object is created as a TransformationActivity.
		LogicalObjectInterface lo = LOHelper.newLogicalObject(
				CICampaignLogicalObject.class,
				com.ralnoro.metadata.remote.TransformationActivity.class, md,
				_type, _type.getFactory());

		return lo;
	}

	public List getPropertyTabs(LogicalObjectInterface lo, Root md,
			Config config) throws MdException, RemoteException {

		// Metadata that the inherited isObjectOfInterest test refuses is rejected before any
		// configuration is touched.
		if (!isObjectOfInterest(md)) {
			throw new IllegalArgumentException(
					"Internal logic error: Not an object of interest "
							+ md.toString() + " .");
		}

		// Without a supplied config, a new one makes name and description editable and seeds them
		// from the logical object's name and its Desc attribute.
		if (config == null) {
			config = new Config();
			config.setUserControlled(ConfigGeneralPanel.NAME);
			config.setUserControlled(ConfigGeneralPanel.DESCRIPTION);
			config.setInitValue(ConfigGeneralPanel.NAME, lo.getName());
			config.setInitValue(ConfigGeneralPanel.DESCRIPTION, lo.getAttributeValue("Desc"));
		}
		// These two settings are applied to both a new config and one passed in by the caller, so
		// a caller-supplied config also receives them.
		LOHelper.setConfigParameters(lo, config);
		config
				.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);

		ArrayList res = new ArrayList();
		// The cast requires md to be a TransformationActivity, and at least one tree is assumed to
		// exist; the returned list holds only the general tab.
		com.ralnoro.metadata.remote.TransformationActivity ta = (com.ralnoro.metadata.remote.TransformationActivity) md;
		Tree tree = (Tree) ta.getTrees().get(0);
		CIDiagramGeneralTabPanel generalTab = new CIDiagramGeneralTabPanel(ta, tree, 1, lo,
				config);
		res.add(generalTab);

		return res;
	}

	public com.ralnoro.metadata.logical.Factory getFactory() {
		return _type.getFactory();
	}

	public LogicalObjectInterface create(Tree tree,
			WizardCompletionInterface ci, Config config) throws MdException,
			IllegalArgumentException, RemoteException {
		// Creation through a wizard is not supported; always returns null.
		return null;
	}

	public List getAllObjects(String reposId) throws MdException,
			RemoteException {
		if (reposId == null)
			throw new IllegalArgumentException(
					"logic error: no reposid specified");

		// Objects are not listed; null is returned instead.
		return null;
	}

	private boolean allLogicalObjectsAreCICampaigns(
			LogicalObjectInterface[] selections) {
		// An empty array gives false, so the result is true only when there is at least one entry
		// and every entry is a CICampaignLogicalObject; for example, two campaigns give true and
		// no entries give false.
		if (selections.length == 0)
			return false;
		for (int i = 0; i < selections.length; i++) {
			if (!(selections[i] instanceof CICampaignLogicalObject))
				return false;
		}
		return true;

	}

	public Action[] getActions(LogicalObjectInterface folder,
			Root parentDependent, Config config) throws RemoteException {
		Action[] res = null;
		// The frame comes from the type's Factory and is passed to LOHelper together with the
		// folder, the parent dependent and the config.
		java.awt.Frame frame = getFactory().getFrame();
		res = LOHelper.getContextActionArray(folder, parentDependent, config,
				frame);
		return res;
	}

	/**
	 * Usage versions 0.0 and 1.0 for this factory; the fields are static but not final, so any
	 * code in the package can reassign them.
	 */
	static UsageVersion OLDEST_VERSION = new UsageVersion(0, 0);
	static UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);
}
