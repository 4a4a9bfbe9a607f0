package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionevent;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logical Type implementation for Decision Event.
 * 
 */

public class CIDecisionEventType extends CIDefinitionType implements TransportableTypeInterface {

  /**
   * Returns the one shared type instance. A repeat call with the same factory refreshes it from
   * the descriptor, and a different factory is rejected. Synchronized so only one instance is
   * created.
   */
  public static synchronized TypeInterface getInstance(Factory factory, TypeDescriptorInterface td)
      throws RemoteException, LogicalTypeException {
    if (factory == null)
      throw new IllegalArgumentException("Logic error: factory should not be null.");
    if (_theInstance == null) {
      _theInstance = newCIType(CIDecisionEventType.class, factory, td);
    } else {
      if (factory != _theInstance._factory)
        throw new IllegalArgumentException("Only one factory instance is supported.");
      _theInstance.refresh(td);
    }
    return _theInstance;
  }

  public CIDecisionEventType(Factory factory, TypeDescriptorInterface td) throws RemoteException, LogicalTypeException {
    super(factory, td);
    setDefaultIconName("com.ralnoro.visuals.SASIcons.GIF_16/Event");
  }

  /**
   * A delete operation is not allowed
   */
  @Override
  protected boolean isDeleteAllowed(CIDefinitionLogicalObject lo) throws LogicalTypeException {
    return false;
  }

  /**
   * A server side rename operation is not allowed
   */
  @Override
  protected boolean isRenameAllowed(CIDefinitionLogicalObject lo) throws LogicalTypeException {
    return false;
  }

  /**
   * Retrieve the export listener instance
   * 
   * @see LogicalTypeInterface#getExportListener()
   */
  public Object getExportListener() {
    // This listener rejects every decision event during export analysis.
    if (_exportListener == null)
      _exportListener = newExportListener(CIDecisionEventExportListener.class);

    return _exportListener;
  }

  /**
   * Retrieve the import listener instance
   * 
   * @see LogicalTypeInterface#getImportListener()
   */
  @Override
  public Object getImportListener() {
    if (_importListener == null) {
      // The listener sets the BC path restriction in its own constructor, so none is applied here.
      CIDefinitionImportListener listener = newImportListener(CIDecisionEventImportListener.class);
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
  protected List<LogicalObjectInterface> getRelatedObjects(CIDefinitionExportItem item, int relationType)
      throws ApplicationException, RemoteException, ServiceException, LogicalTypeException {

    // For relation type 0, include the RTDMEvent transformation of the event
    if (null != item && 0 == relationType) {
      // Loads the event by its UUID so that its physical name can be used to find the matching
      // RTDMEvent transformation.
      String id = item.getLogicalObject().getUUID();
      BaseDO baseDO = item.getLogicalObject().loadDefinitionDO(id);
      EventDataDO exportDO = (EventDataDO) baseDO;
      RepositoryInterface repository = item.getLogicalObject().getMASmartObjectIO().getRepository();
      // Look up the transformation's metadata id by the event's physical name
      String omrID = MAOMRQueries.getMetadataIdFromName(exportDO.getPhysicalName(), "Transformation",
          "RTDMEvent", repository.getServer());
      List<LogicalObjectInterface> rv = new ArrayList<LogicalObjectInterface>();
      // A null metadata id means no transformation matches the physical name. In that case, and
      // when no logical object is found, an empty list is returned rather than null.
      if (null != omrID) {
        LogicalObjectInterface lo = LOHelper.getTransformationLogicalObject(item.getExportOperation(),omrID);
        if (null != lo) {
          rv.add(lo);
        }
      }
      return rv;
    }

    // A null item or any other relation type returns null, not an empty list.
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

  /**
   * Written only inside the synchronized getInstance.
   */
  private static CIDecisionEventType _theInstance;
}
