package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * Acts as an object controller or proxy for decision treatment campaigns
 */
public class CIDecisionTreatmentCampaignType extends CICampaignType
{

  /*------------------------------------------------------------------*
   Static 
   *------------------------------------------------------------------*/

  private static CIDecisionTreatmentCampaignType _theInstance;

  /*-----------------------------------------------------------------*
   Constructors 
   *-----------------------------------------------------------------*/

  public CIDecisionTreatmentCampaignType(Factory factory,
      TypeDescriptorInterface tdi) throws RemoteException,
      LogicalTypeException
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
      TypeDescriptorInterface tdi) throws RemoteException,
      LogicalTypeException
  {
    if (factory == null)
      throw new IllegalArgumentException("Logic error: factory "
          + "should not be null.");

    // This is its own static field, separate from CICampaignType's. Each type therefore keeps its
    // own singleton and checks its own factory.
    if (_theInstance == null)
      // Create the instance
      _theInstance = newCIType(
          CIDecisionTreatmentCampaignType.class, factory, tdi);
    else
    {
      // Just make sure that we're not trying to work across 2 factories.
      if (factory != _theInstance._factory)
        throw new IllegalArgumentException("Only one factory instance "
            + "is supported.");
      // Check for revised metadata
      _theInstance.refresh(tdi);
    }

    // Later calls return the same instance, refreshed with the supplied descriptor.
    return (TypeInterface) _theInstance;
  } // getInstance
  
  @Override
  public RDMRelated isRDMArtifact() {
	  return RDMRelated.YES;
  }
  
  /**
   * This overrides the parent's YES: decision treatment campaigns are not MA artifacts.
   */
  @Override
  public MARelated isMAArtifact() {
	  return MARelated.NO;
  }  
}
