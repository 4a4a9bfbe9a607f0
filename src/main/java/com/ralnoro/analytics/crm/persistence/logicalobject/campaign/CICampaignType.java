package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.visuals.Resources;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * Acts as an object controller or proxy for campaigns.
 */
public class CICampaignType extends CIType
  implements TransportableTypeInterface
{

  /*------------------------------------------------------------------*
                                Static 
   *------------------------------------------------------------------*/

  private static CICampaignType _theInstance;

  /**
   * Static, so one value is shared by every campaign type, subclasses included, and it is
   * independent of any instance or factory.
   */
  private static int _maType;

  /*------------------------------------------------------------------*
                               Instance 
   *------------------------------------------------------------------*/

  // Export support
  protected ExportListener _exportListener;
  protected ImportListener _importListener; // Import support

  /**
   * Holds whatever was last passed to setCutCICampaignLogicalObject. It stays null until that
   * setter is called.
   */
  protected CICampaignLogicalObject _cutCICampaignLogicalObject;
  
  /**
   * These icons are static and loaded lazily by getIcon(int, int). They are shared by this type
   * and every subclass.
   */
  protected static Icon _defaultIBCampaignIcon=null;  //For Inbound Campaign
  protected static Icon _defaultIBTreatmentCampaignIcon=null;  //For Inbound Treatment Campaign
  protected static Icon _defaultOBCampaignIcon=null;   //For Outbound Campaign
  protected static Icon _defaultGenericCampaignIcon=null; 

  /*-----------------------------------------------------------------*
                            Constructors 
   *-----------------------------------------------------------------*/

  public CICampaignType(Factory factory, TypeDescriptorInterface tdi)
    throws RemoteException, LogicalTypeException
  {
    super(factory, tdi);
  }



  /*-----------------------------------------------------------------*
                                Publics
   *-----------------------------------------------------------------*/


  /**
   * Return the absolute single instance of this class.
   * @param factory Base factory.
   * @param tdi TypeDescriptor needed for this Type to function. 
   * @return The single TypeInterface for this class.
   */  
  public static synchronized TypeInterface getInstance(Factory factory,
                                                       TypeDescriptorInterface tdi)
    throws RemoteException, LogicalTypeException
  {
    // A null factory is rejected before the singleton is read or created.
    if (factory == null)
      throw new IllegalArgumentException ("Logic error: factory " +
                                          "should not be null.");

    // The first call creates the singleton. Later calls must pass the very same factory object
    // (reference identity), and they refresh the existing instance with the supplied descriptor.
    if (_theInstance == null)
      // Create the instance
      _theInstance = newCIType(CICampaignType.class, factory, tdi);
    else
    {
      // Just make sure that we're not trying to work across 2 factories.
      if (factory != _theInstance._factory)
        throw new IllegalArgumentException ("Only one factory instance " +
                                            "is supported.");
      // Check for revised metadata
      _theInstance.refresh(tdi);
    }
    
    return (TypeInterface)_theInstance;
  } // getInstance


  /**
   * Test to see if supplied MO is of interest to this Type.
   *
   * <p>
   * This method returns <code>true</code> if the supplied Metadata Object is
   * one that should invoke this Type. <code>false</code>
   * should be returned when the supplied metadata object should not invoke
   * this Type.
   * <p>
   * @param object the <code>Root</code> object under consideration.
   * @return boolean of <code>true</code> if the supplied object is of interest and
   *         <code>false</code> otherwise.
   * @exception RemoteException
   */
  public boolean isMetadataObjectOfInterest(Root object) throws RemoteException
  {
    /*
     * Only stored processes are of interest.
     */
    boolean bIsOfType = false;
    // Anything that is not a ClassifierMap is never of interest.
    if (object instanceof ClassifierMap)
    {
      // Test for role...
      ClassifierMap cm = (ClassifierMap)object;

      
      String role = cm.getTransformRole();
      // The role comparison ignores case, so "storedprocess" also matches.
      if (role.equalsIgnoreCase("StoredProcess"))
        bIsOfType = true;
    } // instanceof ClassifierMap
    return bIsOfType;
  }
  
  
  /**
   * Return an ObjectFactoryInterface appropriate to this Type
   * 
   * @return ObjectFactoryInterface
   */
  protected ObjectFactoryInterface createObjectFactory()
  {
    // The wrapped result is cast back, so the wrapper has to remain an ObjectFactoryInterface.
    return (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
  }
  Factory getFactory()
  {
    return _factory;
  }
 
  
  /**
   * Returns the export listener for the CICampaignType, creating it on first use.
   */
  public Object getExportListener()
  {
   // The listener is created on the first call and the same one is returned afterwards.
   if (_exportListener == null)
      _exportListener = (ExportListener)newExportListener(
        CICampaignExportListener.class);
    return _exportListener;
  }

  /**
   * Returns the import listener for the CICampaignType, creating it on first use.
   */
  @Override
  public Object getImportListener()
  {
    if (_importListener == null)
      _importListener = (ImportListener)newImportListener(
        CICampaignImportListener.class);
    return _importListener;
  } // end getImportListener(). . .

  /**
   * This returns null until setCutCICampaignLogicalObject has been called.
   */
  public CICampaignLogicalObject getCutCICampaignLogicalObject()
  {
    return _cutCICampaignLogicalObject;
  }

  public void setCutCICampaignLogicalObject(
    CICampaignLogicalObject campaignLogicalObject)
  {
    _cutCICampaignLogicalObject = campaignLogicalObject;
  }
  
  /** Returns the generic campaign icon for the given state.
   */
  @Override
  public Icon getIcon(int state)
  {

	// A type of 0 selects the generic campaign icon.
	return getIcon(state, 0);
  }
  
    /** Returns an icon for a campaign of the given MA type; the icons are
     *  loaded once and cached.
     */
    public Icon getIcon(int state,  int type)
    {
      Icon result = null;
      // Case 1 and default share one branch, so the state never changes which icon comes back.
      switch (state)
      {
        case 1 :
        default : 
          // Any type other than 0, 4, 5 or 8 falls through and returns null.
          switch (type)
          {
              case   0    :  // generic campaign
            	  // The icon is loaded on first use and then kept in the static field for later
            	  // calls.
            	  if (_defaultGenericCampaignIcon==null)
            		  _defaultGenericCampaignIcon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Campaign");
            	  result = _defaultGenericCampaignIcon;
                  break;
                  
              case  4 :  // inbound campaign
            	  if (_defaultIBCampaignIcon==null)
            		  _defaultIBCampaignIcon = Resources.getImageIcon(MAIcons.class, "DecisionDiagram");
            	  result = _defaultIBCampaignIcon;
                  break;
                  
              case  5 :  // outbound campaign
            	  if (_defaultOBCampaignIcon==null)
            		  _defaultOBCampaignIcon = Resources.getImageIcon(MAIcons.class, "Diagram16");
            	  result = _defaultOBCampaignIcon;
                  break;

              case  8 :  // inbound treatment campaign
                  if (_defaultIBTreatmentCampaignIcon==null)
                	  _defaultIBTreatmentCampaignIcon = Resources.getImageIcon(MAIcons.class, "TreatmentCampaign");
                  result = _defaultIBTreatmentCampaignIcon;
                  break;               
          };  
      }; 
      return result;
    }

    /**
     * Static accessors: the value is the same whichever type instance asks for it.
     */
    public static int getMaType() {
		return _maType;
	}


	public static void setMaType(int type) {
		_maType = type;
	}

	    


/**
 * A campaign counts as both an RDM and an MA artifact. The decision subclasses override the MA
 * answer to NO.
 */
@Override
public RDMRelated isRDMArtifact() {
	return RDMRelated.YES;
}


@Override
public MARelated isMAArtifact() {
	return MARelated.YES;
}

}
