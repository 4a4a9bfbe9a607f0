/*
 * Builds and serves the campaign group logical objects for the metadata tree, wrapping each
 * metadata Group in a CICampaignGroupLogicalObject through LOHelper with this factory's type. It
 * takes the objects' context menu actions from LOHelper and supplies one general property tab,
 * whose configuration is filled from the object's name and description. The type given to the
 * constructor is kept both in the base class and in _type, and the shown methods read _type to
 * reach its factory.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.logical.BaseObjectFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.WizardCompletionInterface;
import com.ralnoro.metadata.logical.visuals.BIPTreeElementGeneralPropertyTab;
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

public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface
{
    static UsageVersion OLDEST_VERSION      = new UsageVersion(0, 0);
    static UsageVersion CURRENT_VERSION     = new UsageVersion(1, 0);

    CICampaignGroupType _type;


    public ObjectFactory(CICampaignGroupType type)
    {
        super(type);
        _type = type; 
    }

    /* (non-Javadoc)
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#createItemFromMetadataObject(com.ralnoro.metadata.remote.Root)
     */
    @Override
    public LogicalObjectInterface createItemFromMetadataObject(Root root) throws RemoteException
    {
    	// The group type and its factory are passed along, so the new object is tied to the same
    	// type this factory was built for.
    	return LOHelper.newLogicalObject(CICampaignGroupLogicalObject.class,Group.class,root, _type, _type.getFactory());
    }

    public Factory getFactory()
    {
        return _type.getFactory();
    }
    
    public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizardInterface, Config config) throws MdException, IllegalArgumentException, RemoteException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#getAllObjects(java.lang.String)
     */
    public List getAllObjects(String reposID) throws MdException, RemoteException
    {
        if (reposID == null) 
        {
            throw new IllegalArgumentException ("logic error: no reposid specified");
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#getActions(com.ralnoro.metadata.logical.LogicalObjectInterface, com.ralnoro.metadata.remote.Root, com.ralnoro.metadata.logical.visuals.Config)
     */
    public Action[] getActions(LogicalObjectInterface logicalObject, Root root, Config config) throws RemoteException
    {
        // Actions come from the logical object alone via LOHelper; root and config are not
        // consulted.
        return LOHelper.getContextActionArray(logicalObject);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#getPropertyTabs(com.ralnoro.metadata.logical.LogicalObjectInterface, com.ralnoro.metadata.remote.Root, com.ralnoro.metadata.logical.visuals.Config)
     */
    public List getPropertyTabs(LogicalObjectInterface logicalObject, Root complexSP, Config config) throws MdException, RemoteException 
    {
        // Without a caller config, a new one is made with name and description editable and
        // prefilled from the object, the description taken from its Desc attribute.
        if (config == null)
        {
            config = new Config();
            config.setUserControlled(ConfigGeneralPanel.NAME);
            config.setUserControlled(ConfigGeneralPanel.DESCRIPTION);
            config.setInitValue(ConfigGeneralPanel.NAME, logicalObject.getName());
            config.setInitValue(ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue("Desc"));
        }
        // Runs for both a supplied and a new config, as does the last-updated flag set below.
        LOHelper.setConfigParameters(logicalObject, config);
        config.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);
        ArrayList<BIPTreeElementGeneralPropertyTab> list = new ArrayList<BIPTreeElementGeneralPropertyTab>(1);
        // Takes the first tree of the metadata object, so at least one tree must be present.
        Tree tree = (Tree) complexSP.getTrees().get(0);
        BIPTreeElementGeneralPropertyTab generalTab = new BIPTreeElementGeneralPropertyTab(complexSP, tree, 1, logicalObject, config);
        list.add(generalTab);
        // The returned list always holds exactly one tab.
        return list;
    }
}
