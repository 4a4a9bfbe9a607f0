/*
 * Wraps a definition stored as a metadata Group in a lockable logical object, and reads and writes
 * its attributes, content and data objects through a definition I/O view of that Group. The
 * constructor derives a numeric kind (_type) for campaign definitions from the Group's public type
 * or from its concise flow attributes. updatePublicType and definitionExistsWithNewPublicType
 * later map that kind back to a typed public name. Most operations go through getSmartObject,
 * which fetches the Group once by ID and caches it in _mi. Delete, rename and utility checks defer
 * to CIDefinitionType when the type interface is one, while treatment deletion and the
 * response-list lookups log on a user and call business services.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentFactory;
import com.ralnoro.analytics.crm.cm.client.TreatmentInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.SurrograteKeyCodeLogger;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.campaign.CICampaignDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.response.CIResponseDefinitionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Checked metadata failures are wrapped as ApplicationException in most data methods and as
 * LogicalTypeException in delete and rename. A few save and query methods let RemoteException pass
 * through unwrapped.
 */
public class CIDefinitionLogicalObject extends CILockableLogicalObject implements MemberInterface {

   Icon _icon = null;
   /**
    * Cached definition I/O view of the Group, filled by the first getSmartObject() call and reused
    * by every later call on this instance; getSmartObject(String) never touches it.
    */
   MALWDefinitionIOInterface _mi = null;
   /**
    * Kind set by the constructor: 6, 7 or 9 for campaign definitions, as mapped there. It stays 0
    * for any other public type, and for a generic campaign definition that has no _flowType.
    */
   private int _type;
   /**
    * Group passed to the constructor, used by delete to find the object store and to refresh the
    * folder after a treatment is deleted.
    */
   Group _root = null;
   /**
    * Public type read from the Group at construction; delete compares it with CITreatment to
    * choose the business-service route.
    */
   String _publicType = null;

   public CIDefinitionLogicalObject(Group group, TypeInterface ti, Factory factory) throws RemoteException {

      super(group, ti, factory);

      _root = group;

      try {
         // The constructor requires ti to be a CIDefinitionType; the cast throws otherwise, before
         // any kind or icon is set.
         CIDefinitionType tiDef = (CIDefinitionType)ti;

         setCompatibility(ObjectFactory.OLDEST_VERSION, ObjectFactory.CURRENT_VERSION);

         String iconName = null;
         String publicType = group.getPublicType();

         _publicType = publicType;

         // A generic campaign definition gets its kind from concise attributes. _flowType ibFlow
         // gives 6, upgraded to 9 when _decisionCampaignType is decisionTreatmentCampaign, and any
         // other non-null flow type gives 7. A null flow type leaves _type at 0 and does not call
         // setMaType.
         if(publicType.equals("CICampaignDefinition")) {
            iconName = "campaign";

            // Reading through getSmartObject here means the Group's I/O view is already fetched
            // and cached during construction.
            String flowType = getDefinitionAttributeFromMetadataString("_flowType");
            if(flowType != null){
               if(flowType.equals("ibFlow")){
                  _type = 6;
                  String decisionCampType = getDefinitionAttributeFromMetadataString("_decisionCampaignType");
                  if(null != decisionCampType && decisionCampType.equals("decisionTreatmentCampaign"))
                     _type = 9;
                  // setMaType is called on the class rather than the instance, so each campaign
                  // construction overwrites one shared value with the kind of the definition most
                  // recently built.
                  CIDefinitionType.setMaType( _type );
               }
               else{
                  _type = 7;
                  CIDefinitionType.setMaType( _type );
               }
            }
         }
         else if(publicType.equals("CICampaignDefinition_Selection")){
            // Typed campaign public names map directly to a kind: _Selection gives 7, _Decision 6
            // and _DecisionTreatment 9. These are the same pairs updatePublicType writes back.
            iconName = "campaign";
            _type = 7;
            CIDefinitionType.setMaType( _type );
         }
         else if(publicType.equals("CICampaignDefinition_Decision")){
            iconName = "campaign";
            _type = 6;
            CIDefinitionType.setMaType( _type );
         }
         else if(publicType.equals("CICampaignDefinition_DecisionTreatment")){
            iconName = "campaign";
            _type = 9;
            CIDefinitionType.setMaType( _type );
         }
         else if(publicType.equals("CINodeDefinition")){
            // node definitions get an empty icon name
            iconName = "";
         }
         // iconName stays null for unrecognised public types, so only campaign and node
         // definitions set a default icon name on the type, and node definitions set it to the
         // empty string.
         if(null != iconName)
            tiDef.setDefaultIconName(iconName);
      }
      catch(ApplicationException e) {
         // Wrapped as RemoteException because that is the only checked exception the constructor
         // declares.
         throw new RemoteException(e.getMessage(), e);
      }
   }

   /*
    * Sets the public type of the metadata object to match the definition type
    */
   public void updatePublicType() throws ApplicationException {
      try {
         // Writes the typed public name for kinds 6, 9 and 7; any other kind, including 0, leaves
         // the Group's public type as it is. For example, a generic campaign with _flowType ibFlow
         // and no decision type has kind 6 and becomes CICampaignDefinition_Decision.
         int defType = getType();
         MetadataInterface mi = getSmartObject();
         MALWDefinitionIOInterface malwdefinition = (MALWDefinitionIOInterface)mi;
         
         if(6 == defType){
            String newType = "CICampaignDefinition_Decision";
            malwdefinition.setPublicType(newType);
         }
         else if(9 == defType){
            String newType = "CICampaignDefinition_DecisionTreatment";
            malwdefinition.setPublicType(newType);
         }
         else if(7 == defType){
            String newType = "CICampaignDefinition_Selection";
            malwdefinition.setPublicType(newType);
         }
      }
      catch(RemoteException e) {
         throw new ApplicationException(e);
      }

   }

   /**
    * Looks in the destination folder for a Group with the given name and the typed public name for
    * this definition's kind, and tries to delete it. Returns false for kinds without a typed name,
    * when none is found, or when the found Group is deleted. Returns true when the count is
    * positive but the Group can't be fetched, or when deleting it fails.
    */
   public boolean definitionExistsWithNewPublicType(String[] path,String name,ImportOperationInterface operation) throws ApplicationException
   {
      boolean exists = false;
      String newType = null;
      String displayType = null;
  
      try {  
         int defType = getType();
         if(6 == defType){
            newType = "CICampaignDefinition_Decision";
            displayType = CILogicalObjectResources.getResource("DEFINITION.Decision.txt");
            
         }
         else if(9 == defType){
            newType = "CICampaignDefinition_DecisionTreatment";
            displayType = CILogicalObjectResources.getResource("DEFINITION.DecisionTreatment.txt");
         }
         else if(7 == defType){
            newType = "CICampaignDefinition_Selection";
            displayType = CILogicalObjectResources.getResource("DEFINITION.Selection.txt");
         }
         else
            return exists;
         
         // build the destination folder path
         StringBuilder rv = new StringBuilder(1024);
         // Joins the segments with backslashes, so {"Campaigns","Q1"} becomes Campaigns\Q1 with no
         // leading separator; an empty array gives an empty path.
         for (String segment : path) {
            if (rv.length() > 0)
               rv.append("\\");
            rv.append(segment);
         }
      
         String absPath = rv.toString();
              
         FolderInterface defFolder = 
            (FolderInterface)OMRFolderUtil.getOMRFolderInterface(
                  (ServerInterface) (getMASmartObjectIO().
                        getRepository().getServer()), absPath);                  
         // Check whether a definition of the new type already exists
         int count = MAOMRQueries.getCountNoSecurityFromFolder(name,"Group",newType,defFolder);
         // A positive count starts as a conflict; exists is cleared only after the matching Group
         // has been fetched and deleted.
         if(count > 0){
            exists = true; 
            MASmartObjectIOInterface mi = MAOMRQueries.getMIFromNameAndFolder(name ,defFolder, "Group", newType,
                  "<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>",getMASmartObjectIO()
                        .getRepository());
            if(mi != null){
               try{
                  mi.delete();
                  exists = false;
               }
               catch(Exception  e){
                  // A failed delete keeps the conflict and reports the object name and display
                  // type through the import operation's logger instead of throwing.
                  String message = CILogicalObjectResources.getResource(
                     "CIIL.Error.Object.AlreadyExistNewTypeNoPerm.fmt.txt",
                     new String[]{name, displayType});
                  operation.getLogger().error(message);
                  exists = true;
               }  
            }
            
         }
               
      }
      catch (Exception e) {
         // Wraps failures from the path lookup, the count query or the fetch; a failed delete is
         // already handled above and does not reach here.
         throw new ApplicationException(e);
      }
      return exists;
   }

   public String getUUID() throws ApplicationException
   {
      String uuid = getDefinitionAttribute("_id");
      // Extract the Guid by getting the characters after the colon. A guid string looks like this "GUID:7e658773-f511-c94c-becb-b43bfb2710b6"
      int i = uuid.indexOf(":");
      // If there is no colon, indexOf returns -1 and substring(0) returns the whole value
      // unchanged.
      uuid = uuid.substring(i + 1);
      return uuid;
   }

   /**
    * Sets the UUID to the new value passed in. Updates the ID in metadata to this new value.
    * @param newUUID
    * @throws ApplicationException
    */
   public void setUUID(String newUUID) throws ApplicationException
   {
      MetadataInterface mi = (MetadataInterface)getSmartObject();
      MALWDefinitionIOInterface malwdefinition = (MALWDefinitionIOInterface)mi;
      try {
         // Changes the stored id of the Group through the cached view; _mi itself is kept, so
         // later calls go on using the same view.
         malwdefinition.updateId(newUUID);
      }
      catch(RemoteException e) {
         throw new ApplicationException(e);
      }
   }

   /**
    * The _id attribute is read from the metadata string; all other attributes
    * are read through the inherited attribute lookup.
    * @param attributeName
    * @return the attribute value
    * @throws ApplicationException
    */
   public String getDefinitionAttribute(String attributeName) throws ApplicationException
   {
      // Only _id is read from the concise metadata; every other name goes to the inherited lookup,
      // which is why the constructor calls getDefinitionAttributeFromMetadataString directly for
      // _flowType.
      if(!attributeName.equals("_id"))
         return super.getAttributeValue(attributeName);

      // we can assume attributeName = _id

      return getDefinitionAttributeFromMetadataString(attributeName);
   }

   /**
    * Reads an attribute (such as _id) from the concise metadata of the definition.
    * @param attributeName
    * @return the attribute value
    * @throws ApplicationException
    */
   public String getDefinitionAttributeFromMetadataString(String attributeName) throws ApplicationException
   {
      String retVal = null;
      // Goes through the cached view; remote and service failures are both wrapped as
      // ApplicationException.
      MetadataInterface mi = (MetadataInterface)getSmartObject();
      MALWDefinitionIOInterface malwdefinition = (MALWDefinitionIOInterface)mi;

      try {

         retVal = (String)malwdefinition.getConciseAttribute(attributeName);

      }
      catch(RemoteException e) {
         throw new ApplicationException(e);
      }
      catch(ServiceException e) {
         throw new ApplicationException(e);
      }
      return retVal;
   }

   /**
    * Retrieves the SmartObject for the current object ID.
    * Uses locally cached value, if available; calls server otherwise
    */
   @Override
   public MetadataInterface getSmartObject() throws ApplicationException {
      // Returns the cached view when present, so the Group is fetched once per instance. A failed
      // fetch leaves _mi null, and the next call tries again.
      if(null != _mi)
         return _mi;

      try {
         Factory factory = this.getFactory();
         MetadataServerInterface msi = factory.getMetadataServerInterface();
         String id = getID();

         // Fetches the Group by this object's ID; the result must implement the definition I/O
         // interface for the cast to succeed.
         _mi = (MALWDefinitionIOInterface)PromotionUtil.getSmartObject(msi, id, "Group");
      }
      catch(ServiceException e) {
         throw new ApplicationException(e);
      }
      catch(RemoteException e) {
         throw new ApplicationException(e);
      }

      return _mi;
   }

   /**
    * Retrieves the SmartObject based on an optionally specified Id.
    */
   private MetadataInterface getSmartObject(String id) throws ApplicationException {
      // Unlike getSmartObject(), the result is not cached, so each call fetches the Group for id
      // again.
      MetadataInterface mi = null;
      try {
          Factory factory = this.getFactory();
          MetadataServerInterface msi = factory.getMetadataServerInterface();

          mi = (MALWDefinitionIOInterface)PromotionUtil.getSmartObject(msi, id, "Group");
      }
      catch(ServiceException e) {
          throw new ApplicationException(e);
      }
      catch (RemoteException e) {
          throw new ApplicationException(e);
      }
      return mi;
  }



   /**
    * Deletion takes one of three routes. Treatments (public type CITreatment, not partially
    * imported) go through the treatment business service, and other fully imported
    * CIDefinitionType objects go through the type's delete. Everything else is removed by deleting
    * the Group directly. Compatibility and delete permission are checked first and fail with
    * LogicalTypeException.
    */
   public boolean delete(OperationUserInteractionInterface oui)
         throws RemoteException, LogicalTypeException {
      boolean rv = false;
      if (!isCompatible())
         throw new LogicalTypeException(getNotCompatibleMessage());
      else if (!isDeleteAllowed())
         throw new LogicalTypeException(getNotDeletableMessage());

      // Temporarily switch context classloader
      ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
      // The caller's context classloader is saved before the try, so the finally block can restore
      // it on every exit, even after the treatment route swaps it.
      try {
         TypeInterface ti = getTypeInterface();
         if( !isPartiallyImported() &&
             ti instanceof CIDefinitionType) 
         {
            if("CITreatment".equals(_publicType))
            {
               String id = getDefinitionAttribute("_id");
               FolderDO folder = getFolder();
               MdObjectStore store = LOHelper.getObjectStore(_root);

               ClassLoader pluginCL = this.getClass().getClassLoader();
               // The plugin loader stays in effect for logon, the business-context switch and the
               // treatment delete; only the outer finally puts the caller's loader back.
               Thread.currentThread().setContextClassLoader(pluginCL);

               MAUser user = null;
               try
               {
                  // Logon and get the session id after setting the context classloader
                  user = logonWithGeneratedPassword();
                  SID sid = user.getSessionId();
                  String folderPath = folder.getFullPathName();

                  // Switch to correct business context
                  MAUser businessContextID = LOHelper.switchBusinessContextByFolderPath(oui,
                              SecurityManagerFactory.getInstance().getSecurityManager(),
                              sid, folderPath, getLog());
                  // When no business context matches the folder path, nothing is deleted and
                  // delete returns false; the user is still cleaned up.
                  if(null != businessContextID)
                  {
                     TreatmentInterface tm = TreatmentFactory.getInstance().getBusinessInterfaceImpl(user);
                      
                     tm.deleteTreatment(sid, id);
                     // The object is marked deleted and the folder refreshed only after
                     // deleteTreatment returns without exception.
                     setHasBeenDeleted(true);
                     LOHelper.refreshFolder(_root, store, true);

                     rv = true;
                  }
               }
               finally
               {
                   // Called on every exit from the treatment block, with user still null if logon
                   // threw.
                   LOHelper.cleanupSharedUser(user);
               }
            }
            else
            {
               // Non-treatment definitions leave the deletion, and any deleted-state bookkeeping,
               // to CIDefinitionType.delete.
               CIDefinitionType ciType = (CIDefinitionType) getTypeInterface();
               ciType.delete(this);
               rv = true;
            }
         } else {
            // Partially imported objects, and objects whose type interface is not a
            // CIDefinitionType, are removed by deleting the cached Group and marking this object
            // deleted.
            MALWDefinitionIOInterface definition = (MALWDefinitionIOInterface) getSmartObject();
            definition.delete();
            setHasBeenDeleted(true);
            rv = true;
         }
      }
      catch (ServiceException e) {
         throw new LogicalTypeException(e);
      }
      catch (ApplicationException e) {
         // A read-only violation becomes a LogicalTypeException carrying the not-deletable
         // message, which is then wrapped once more; other application errors are wrapped as they
         // are.
         Exception e2 = e;
         ErrorCode ec = e.getErrorCode();
         if (ec != null && ec.equals(ErrorCode.GENERIC_READ_ONLY_VIOLATION))
            e2 = new LogicalTypeException(getNotDeletableMessage());
         throw new LogicalTypeException(e2);
      }
      finally
      {
         //Restore old context classloader
         Thread.currentThread().setContextClassLoader(originalCL);
      }
      return rv;
   }

   @Override
   public boolean isRenameAllowed() throws LogicalTypeException {
      TypeInterface ti = getTypeInterface();
      // Delegates to the definition type when there is one; any other type interface allows
      // renaming.
      if (ti instanceof CIDefinitionType)
         return ((CIDefinitionType)ti).isRenameAllowed(this);
      else
         return true;
   }

   /**
    * Exposes the inherited rename check without the type delegation done by isRenameAllowed.
    */
   public boolean isSuperRenameAllowed() throws LogicalTypeException {
      return super.isRenameAllowed();
   }

   @Override
   public boolean isDeleteAllowed() throws LogicalTypeException, RemoteException {
      // A partially imported definition is always deletable without asking the type, and any type
      // interface that is not a CIDefinitionType also allows deletion.
      TypeInterface ti = getTypeInterface();
      if (ti instanceof CIDefinitionType)
         return (isPartiallyImported() || ((CIDefinitionType)ti).isDeleteAllowed(this));
      else
         return true;
   }

   /**
    * Exposes the inherited delete check without the partial-import shortcut and type delegation
    * done by isDeleteAllowed.
    */
   public boolean isSuperDeleteAllowed() throws LogicalTypeException, RemoteException {
      return super.isDeleteAllowed();
   }

   @Override
   public TypeInterface getTypeInterface() {
      return super.getTypeInterface();
   }

   public void rename(String newName)
         throws LogicalTypeException, RemoteException {
      try
      {
         MALWDefinitionIOInterface malwDefinitionIO = ((MALWDefinitionIOInterface)getSmartObject());
         String existingName = ((String)malwDefinitionIO.getConciseAttribute("_name"));
         // Renames only when the new name differs from the stored _name, so renaming to the
         // current name makes no rename call.
         if(!newName.equals(existingName))
         {
            malwDefinitionIO.rename(newName);
         }
      }
      catch(ServiceException e) {
         throw new LogicalTypeException(e);
      }
      catch(ApplicationException e){
         throw new LogicalTypeException(e);
      }
   }

   @Override
   public void rename(String name, OperationUserInteractionInterface deleteInterface) throws LogicalTypeException, RemoteException {
      // A refused rename is reported as the unchecked UnsupportedOperationException, not as a
      // LogicalTypeException.
      if (!isRenameAllowed())
         throw new UnsupportedOperationException("Logic error - this object does not support renaming");

      rename(name);
   }

    public byte[] loadContent() throws ApplicationException {
    return getContent(); 
  }

  /**
   * Retrieves the content of the definition
   */
   public byte[] getContent() throws ApplicationException {
      byte[] content = null;

    try {
		// Reads the raw bytes through the cached view, cast to the smart-object I/O interface;
		// remote failures are wrapped.
		MALWDefinitionIOInterface malwDefinitionIO =((MALWDefinitionIOInterface)getSmartObject());
		    MASmartObjectIOInterface maSmartObject= (MASmartObjectIOInterface) malwDefinitionIO;
		    content = maSmartObject.getContent();
	} catch(RemoteException e) {
		throw new ApplicationException(e);
	}	    
      
    return content;
  }   


 public void saveContent(byte[] content) throws ApplicationException, RemoteException{

         MALWDefinitionIOInterface malwDefinitionIO = ((MALWDefinitionIOInterface)getSmartObject());
         // Writes through the cached view; a RemoteException from the save is passed through
         // unwrapped.
         malwDefinitionIO.saveContent(content);
 } 


 
  /**
  * Saves the entire and complete Definition
  */
  public void saveDefinitionDO(LockableDO lockableDO)
               throws ApplicationException, RemoteException {

          MALWDefinitionIOInterface malwDefinitionIO = ((MALWDefinitionIOInterface)getSmartObject());
          // Saves the whole data object through the cached view; RemoteException is passed through
          // unwrapped.
          malwDefinitionIO.saveObject(lockableDO);          
  } 

  public BaseDO loadDefinitionDO(String id) throws ApplicationException {
   return getDefinitionDO(id);
  }
  
  public BaseDO loadDefinitionDO(String id, Boolean diffDO) 
               throws ApplicationException {
    return getDefinitionDO(id,diffDO);
  }
  
  /**
   * Retrieves the entire and complete Definition as a DO.<br>
   * @return
   * @throws ApplicationException
   */
  public BaseDO getDefinitionDO(String id) throws ApplicationException {
    // Passes diffLO false, so the overload below ignores id and loads from this object's cached
    // Group.
    return getDefinitionDO(id,false);
  }

  public BaseDO getDefinitionDO() throws ApplicationException {
    // Passes this object's own UUID, which the false-diffLO overload does not use for the lookup.
    return getDefinitionDO(getUUID());
  }
  
   /**
    * Retrieves the entire and complete Definition as a DO.<br>
    * @return
    * @throws ApplicationException
    */
   public BaseDO getDefinitionDO(String id, Boolean diffLO)
         throws ApplicationException {
      BaseDO DO = null;
      MALWDefinitionIOInterface malwDefinitionIO = null; 
      // With diffLO true, the Group for id is fetched fresh and not cached; otherwise the cached
      // Group is used and id is ignored.
      if (diffLO)
    	  malwDefinitionIO = (MALWDefinitionIOInterface) getSmartObject(id);
      else 		  
      	  malwDefinitionIO = (MALWDefinitionIOInterface) getSmartObject();

      try {

         DO = malwDefinitionIO.loadObject();

      }
      catch (Exception e) {
         // Any load failure, checked or runtime, is wrapped as ApplicationException.
         throw new ApplicationException(e);
      }

      return DO;
   }   
  
  /**
   * Retrieves the HEADER portion for the Definition as a DO.<br>
   * @return
   * @throws ApplicationException
   */
  public BaseDO getConciseDefinitionDO() throws ApplicationException {

    MALWDefinitionIOInterface malwDefinitionIO = ((MALWDefinitionIOInterface)getSmartObject());

    try {

      // Returns only the concise header part, which getMAVersion uses for the version number.
      return malwDefinitionIO.getConcise();

    }
    catch(Exception e) {
      throw new ApplicationException(e);
    }
   }

  /**
   * Retrieves the list of Response Definition IDs associated with this Communication. <br>
   * @return List of Strings each of which is a GUID of the Response Definitions. The list will be empty if there are none.
   * @throws ApplicationException
   * @throws RemoteException
   * @throws ServiceException
   */
  public List getResponseDefinitionIDsForThisCommunicationDefinition() throws ApplicationException, RemoteException, ServiceException
  {
        MALWDefinitionIOInterface replyDefIO = ((MALWDefinitionIOInterface)getSmartObject());
        // Response IDs are found through the shared definition, not this one; without a shared id
        // the result is an empty list.
        String sharedId = replyDefIO.getSharedDefinitionId();
        if(sharedId != null)
        {
          MASmartObjectIOInterface sharedMI = (MASmartObjectIOInterface)MAOMRQueries.getMIFromGUID(sharedId, "Group",
                    "<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>",

                        replyDefIO.getRepository().getServer());
          // Associations are selected by the name prefix ReplyComm_Resp_, the same prefix
          // getResponseDefinitionIDsForThisReply and updateDefinitionsWithDuplicatedResponse use.
          String caName = "ReplyComm_Resp_"; 
          return MAOMRQueries.getAssociatedObjectsReposIDs(sharedMI,caName);
        }

      //return an empty list
      return new ArrayList();
  }

  public List getExportDefinitionIDsForThisCommunicationDefinition() throws ApplicationException, RemoteException

   {

    MALWDefinitionIOInterface commDefIO = ((MALWDefinitionIOInterface)getSmartObject());
    // IDs are parsed from the concise attribute _exportDefinitionIds of the cached Group;
    // getSeedListIds does the same with _seedListIds.
    return commDefIO.getIDsFromConciseAttribute("_exportDefinitionIds");

   }


   
   
  /**
   * @return
   * @throws ApplicationException
   * @throws RemoteException
   */
  public List getSeedListIds() throws ApplicationException, RemoteException

  {

   MALWDefinitionIOInterface commDefIO = ((MALWDefinitionIOInterface)getSmartObject());
   return commDefIO.getIDsFromConciseAttribute("_seedListIds");


  }


  public void storeCalculatedItems(String objID, ExportOperationInterface operation) throws ApplicationException, TransportException, IOException {

      // Finds the CICalculatedItem Groups referenced from this definition's UUID and passes the
      // list to the inherited overload, which stores them under objID for the export operation.
      List<String> calcItemList = MAOMRQueries.getAllReferencedObjects(getSmartObject().getRepository(), getUUID(),
              "Group", "CICalculatedItem", "Group");
      storeCalculatedItems(calcItemList, objID, operation);
  }

  public List<String> getCalculatedItems() throws ApplicationException, TransportException, IOException {

      // Runs the same reference query as storeCalculatedItems, but returns the list instead of
      // storing it.
      List<String> calcItemList = MAOMRQueries.getAllReferencedObjects(getSmartObject().getRepository(), getUUID(),
              "Group", "CICalculatedItem", "Group");
      return calcItemList;
  }

   public List getResponseDefinitionIDsForThisReply() throws ApplicationException, RemoteException
  {

    MALWDefinitionIOInterface replyDefIO = ((MALWDefinitionIOInterface)getSmartObject());
    String caName = "ReplyComm_Resp_";
    // Queries this definition's own associations, unlike
    // getResponseDefinitionIDsForThisCommunicationDefinition, which goes through the shared
    // definition.
    return MAOMRQueries.getAssociatedObjectsReposIDs(replyDefIO,caName);

  }
  



  /**
   * @param name
   * @throws ApplicationException
   */
  public void setName(String name) throws ApplicationException {
     try {
          MetadataInterface mi = this.getSmartObject();
           // The name is set on the cached object and then committed by the following update()
           // call.
           mi.setName(name);
           mi.update();
       }
       catch (RemoteException e) {
          throw new ApplicationException(e);
       } catch (ServiceException e) {
   		throw new ApplicationException(e);
   	}
  }
  
  public void setDescription(String newDescription) throws ApplicationException {

      MASmartObjectIOInterface mi = (MASmartObjectIOInterface)getSmartObject();
      try
      {
          mi.updateDescription(newDescription);
      }
      catch(RemoteException e) {
         throw new ApplicationException(e);
      }
}

    public List getAllResponseDefinitions() throws ApplicationException, RemoteException, ServiceException
  {
      // Searches for response definitions under a fixed product root folder on the repository's
      // server, not under this definition's folder.
      ServerInterface si = (ServerInterface)(getMASmartObjectIO().getRepository().getServer());
      
      FolderInterface fi = OMRFolderUtil.getOMRRootFolder(si, "Products\\SAS Customer Intelligence");
      return MAOMRQueries.getConciseInfoList(fi.getRepository(), "Group", "CIResponseDefinition","<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", "Products\\SAS Customer Intelligence", true);


  }

  public List getAllExportDefinitions(String bcId) throws ApplicationException, RemoteException
   {

       // Export definitions are limited to the given business context id rather than to a folder.
       return MAOMRQueries.getConciseInfoListFromBC(getMASmartObjectIO().getRepository(), "Group", "CIExportDefinition","<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", bcId);

   }

  
  
   @Override
   protected String getMAVersion() throws ApplicationException, RemoteException{
     // Reads the version from the concise header, so the full definition object is not loaded.
     return getConciseDefinitionDO().getVersionNumber();
   }



/**
 * to change The business context ID list that it is associated with.
 * 
 * @param bcIdList              The business context ID list
 * @throws RemoteException
 * @throws ServiceException
 * @throws ApplicationException
 */
public void updateBusinessContextList(List bcIdList)
                  throws RemoteException, ServiceException, ApplicationException
{
   ((MALWDefinitionIOInterface)getSmartObject()).updateBusinessContextList(bcIdList);
   
}



@Override
public void utilCorrectInfoMapURL()
{
   // Only CIDefinitionType objects get the URL correction; for any other type interface this does
   // nothing.
   TypeInterface ti = getTypeInterface();
   if (ti instanceof CIDefinitionType)
      ((CIDefinitionType)ti).utilCorrectInfoMapURL(this);
   
}



@Override
public boolean isUtilAvailable(CILogicalObjectLockableInterface.UtilType type)
{
   // Utilities are reported unavailable for any type interface that is not a CIDefinitionType.
   TypeInterface ti = getTypeInterface();
   if (ti instanceof CIDefinitionType)
      return ((CIDefinitionType)ti).isUtilAvailable(this, type);

   return false;
}

   /**
    * @return the _type
    */
   public int getType() {
      return _type;
   }

   @Override
   public Icon getDefaultIcon()
   {
      TypeInterface ti = getTypeInterface();
      // Campaign definitions take their icon from the type by _type, including kind 0; other
      // definitions use the inherited default icon.
      if (ti instanceof CICampaignDefinitionType)
         return ((CICampaignDefinitionType)ti).getIcon(1, getType());

      return super.getDefaultIcon();
   }

   public void updateDefinitionsWithDuplicatedResponse(String sourceResponseName,
                                                       List<String> referencingDefGUIDs,
                                                       ResponseListItemDO duplicatedResponse)
         throws ApplicationException, RemoteException, ServiceException
   {
      // Rewrites the ReplyComm_Resp_ reference lists of the given referencing definitions across
      // repositories, using this definition's I/O view as the source.
      MALWDefinitionIOInterface malwDefinitionIO = ((MALWDefinitionIOInterface)getSmartObject());
      MAOMRQueries.updateReferencedObjectsListInOMRCrossRepo(referencingDefGUIDs, malwDefinitionIO, "ReplyComm_Resp_");
   }

   public int logSurrogateKeyCodes(CIPromotionLog logger)
   {
      // Returns 0 on success or when the type is not a response definition, and 4 when loading or
      // logging fails. Such failures are logged as warnings rather than thrown.
      int retVal = 0;

      TypeInterface ti = getTypeInterface();
      if (ti instanceof CIResponseDefinitionType)
         try
         {
            // Loads the full definition object, which must be a ResponseListItemDO; a failed cast
            // lands in the catch below.
            ResponseListItemDO rddo = (ResponseListItemDO)getDefinitionDO();
            StringBuilder logMessage = new StringBuilder();
            new SurrograteKeyCodeLogger(rddo, logMessage).appendLog();
            logger.info(logMessage);
         }
         catch (Exception cause)
         {
            logger.warn("Couldn't log surrogate keys", cause);
            retVal = 4;
         }

      return retVal;
   }
   
   public List<ResponseListItemDO> getResponseList() throws ApplicationException {
       // logonAndExecute supplies a logged-on user to execute, and the configuration service call
       // uses that user's session id.
       LOHelper.ExecutableAfterLogin<List<ResponseListItemDO>> myExecutable = new LOHelper.ExecutableAfterLogin<List<ResponseListItemDO>>() {

        @Override
        public List<ResponseListItemDO> execute(MAUser user) throws ApplicationException, RemoteException {

            MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
            List<ResponseListItemDO> newReponseList = configManager.getResponseList(user.getSessionId());
            return newReponseList;
        }
    };

    return (List<ResponseListItemDO>) LOHelper.logonAndExecute(myExecutable, true);

}
   
/* Fetches the next response code */

public String getNextResponseCode() throws ApplicationException {
       // Uses the same logon-and-execute pattern as getResponseList and returns the configuration
       // service's next response code.
       LOHelper.ExecutableAfterLogin<String> myExecutable = new LOHelper.ExecutableAfterLogin<String>() {

        @Override
        public String execute(MAUser user) throws ApplicationException, RemoteException {

            MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
            String nextResponseCode = configManager.getNextResponseCode(user.getSessionId());
            return nextResponseCode;
        }
    };

    return (String) LOHelper.logonAndExecute(myExecutable, true);

}
   
   

}
