/*
 * Serves treatment campaign set logical objects and their UI pieces for
 * CITreatmentCampaignSetType. Metadata roots are turned into CITreatmentCampaignSetLogicalObject
 * instances through LOHelper, using the Factory held by the type. Context actions also come from
 * LOHelper: the multi-object form hands a single selection to the single-object form, and for
 * larger selections returns actions only when every object is a treatment campaign set. Property
 * tabs consist of one general tab, built from a supplied or default Config.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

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

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface {

    static UsageVersion OLDEST_VERSION = new UsageVersion(0, 0);
    static UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);

    /**
     * Held as the concrete type, not only through the base class, so the package-private
     * getFactory on it can be called.
     */
    CITreatmentCampaignSetType _type;

    public ObjectFactory(CITreatmentCampaignSetType type) {
        super(type);
        _type = type;
    }

    /**
     * Create a LogicalObject from an existing metadata object
     * @param rootSP
     */
    public LogicalObjectInterface createItemFromMetadataObject(Root rootSP) throws RemoteException {

        // LOHelper builds the object from the logical object class, the Group metadata interface,
        // the root, this type and the type's Factory.
        return LOHelper.newLogicalObject(CITreatmentCampaignSetLogicalObject.class, Group.class, rootSP, _type, _type.getFactory());
    }

    public Factory getFactory() {
        return _type.getFactory();
    }

    public LogicalObjectInterface create(Tree tree, WizardCompletionInterface wci, Config config)
            throws MdException, IllegalArgumentException, RemoteException {
        return null;
    }

    /**
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#getAllObjects(java.lang.String)
     */
    public List getAllObjects(String reposID)
    throws MdException, RemoteException {

        // Validate reposID
        if (reposID == null) throw new IllegalArgumentException("logic error: no reposid specified");

        return null;
    }

    /*Actions for a single component*/
    public Action[] getActions(
            LogicalObjectInterface logicalObject,
            Root mdoSP,
            Config config)
            throws RemoteException {

        // The frame of the type's Factory goes to LOHelper together with the object, root and
        // config to build the action array.
        Frame frame= this.getFactory().getFrame();
        return LOHelper.getContextActionArray(logicalObject, mdoSP, config, frame);
    }

    /**
     * Actions for multiple objects
     * @see com.ralnoro.metadata.logical.ObjectFactoryInterface#getActions(com.ralnoro.metadata.logical.LogicalObjectInterface[],
     *       com.ralnoro.metadata.remote.Root[], com.ralnoro.metadata.logical.visuals.Config)
     */
    public Action[] getActions(
            LogicalObjectInterface[] logicalObjects,
            Root[] serverSideObjects,
            Config config)
            throws RemoteException {

        // Starts empty and stays empty when a selection of two or more holds an object of another
        // type.
        Action[] actions = EMPTY_ACTION_ARRAY;
        // A null or empty selection yields the empty array.
        if (null != logicalObjects && logicalObjects.length != 0) {
            if (logicalObjects.length == 1) {
                // Call getActions for a single Logical Object
                if (serverSideObjects == null) {
                    return this.getActions(logicalObjects[0], null, config);
                } else if (serverSideObjects.length == 1) {
                    return this.getActions(logicalObjects[0], serverSideObjects[0], config);
                } else {
                    throw new IllegalArgumentException("Only one element should be present in the roots (parameter) array.");
                }
            }

            // Validate that all logical objects are treatment campaign sets
            if(this.allLogicalObjectsAreCITreatmentCampaignSets(logicalObjects)) {
                // this should create a unique array of actions
                Frame frame= this.getFactory().getFrame();
                // The type is passed so LOHelper can build the action set for a selection of this
                // type.
                actions = LOHelper.getContextActionArray(logicalObjects, serverSideObjects, config, frame,_type);
            }
        } else {
            actions = EMPTY_ACTION_ARRAY;
        }
        return actions;
    }

    /** Validates that the given array contains CITreatmentCampaignSetLogicalObject's objects */
    private boolean allLogicalObjectsAreCITreatmentCampaignSets(LogicalObjectInterface[] logicalObjects) {
        // Empty input yields false rather than a vacuous true.
        if(logicalObjects.length == 0) {
            return false;
        }

        for(int i = 0; i < logicalObjects.length; i++) {
            if(!(logicalObjects[i] instanceof CITreatmentCampaignSetLogicalObject)) {
                return false;
            }
        }

        return true;
    }

    /* property tab for the single item */
    public List<BIPTreeElementGeneralPropertyTab> getPropertyTabs(
            LogicalObjectInterface logicalObject,
            Root complexSP,
            Config config)
            throws MdException, RemoteException {

        // Without a config, a default one makes name and description user-editable and seeds them
        // from the object's name and its "Desc" attribute; a supplied config is used as given for
        // these.
        if (config == null) {
            config= new Config();
            config.setUserControlled(ConfigGeneralPanel.NAME);
            config.setUserControlled(ConfigGeneralPanel.DESCRIPTION);
            config.setInitValue(ConfigGeneralPanel.NAME, logicalObject.getName());
            config.setInitValue(ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue("Desc"));
        }

        // Applied on both paths, so a supplied config also gets LOHelper's parameters and the
        // last-updated flag.
        LOHelper.setConfigParameters(logicalObject, config);
        config.setUserControlled(ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST);
        ArrayList<BIPTreeElementGeneralPropertyTab> list= new ArrayList<BIPTreeElementGeneralPropertyTab>(1);
        // Uses the root's first tree, so complexSP must be non-null and have at least one tree or
        // get(0) throws.
        Tree tree= (Tree) complexSP.getTrees().get(0);
        BIPTreeElementGeneralPropertyTab generalTab= new BIPTreeElementGeneralPropertyTab(complexSP, tree, 1, logicalObject, config);
        list.add(generalTab);
        return list;
    }
}
