/*
 * Logical type for custom detail tags, kept as one shared instance that getInstance creates and
 * later refreshes. It supplies the generic definition export listener and the tag-specific import
 * listener, each built on first request and then reused. It forbids renaming and refuses operation
 * codes 0, 2 and 3, passing other codes to the parent. It reports itself as both an RDM and an MA
 * artifact.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.customdetailstag;

import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * Logical Type implementation for Custom Detail Tag.
 * 
 */
public class CICustomDetailsTagType extends CIDefinitionType {
  /**
   * Synchronized so concurrent callers share one instance. The first call builds it; later calls
   * only refresh it from the new descriptor.
   */
  public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface td)
      throws RemoteException, LogicalTypeException {
    if (factory == null)
      throw new IllegalArgumentException("Logic error: factory should not be null.");

    if (_theInstance == null) {
      _theInstance = newCIType(CICustomDetailsTagType.class, factory, td);
    } else {
      // Factories are compared by identity, so an equal but distinct factory object is still
      // rejected.
      if (factory != _theInstance._factory)
        throw new IllegalArgumentException("Only one factory instance is supported.");

      _theInstance.refresh(td);
    }

    return _theInstance;
  }

  /**
   * Constructor
   * 
   * @param factory
   *          factory to which this logical type belongs
   * @param td
   *          descriptor
   * @throws RemoteException
   *           remote exception caught
   * @throws LogicalTypeException
   *           LogicalTypeException
   * @see CIType#CIType(Factory,TypeDescriptorInterface)
   */
  public CICustomDetailsTagType(Factory factory, TypeDescriptorInterface td)
      throws RemoteException, LogicalTypeException {
    super(factory, td);
    // The default icon comes from ICON_NAME on every construction.
    setDefaultIconName(ICON_NAME);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.metadata.logical.LogicalTypeInterface#getExportListener()
   */
  public Object getExportListener() {
    // Built on the first call and reused afterwards. It is the generic definition export listener,
    // not a tag-specific one.
    if (_exportListener == null)
      _exportListener = newExportListener(CIDefinitionExportListener.class);

    return _exportListener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.metadata.logical.LogicalTypeInterface#getImportListener()
   */
  @Override
  public Object getImportListener() {
    if (_importListener == null) {
      // This listener re-creates the tag on import and turns off the business-content requirement,
      // unlike the generic definition import listener.
      CICustomDetailTagImportListener listener = newImportListener(CICustomDetailTagImportListener.class);
      _importListener = listener;
    }

    return _importListener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType#isRenameAllowed
   * (com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject)
   */
  @Override
  protected boolean isRenameAllowed(CIDefinitionLogicalObject obj) throws LogicalTypeException {
    // Renaming a custom detail tag is not allowed
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType#isOperationAllowed
   * (com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject, int)
   */
  @Override
  protected Reason isOperationAllowed(CIDefinitionLogicalObject obj, int operation) {
    // Operation types 0, 2 and 3 are forbidden for this entity
    if (operation == 2
        || operation == 3
        || operation == 0)
      return Reason.OPERATION_FORBIDDEN;

    // Any other operation code falls through to the parent's checks.
    return super.isOperationAllowed(obj, operation);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.analytics.crm.persistence.logicalobject.CIType#isRDMArtifact()
   */
  @Override
  public RDMRelated isRDMArtifact() {
    return RDMRelated.YES;
  }

  @Override
  public MARelated isMAArtifact() {
    return MARelated.YES;
  }

  /**
   * Shared instance returned by getInstance. It is null until the first call.
   */
  private static CICustomDetailsTagType _theInstance;
  private static String ICON_NAME = "com.ralnoro.visuals.SASIcons.GIF_16/Column_flagged";
}
