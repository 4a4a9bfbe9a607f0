/*
 * Builds campaign logical objects, their property tabs and their context actions for the
 * CICampaignType it is constructed with. Metadata roots become CICampaignLogicalObject instances
 * through LOHelper. Property tabs are produced only for objects of interest and consist of one
 * general tab bound to the activity's first tree. Action lookup sends a single selection to the
 * per-object overload, and sends a multiple selection to LOHelper only when every object is a
 * campaign object.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.logical.BaseObjectFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.WizardCompletionInterface;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class ObjectFactory extends BaseObjectFactory implements ObjectFactoryInterface {
	static UsageVersion OLDEST_VERSION = new UsageVersion( 0, 0 );
	static UsageVersion CURRENT_VERSION = new UsageVersion( 1, 0 );
	
	/**
	 * Source of the factory for getFactory, getActions and new logical objects; set once by the
	 * constructor.
	 */
	CICampaignType _type = null;
	private String _options;
	
	ObjectFactory( CICampaignType type ) {
		super( type );
		_type = type;
	}
	
	public LogicalObjectInterface createItemFromMetadataObject( Root root ) throws RemoteException {
    	return LOHelper.newLogicalObject( CICampaignLogicalObject.class, TransformationActivity.class, root, _type, _type.getFactory() );
	}

	public List getPropertyTabs( LogicalObjectInterface logicalObject, Root complexSP, Config config ) throws MdException, RemoteException {
		if ( isObjectOfInterest( complexSP ) == false ) {
			throw new IllegalArgumentException( "Internal logic error: Not an object of interest " + complexSP.toString() + " ." );
		}
	
		// Without a supplied config, a fresh one is seeded with the object's name and its "Desc"
		// attribute as editable initial values; a caller-supplied config is used as given.
		if ( config == null ) {
			config = new Config();
			config.setUserControlled( ConfigGeneralPanel.NAME );
			config.setUserControlled( ConfigGeneralPanel.DESCRIPTION );
			config.setInitValue( ConfigGeneralPanel.NAME, logicalObject.getName() );
			config.setInitValue( ConfigGeneralPanel.DESCRIPTION, logicalObject.getAttributeValue( "Desc" ) );
		}
		
		// Applied to both supplied and new configs, and the last-updated flag is marked user
		// controlled in either case.
		LOHelper.setConfigParameters( logicalObject, config );
		config.setUserControlled( ConfigGeneralPanel.LASTUPDATED_UNAFFECTED_BY_CHANGELIST );
		
		java.util.ArrayList list = new java.util.ArrayList();

		// The cast relies on complexSP having passed the object-of-interest check as a
		// TransformationActivity, and get(0) requires at least one tree.
		TransformationActivity transformationActivity = ( TransformationActivity )complexSP;
		Tree tree = ( Tree )transformationActivity.getTrees().get( 0 );

		// General Tab
		
		CICampaignGeneralTabPanel generalTab = new CICampaignGeneralTabPanel( transformationActivity, tree, 1, logicalObject, config );
		list.add( generalTab );
		
		return list;
	}

	public com.ralnoro.metadata.logical.Factory getFactory() {
		return _type.getFactory();
	}


	public LogicalObjectInterface create( Tree tree, WizardCompletionInterface wizardInterface, Config config ) throws MdException, IllegalArgumentException, RemoteException {
		return null;
	}
	
	public List getAllObjects( String reposID ) throws MdException, RemoteException {
		if ( reposID == null ) {
			throw new IllegalArgumentException( "logic error: no reposid specified" ); //$NON-NLS-1$
		}
		
		return null;
	}
	
	/**
	 * An empty array is reported as false, so zero objects never count as an all-campaign
	 * selection.
	 */
	private boolean allLogicalObjectsAreCICampaigns( LogicalObjectInterface[] logicalObjects ) {
		if ( logicalObjects.length == 0 ) {
			return false;
		} 
		
		for ( int i = 0; i < logicalObjects.length; i++ ) {
			if ( !( logicalObjects[ i ] instanceof CICampaignLogicalObject ) ) {
				return false;
			}
		}
		
		return true;
	}
	
	public Action[] getActions( LogicalObjectInterface logicalObject, Root root, Config config ) throws RemoteException {
		Frame frame = getFactory().getFrame();
		return LOHelper.getContextActionArray( logicalObject, root, config, frame );
	}
	
	/**
	 * Cases: null or empty objects give the empty array; one object needs roots to be null or hold
	 * exactly one entry, else it throws; two or more objects get LOHelper actions only if all are
	 * CICampaignLogicalObject, otherwise the empty array. For example, a campaign plus another
	 * kind of object yields no actions.
	 */
	public Action[] getActions( LogicalObjectInterface[] logicalObjects, Root[] roots, Config config ) throws RemoteException {
		Action[] actions = EMPTY_ACTION_ARRAY;
	
		if ( null != logicalObjects && 0 != logicalObjects.length ) {
			if ( logicalObjects.length == 1 ) {
				if ( roots == null ) {
					return getActions( logicalObjects[ 0 ], null, config );
				} else if ( roots.length == 1 ) {
					return getActions( logicalObjects[ 0 ], roots[ 0 ], config );
				} else {
					throw new IllegalArgumentException( "Only one element should be present in the roots (parameter) array." );
				}
			} else if( allLogicalObjectsAreCICampaigns( logicalObjects ) )	{
				Frame frame = getFactory().getFrame();
				actions = LOHelper.getContextActionArray( logicalObjects, roots, config, frame, _type );
				return actions;
			}
		} else {
			return EMPTY_ACTION_ARRAY;
		}
		
		return actions;
	}
}
