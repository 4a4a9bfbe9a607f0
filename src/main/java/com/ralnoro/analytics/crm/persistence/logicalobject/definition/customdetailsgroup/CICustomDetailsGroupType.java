package com.ralnoro.analytics.crm.persistence.logicalobject.definition.customdetailsgroup;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoGroupDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Logical Type implementation for Custom Detail Group
 * 
 */
public class CICustomDetailsGroupType extends CIDefinitionType {
  /**
   * Returns the one shared type instance. The first call creates it; later calls with the same
   * factory refresh it from the new descriptor instead of building another, and a different
   * factory is rejected. Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface td)
      throws RemoteException, LogicalTypeException {
    if (factory == null)
      throw new IllegalArgumentException("Logic error: factory should not be null.");

    if (_theInstance == null) {
      _theInstance = newCIType(CICustomDetailsGroupType.class, factory, td);
    } else {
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
  public CICustomDetailsGroupType(Factory factory, TypeDescriptorInterface td)
      throws RemoteException, LogicalTypeException {
    super(factory, td);
    setDefaultIconName(ICON_NAME);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.metadata.logical.LogicalTypeInterface#getExportListener()
   */
  public Object getExportListener() {
    // Created on first request and reused for all later calls.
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
    // The listener is configured before it is cached, so callers never receive it without the BC
    // path restriction.
    if (_importListener == null) {
      CIDefinitionImportListener listener = newImportListener(CIDefinitionImportListener.class);
      // BC path should not change
      listener.setRestrictToValidBCPath(true);
      _importListener = listener;
    }

    return _importListener;
  }

  /**
   * Add support to add related object to the import/export process.
   * 
   * @param item
   *          the item in the import/export process
   * @param relationType
   *          the relation type for which related objects are requested
   * @throws ApplicationException
   *           if any problem occurs while building the list of related objects
   * @throws RemoteException
   * @throws ServiceException
   * @throws LogicalTypeException
   */
  @Override
  protected List<LogicalObjectInterface> getRelatedObjects(CIDefinitionExportItem item,
      int relationType) throws ApplicationException, RemoteException, ServiceException,
      LogicalTypeException {

    // The group definition is loaded for relation type 0, but no related objects are returned
    if (null != item && 0 == relationType) {
      CIDefinitionLogicalObject lo = item.getLogicalObject();
      MASmartObjectIOInterface so = lo.getMASmartObjectIO();
      MALWDefinitionIOInterface malw = (MALWDefinitionIOInterface) so;
      BaseDO baseDO = malw.loadObject();
      FieldInfoGroupDO groupDO = (FieldInfoGroupDO) baseDO;

      return null;
    }

    // A null item or any relation type other than 0 also yields no related objects.
    return null;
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
   * Written only inside the synchronized getInstance; holds the instance bound to the first
   * factory.
   */
  private static CICustomDetailsGroupType _theInstance;
  private static String ICON_NAME = "com.ralnoro.visuals.SASIcons.GIF_16/ReportDetailGroup";
}
