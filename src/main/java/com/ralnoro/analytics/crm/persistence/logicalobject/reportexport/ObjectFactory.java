package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.CISimplePropertyTab;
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
import com.ralnoro.workspace.WAPropertyTab;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * The metadata object factory for a Report Export object.
 */
public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface {
    /**
     * The oldest version this object supports.
     */
    static UsageVersion OLDEST_VERSION = new UsageVersion(0, 0);
    /**
     * The current version of this object.
     */
    static UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);
    
    CIReportExportType _type;
    /**
     * Keeps the concrete type so createItemFromMetadataObject can pass it and its factory on.
     */
    public ObjectFactory(CIReportExportType type) {
        super(type);
        this._type = type;
    }
    
    /**
     * Return a new Logical Object item.
     * @param root  the metadata object
     */
    @Override
    public LogicalObjectInterface createItemFromMetadataObject(Root root) throws RemoteException {
        // Built with Group as the metadata class; the root is expected to be a Group.
        CIReportExportLogicalObject sp = LOHelper.newLogicalObject(CIReportExportLogicalObject.class, Group.class, root, _type, _type.getFactory());        
         
        return sp;
    }

   
    public Factory getFactory() {
        return _type.getFactory();
    }
    
    
     /**
     * Called by the framework when the new menu entry is selected. Creating items is not supported.
     *
     * @param		 tree The folder in which to place the new item.
     * @param		 wizardInterface the wizard completion interface.
     * @param		 config The set of configuration parameters.
     *
     * @return		 null.
     *
     * @exception	 RemoteException if a remoting exception occurs.
     * @exception	 MdException if any problem occurs.
     * @exception	 IllegalArgumentException if the arguments are bad.
     */
    public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wizardInterface, Config config) throws MdException, IllegalArgumentException, RemoteException { 
        // Creating items is not supported; callers always receive null.
        return null;
    }

    /**
     * This method is required, but it is not supported by CI - there is no easy way to get all the report links
     * using a metadata interface call.
     * 
     * @param		 reposID The repositories ID
     * 
     * @return		 null.
     * 
     * @exception	 RemoteException if a remoting exception occurs.
     * @exception	 MdException if any problem occurs.
     * @exception	 IllegalArgumentException if the reposID is null.
     */
    public List getAllObjects(String reposID) throws MdException, RemoteException {
        // A null ID is rejected even though the result is always null.
        if (reposID == null) {
            throw new IllegalArgumentException("logic error: no reposid specified");
        }

        return (null);
    }

    /**
     * Return the context actions for this object.
     * @param logicalObject The report export object
     * @param root The repositories root folder
     * @param config Configuration data
     * @return the list of actions
     * @throws RemoteException when a communications failure occurs.
     */
    public Action[] getActions(LogicalObjectInterface logicalObject, Root root, Config config) throws RemoteException {
        return LOHelper.getContextActionArray(logicalObject);
    }

    /**
     * Get the Property Tabs for the LO.
     */
    public List<WAPropertyTab> getPropertyTabs(LogicalObjectInterface logicalObject, Root root, Config config) throws MdException, RemoteException {
        // Without a caller config, one is built with name and description user-controlled and
        // filled from the object.
        if (config == null) {
            config = new Config();
            config.setUserControlled( ConfigGeneralPanel.NAME );
            config.setUserControlled( ConfigGeneralPanel.DESCRIPTION);
            config.setInitValue(ConfigGeneralPanel.NAME, logicalObject.getName());
            config.setInitValue( ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue("Desc") );
        }
        LOHelper.setConfigParameters(logicalObject,config);
        // Applied to the caller's config as well, so a passed-in config is modified.
        config.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);
        // Capacity 2 matches the most tabs added: general and status.
        List<WAPropertyTab> list = new ArrayList<WAPropertyTab>(2);
        
        Group group = (Group) root;
        // Uses the first tree of the root; a root with no trees throws here.
        Tree tree = (Tree) root.getTrees().get(0);
        CIReportExportGeneralTabPanel generalTab = new CIReportExportGeneralTabPanel(group,tree,1,logicalObject,config);
        list.add(generalTab);
        
        if (logicalObject instanceof CIReportExportLogicalObject) {
            CIReportExportLogicalObject lo = (CIReportExportLogicalObject)logicalObject;
            CISimplePropertyTab statusTab = new CISimplePropertyTab();
            statusTab.setName(CILogicalObjectResources.getResource("PROPERTYTAB.Status.name.txt"));
            
            // Properties are added before initialize() is called on the tab.
            lo.setProperties(statusTab);
            statusTab.initialize();
            list.add(statusTab);
        }
        
        return list;
    }
    
}
