/*
 * Provides the campaign definition logical type as a single shared instance per class, created by
 * getInstance and refreshed with each later type descriptor. Import and export listeners are built
 * on first request and cached. The import listener carries a migration handler that runs after
 * import: it reloads the saved definition under the business context of its folder, drops
 * access-control and approver entries that are not users of that business context, saves it, and
 * always releases it. Icons are chosen by campaign mode and cached in static fields shared by this
 * class and its subclasses.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaign;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CICoreLoginContext;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIType;
import com.ralnoro.analytics.crm.persistence.logicalobject.MigrationHandler;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.ObjectFactory;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.ci.services.common.bctx.BcUtil;
import com.ralnoro.ci.services.common.permissions.IdentityMap;
import com.ralnoro.ci.services.common.permissions.PermissionSet;
import com.ralnoro.ci.services.common.permissions.PermissionUtil;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.AuthorizationUtil;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.visuals.Resources;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class CICampaignDefinitionType
    extends CIDefinitionType
    implements TransportableTypeInterface
{
  /**
   * Set once by getInstance and reused afterwards; each subclass keeps its own separate static
   * field, so the parent and each subclass can each hold one instance.
   */
  private static CICampaignDefinitionType _theInstance;
  /**
   * Icon caches stay null until first requested in getIcon, then are loaded once and shared by
   * every instance, including subclass instances.
   */
  protected static Icon _defaultIBCampaignDefinitionIcon = null;
  protected static Icon _defaultIBTreatmentCampaignDefinitionIcon = null;
  protected static Icon _defaultOBCampaignDefinitionIcon = null;
  protected static Icon _defaultGenericCampaignDefinitionIcon = null;

 /**
  * Retrieves the singleton instance or constructs one if it does not exist.
  */
  public synchronized static TypeInterface getInstance(Factory factory,
    TypeDescriptorInterface typeDescriptorInterface)
    throws java.rmi.RemoteException,
        LogicalTypeException
  {
    // A null factory is rejected before the singleton check, so a first call cannot create the
    // instance without a factory.
    if (factory == null)
    {
      throw new IllegalArgumentException("Logic error: factory should not be null.");
    }

    if (_theInstance == null)
    {
      _theInstance =
          CIType.newCIType(CICampaignDefinitionType.class, factory,
            typeDescriptorInterface);
    }
    else
    {
      // The factory is compared by reference: the first factory passed becomes the only accepted
      // one, and any other factory object throws even if it is equal.
      if (factory != _theInstance._factory)
      {
        throw new IllegalArgumentException("Only one factory instance is supported.");
      }
      // With the same factory, the existing instance is kept and only updated from the new
      // descriptor rather than being rebuilt.
      _theInstance.refresh(typeDescriptorInterface);
    }

    return _theInstance;
  }

  public CICampaignDefinitionType(Factory factory,
    TypeDescriptorInterface typeDescriptorInterface)
    throws java.rmi.RemoteException,
      LogicalTypeException
  {
    super(factory, typeDescriptorInterface);
  }

  @Override
  protected ObjectFactoryInterface createObjectFactory()
  {
    // The ObjectFactory is built for this type and returned through the class-loading wrapper, so
    // callers get the wrapped object typed as ObjectFactoryInterface.
    return (ObjectFactoryInterface)ClassWrapUtilDJP.wrapWithClassLoadingAdvice(new ObjectFactory(this));
  }

  /**
   * @see com.ralnoro.metadata.logical.TransportableTypeInterface#getExportListener()
   */
  public Object getExportListener()
  {
    // Built on first request and reused on later calls.
    if (_exportListener == null)
    {
      _exportListener = newExportListener(CIDefinitionExportListener.class);
    }
    return _exportListener;
  }

  /**
   * @see com.ralnoro.metadata.logical.TransportableTypeInterface#getImportListener()
   */
  @Override
  public Object getImportListener()
  {
    if (_importListener == null)
    {
      // The listener is fully configured with the campaign migration handler before it is stored
      // in the field, so it is never returned from here without the handler.
      CIDefinitionImportListener listener =
          newImportListener(CICampaignDefinitionImportListener.class);
      listener.setMigrationHandler(new CampaignDefinitionMigrationHandler());
      _importListener = listener;
    }

    return _importListener;
  }


  /**
   * @see com.ralnoro.metadata.logical.TypeInterface#getIcon(int)
   */
  @Override
  public Icon getIcon(int size)
  {
    // The size-only form uses mode 0, which selects the generic campaign icon.
    return getIcon(size, 0);
  }

  /**
   * Returns the icon for the given icon size and campaign mode.
   */
  public Icon getIcon(int size, int mode)
  {
    Icon icon = null;
    // Mode 0 gives the generic icon, 6 the inbound one, 9 the treatment one, and any other mode
    // the outbound one. Size 1 and every other size use the same caches, so size does not change
    // the result: getIcon(2, 9) and getIcon(1, 9) both return the TreatmentCampaign image.
    switch (size)
    {
    case 1:
      switch (mode)
      {
      case 0: // Generic campaign
        if (null == _defaultGenericCampaignDefinitionIcon)
        {
          _defaultGenericCampaignDefinitionIcon =
              MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Campaign");
        }
        icon = _defaultGenericCampaignDefinitionIcon;
        break;

      case 6: // Inbound campaign
        if (null == _defaultIBCampaignDefinitionIcon)
        {
          _defaultIBCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "DecisionDiagram");
        }
        icon = _defaultIBCampaignDefinitionIcon;
        break;

      case 9: // Treatment campaign
        if (null == _defaultIBTreatmentCampaignDefinitionIcon)
        {
          _defaultIBTreatmentCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "TreatmentCampaign");
        }
        icon = _defaultIBTreatmentCampaignDefinitionIcon;
        break;

      default: // Outbound campaign
        if (null == _defaultOBCampaignDefinitionIcon)
        {
          _defaultOBCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "Diagram16");
        }
        icon = _defaultOBCampaignDefinitionIcon;
        break;
      }
      break;

    default:
      switch (mode)
      {
      case 0: // Generic campaign
        if (null == _defaultGenericCampaignDefinitionIcon)
        {
          _defaultGenericCampaignDefinitionIcon =
              MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Campaign");
        }
        icon = _defaultGenericCampaignDefinitionIcon;
        break;

      case 6: // Inbound campaign
        if (null == _defaultIBCampaignDefinitionIcon)
        {
          _defaultIBCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "DecisionDiagram");
        }
        icon = _defaultIBCampaignDefinitionIcon;
        break;

      case 9: // Treatment campaign
        if (null == _defaultIBTreatmentCampaignDefinitionIcon)
        {
          _defaultIBTreatmentCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "TreatmentCampaign");
        }
        icon = _defaultIBTreatmentCampaignDefinitionIcon;
        break;

      default: // Outbound campaign
        if (null == _defaultOBCampaignDefinitionIcon)
        {
          _defaultOBCampaignDefinitionIcon =
              Resources.getImageIcon(MAIcons.class, "Diagram16");
        }
        icon = _defaultOBCampaignDefinitionIcon;
        break;
      }
      break;
    }

    return icon;
  }


  /**
   * Both branches return null, so no related objects are reported. A non-null item with mode 0
   * still causes the definition to be loaded by its UUID.
   */
  @Override
  protected List<LogicalObjectInterface> getRelatedObjects(CIDefinitionExportItem item, int mode)
    throws ApplicationException,
        RemoteException,
        ServiceException,
        LogicalTypeException
  {
     //We are asking for objects related to this item (0), it could also be other object relations (1)
    if ((null != item) && (0 == mode))
    {
      // Load Campaign Definition
      String id = item.getLogicalObject().getUUID();
      BaseDO baseDO = item.getLogicalObject().loadDefinitionDO(id);

      // The loaded object must be a CampaignDefinitionDO; any other DO type makes this cast throw
      // ClassCastException.
      CampaignDefinitionDO campDefDO = (CampaignDefinitionDO) baseDO;

      campDefDO.getBriefData();

      List<LogicalObjectInterface> lookupTables = null;

      // No related objects are collected
      return lookupTables;
    }
    else
    {
      // otherwise ignore other relation types or null input
      return null;
    }
  }
 
  /**
   * Import Migration handler to import the Campaign Migration work.
   */
  private class CampaignDefinitionMigrationHandler implements MigrationHandler
  {
    /**
     * Implementation of MigrationHandler
     */
    @Override
    public LockableDO updateContentBeforeSave(CILockableLogicalObject definition, 
                                              LockableDO baseDO, 
                                              CICoreLoginContext clc) throws ApplicationException, RemoteException {
      // Do nothing... 
      return baseDO;
    }
    
    /**
     * Runs after the definition has been imported. It loads the stored campaign definition,
     * filters its access controls and approvers to the folder's business context, and saves it
     * back.
     */
    @Override
    public void migrateObject(CIImportListener importListener,
                              ImportOperationInterface operation,
                              CIImportItem lo)
      throws ApplicationException
    {
      try {
        // Use the settings from the LoginContext if we have it
        CICoreLoginContext context = importListener.getCICoreLoginContext(operation);
 
        // The class loader context is saved before any work, and the finally block restores it
        // whether the business-context switch, load or save succeeds or throws.
        context.saveClassLoaderContext();
        try {
          CIDefinitionLogicalObject ciDefLO = (CIDefinitionLogicalObject) lo.getLogicalObject();
          // The business context is chosen from the folder path of the imported object; the
          // returned user supplies the session id for every later config call.
          MAUser user = context.switchBusinessContextByFolderPath(ciDefLO.getFolder().getFullPathName());
          String uuid = ciDefLO.getUUID();
 
          MAConfigInterface maConfig = MAConfigFactory.getInstance()
            .getBusinessInterfaceImpl(user);
 
          // The release in the finally block runs even when the load, filter or save throws, so
          // the definition is not left held after a failure. It is skipped only when the UUID is
          // null.
          try {
            // Actually do the post-import work.
            CampaignDefinitionDO defDO =
              maConfig.loadCampaignDefinition(user.getSessionId(), ciDefLO.getUUID(), false);
 
            filterAccessControlsByBC(defDO);
            maConfig.saveCampaignDefinition(user.getSessionId(), defDO);
 
          } finally {
            if (null != uuid) {
              maConfig.releaseCampaignDefinition(user.getSessionId(), uuid);
            }
          }
        } finally {
          context.restoreClassLoaderContext();
        }
      } catch (RemoteException e) {
        // Only RemoteException is wrapped here; an ApplicationException from the config calls
        // passes through unchanged.
        throw new ApplicationException(e);
      }
    }
  }
 
  /**
   * Filters both lists in place through their iterators, so both must be non-null and support
   * removal. Ids are matched by exact string equality against the business context's users. For
   * example, access controls [a, b, c] with users [a, c] become [a, c]. When no users are found,
   * both lists end up empty.
   */
  public static void filterAccessControlsByBC(CampaignDefinitionDO campDef) {
    // Any failure in this lookup surfaces as IllegalStateException, and the lists are left
    // unchanged.
    List<String> bcUsers = getBCUsers(campDef.getBusinessContextId());
 
    List<UserAndGroupDO> acl = campDef.getAccessControls();
    List<UserAndGroupDO> approvers = campDef.getApprovers();
 
    Iterator<UserAndGroupDO> iter = acl.iterator();
    while (iter.hasNext()) {
      if (!bcUsers.contains(iter.next().getId())) {
        iter.remove();
      }
    }
 
    iter = approvers.iterator();
    while (iter.hasNext()) {
      if (!bcUsers.contains(iter.next().getId())) {
        iter.remove();
      }
    }
  }

  /**
   * Returns an empty list when no metadata exists for bcId. Otherwise it checks every identity
   * name known to the permission identity map against that metadata and keeps only those whose
   * permission set reports a user. Any exception is wrapped in IllegalStateException naming bcId.
   */
  public static List<String> getBCUsers(String bcId) {
    List<String> bcUsers = new ArrayList<String>();
 
    String sessionId = null;
    try {
 
      MetadataInterface mi = BcUtil.getBcMetadata(bcId);
      if (mi != null) {
        PermissionUtil permUtil = new PermissionUtil();
        IdentityMap idMap = permUtil.getIdentityMap();
        Set<String> ciIdents = idMap.getIdentityNames();
        AuthorizationUtil au = new AuthorizationUtil(mi, false);
        for (String identName : ciIdents) {
 
          // Permissions are evaluated against the business context's metadata through the
          // authorization helper. The name added comes from the permission set, not from the loop
          // variable.
          PermissionSet ps = permUtil.getPermissions(au, identName);
          if(ps.isUser()){
            bcUsers.add(ps.getIdentityName()); // Actual user 
          }
        }
        // The authorization helper is discarded once all identities have been checked.
        au.discard();
      }
    } catch (Exception e) {
      throw new IllegalStateException("Unable to determine the users of business context " + bcId, e);
    }
 
    return bcUsers;
  }
  
  /**
   * Does this object have an RDM counterpart?
   * @return YES
   */
  @Override
  public CIType.RDMRelated isRDMArtifact()
  {
    // Reports an RDM counterpart; subclasses override this flag.
    return CIType.RDMRelated.YES;
  }  
  
  /**
   * Does this object have an MA counterpart?
   * @return YES
   */
  @Override
  public CIType.MARelated isMAArtifact()
  {
    // Reports an MA counterpart; subclasses override this flag.
    return CIType.MARelated.YES; 
  }   
}
