/*
 * Object factory for business contexts, created by CIBusinessContextType, that wraps metadata
 * Groups as CIBusinessContextLogicalObject instances. It supplies a single general property tab,
 * configured so that the tab owns the name and description fields. Its context action list gains a
 * URL validation action when debug commands are enabled. Creating new objects and listing all
 * objects are not done here; both return null.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.businesscontext;

import com.ralnoro.analytics.crm.persistence.logicalobject.CICommonActionValidateURL;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.BaseObjectFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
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
 * This class is for creating businesssContext objects
 *
 */

public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface
{
	/**
	 * Static initializers run in source order, so these assignments stand only because the
	 * declarations below have no initializers of their own; adding one would overwrite the value
	 * set here.
	 */
	static
	{
		OLDEST_VERSION = new UsageVersion(0, 0);
		CURRENT_VERSION = new UsageVersion(1, 0);
	}

	/**
	 * Version bounds read by CIBusinessContextLogicalObject when it sets its compatibility range.
	 */
	static UsageVersion OLDEST_VERSION;
	static UsageVersion CURRENT_VERSION;
	CIBusinessContextType _type;

	ObjectFactory(CIBusinessContextType bcType)
	{
		super(bcType);
		_type = bcType;
	}

	@Override
	public LogicalObjectInterface createItemFromMetadataObject(Root businessContext) throws RemoteException
	{
		return LOHelper.newLogicalObject(CIBusinessContextLogicalObject.class, Group.class, businessContext, _type, _type.getFactory());
	}

	public List getPropertyTabs(LogicalObjectInterface logicalObject, Root businessContext, Config config) throws MdException, RemoteException
	{
		// Anything the base factory does not treat as an object of interest is rejected with
		// IllegalArgumentException.
		if (!isObjectOfInterest(businessContext))
		{
			throw new IllegalArgumentException("Internal logic error: Not an object of interest " + businessContext.toString() + " .");
		}

		//Tell config that we're the one responsible for the name and description wizard panels.
		if (config == null)
		{
			// Only a freshly built Config is marked user-controlled for name and description and
			// given initial values; a Config passed in by the caller is used as it comes.
			config = new Config();
			config.setUserControlled(ConfigGeneralPanel.NAME);
			config.setUserControlled(ConfigGeneralPanel.DESCRIPTION);
			config.setInitValue(ConfigGeneralPanel.NAME, logicalObject.getName());
			config.setInitValue(ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue("Desc"));
		}
		
		LOHelper.setConfigParameters(logicalObject, config);

		// Applied to every Config, including one passed in by the caller.
		config.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);

		ArrayList list = new ArrayList();

		// Assumes the object is a Group with at least one tree; the first tree goes to the tab
		// with wizard index 1.
		Group bcGroup = (Group) businessContext;

		//Integrate the new General Property Tabs Panel
		Tree tree = (Tree) bcGroup.getTrees().get(0);

		CIBusinessContextGeneralTabPanel generalTab = new CIBusinessContextGeneralTabPanel(bcGroup, tree, 1, logicalObject, config);
		list.add(generalTab);
		return list;
	}

	public Factory getFactory()
	{
		return _type.getFactory();
	}

	/**
	 * Creation of business contexts is not supported here; always returns null.
	 */
	public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizardCompletionInterface, Config config) throws MdException, IllegalArgumentException, RemoteException
	{
		return null;
	}

	public List getAllObjects(String reposID) throws MdException, RemoteException
	{
		if (reposID == null)
		{
			throw new IllegalArgumentException("logic error: no reposid specified");
		}

		// A null ID is refused, but any other ID still yields null rather than a list.
		return null;
	}

	public Action[] getActions(LogicalObjectInterface logicalObject, Root businessContext, Config config) throws RemoteException
	{
		Action[] common = LOHelper.getContextActionArray(logicalObject);
		Action[] rv = common;
		// For example, three common actions give a four-element array with the validate action at
		// index 3, because the loop leaves i equal to common.length; otherwise the common array
		// itself is returned.
		if (LOHelper.areDebugCommandEnabled() && (logicalObject instanceof CIBusinessContextLogicalObject))
		{
			rv = new Action[common.length + 1];
			int i;
			for (i = 0; i < common.length; i++)
			{
				rv[i] = common[i];
			}
			rv[i] = (Action) ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new CICommonActionValidateURL((CIBusinessContextLogicalObject) logicalObject));
		}
		return rv;
	}
}
