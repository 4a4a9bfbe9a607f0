/*
 * Adds a separately held singleton type for decision campaign definitions. It inherits the
 * campaign definition listeners, migration and icons, and changes only the artifact flags: it
 * reports an RDM counterpart but no MA counterpart.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaign;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

public class CIDecisionCampaignDefinitionType extends CICampaignDefinitionType
{
  /**
   * Hides the parent's _theInstance, so this type's singleton is tracked apart from the base
   * campaign type and the other subclasses.
   */
  private static CIDecisionCampaignDefinitionType _theInstance;

  /**
   * Retrieves the singleton instance or constructs one if it does not exist.
   */
  public synchronized static TypeInterface getInstance(Factory factory,
    TypeDescriptorInterface typeDescriptorInterface)
    throws java.rmi.RemoteException,
        LogicalTypeException
  {
    if (factory == null)
    {
      throw new IllegalArgumentException("Logic error: factory should not be null.");
    }

    if (_theInstance == null)
    {
      // Built directly through the protected constructor, unlike the parent, which goes through
      // CIType.newCIType.
      _theInstance = 
        new CIDecisionCampaignDefinitionType(factory, typeDescriptorInterface);
    }
    else
    {
      // The factory is compared by reference; a different factory object throws, while the same
      // one refreshes the existing instance with the new descriptor.
      if (factory != _theInstance._factory)
      {
        throw new IllegalArgumentException("Only one factory instance is supported.");
      }
      _theInstance.refresh(typeDescriptorInterface);
    }

    return _theInstance;
  }

  protected CIDecisionCampaignDefinitionType(Factory factory,
    TypeDescriptorInterface typeDescriptorInterface)
    throws java.rmi.RemoteException,
        LogicalTypeException
  {
    super(factory, typeDescriptorInterface);
  }
  
  /**
   * Does this object have an RDM counterpart?
   * @return YES
   */
  @Override
  public CIType.RDMRelated isRDMArtifact()
  {
    return CIType.RDMRelated.YES;
  }  
  
  /**
   * Does this object have an MA counterpart?
   * @return NO
   */
  @Override
  public CIType.MARelated isMAArtifact()
  {
    // Differs from the parent, which reports an MA counterpart.
    return CIType.MARelated.NO; 
  }   

}
