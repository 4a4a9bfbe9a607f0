/*
 * Represents one report export, stored as a metadata Group, as a node in the logical tree. Most
 * reads and writes go through a ReportExportIOInterface proxy that getSmartObject() fetches once
 * and caches in _mi, with remote and service failures wrapped in ApplicationException. Deletion
 * either removes only the metadata of a partially imported object, or logs on a generated user,
 * switches the business context to the object's folder and asks the report export manager to
 * delete the UUID. getDefaultIcon and setProperties read the concise info object and load the full
 * ReportExportDO only when the concise data lacks what they show.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportManagerFactory;
import com.ralnoro.analytics.crm.cm.client.ReportExportManagerInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCodeHelper;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.client.FlowResources;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.CISimplePropertyTab;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.OverlayIcon;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.ReportExportIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The definition view of a CI Report Export in the Logical Tree.
 */
public class CIReportExportLogicalObject extends CILockableLogicalObject implements MemberInterface {
    
    /** A cached copy of the correct icon for this object - based on its current state in the data we store. */
    Icon _icon = null;
    /**
     * Cached proxy, filled by the first successful getSmartObject() call and reused after that;
     * nothing in this class resets it.
     */
    ReportExportIOInterface _mi = null;
    /**
     * The Group this object wraps; delete() uses it to look up the object store and to refresh the
     * folder afterwards.
     */
    Group _root = null;
   
   
    /**
     * The type must be a CIReportExportType or the cast throws ClassCastException; the supported
     * version range comes from ObjectFactory (0.0 to 1.0), and the default icon name is set on the
     * type object passed in.
     */
    public CIReportExportLogicalObject(Group root, TypeInterface type,Factory factory) throws RemoteException {
        super(root, type,factory);
        this._root = root;
        CIReportExportType tiDef = (CIReportExportType) type;
        setCompatibility(ObjectFactory.OLDEST_VERSION, ObjectFactory.CURRENT_VERSION);
        tiDef.setDefaultIconName("ReportLink");
    }
    
    /**
     * Keeps only the text after the first colon of the "_id" attribute, e.g. "abc:1234" gives
     * "1234"; with no colon, indexOf returns -1 and substring(0) returns the whole value, and a
     * null attribute throws NullPointerException.
     */
    public String getUUID() throws ApplicationException {
        String uuid = this.getDefinitionAttribute("_id");
        int index = uuid.indexOf(":");
        uuid = uuid.substring(index + 1);
        return uuid;
    }
      
    /**
     * Writes the new id through the cached proxy; a RemoteException is rethrown as
     * ApplicationException.
     */
    public void setUUID(String newUUID) throws ApplicationException {
        MetadataInterface mi = getSmartObject();
        ReportExportIOInterface reIO = (ReportExportIOInterface) mi;
        try{
            reIO.updateId(newUUID);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }
     /**
      * Only "_id" is read from the proxy's concise attributes; every other name goes to the
      * inherited attribute lookup.
      */
     public String getDefinitionAttribute(String attributeName) throws ApplicationException{
        if(!attributeName.equals("_id")){
            return super.getAttributeValue(attributeName);
        }
        String desc = null;
        MetadataInterface mi = getSmartObject();
        ReportExportIOInterface reIO = (ReportExportIOInterface) mi;
        try {
            desc = (String)reIO.getConciseAttribute("_id");
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
        return desc;
     }
        
        
        
     /**
     * Return the metadata interface for this logical object.
     * 
     * @return A metadata interface for the parent type of this object.
     * 
     * @throws ApplicationException     if creating the metadata proxy fails.
     */
    @Override
    public MetadataInterface getSmartObject() throws ApplicationException {
        // Once set, the cached proxy is returned without contacting the metadata server again.
        if (null != _mi) {
            return _mi;
        }
        try {
            Factory factory = getFactory();
            MetadataServerInterface msi = factory.getMetadataServerInterface();
            String id = getID();
            // If the lookup returns null, _mi stays null and the next call retries; a proxy that
            // is not a ReportExportIOInterface fails the cast.
            _mi = (ReportExportIOInterface) PromotionUtil.getSmartObject(msi, id, "Group");
            
        } catch (ServiceException e) {
            throw new ApplicationException (e);    
        } catch (RemoteException e) {
            throw new ApplicationException (e);
        }
        return _mi;
    }

     /**
      * Same lookup as getSmartObject() but for an arbitrary id, and it neither reads nor writes
      * the _id cache.
      */
     private MetadataInterface getSmartObject(String id) throws ApplicationException {
        MetadataInterface mi = null;
        try {
            Factory factory = getFactory();
            MetadataServerInterface msi = factory.getMetadataServerInterface();
            mi = (ReportExportIOInterface) PromotionUtil.getSmartObject(msi, id, "Group");
        } catch (ServiceException e) {
            throw new ApplicationException (e);    
        } catch (RemoteException e) {
            throw new ApplicationException (e);
        }
        return mi;
    }

    /**
     * Returns true only after the report export manager has deleted the item; the partially
     * imported branch and a context switch that returns null both leave the result false.
     */
    public boolean delete(OperationUserInteractionInterface oui) throws RemoteException, LogicalTypeException {
        boolean rv = false;

        // fatal errors
        if (!isCompatible()) {
            throw new LogicalTypeException( getNotCompatibleMessage() );
        }

        // this is the first checkpoint to stop deletion
        if (!isDeleteAllowed()) {
            throw new LogicalTypeException(getNotDeletableMessage());
        }
        
        // The thread's context class loader is saved so the finally block can restore it after the
        // plugin loader is installed for the business calls.
        ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
        try{    
            if (isPartiallyImported()){
                // a partially imported object only needs its metadata removed
                getSmartObject().delete();
                setHasBeenDeleted(true);
            }else{
                FolderDO folder = getFolder();
                
                // The store is taken before the business delete so the folder can be refreshed
                // with it afterwards.
                MdObjectStore store = LOHelper.getObjectStore(_root);
                ClassLoader pluginCL = getClass().getClassLoader();
                Thread.currentThread().setContextClassLoader(pluginCL);
                MAUser user = null;
                try {
                    // If logon throws, user is still null when the inner finally passes it to
                    // cleanupSharedUser.
                    user = logonWithGeneratedPassword();
                    SID sid = user.getSessionId();
                    // switch the business context to the object's folder before calling the business interface
                    String folderPath = folder.getFullPathName();
                    // A null result from the context switch skips the delete entirely, so nothing
                    // is removed and no exception is raised.
                    if(null != LOHelper.switchBusinessContextByFolderPath(oui,SecurityManagerFactory.getInstance().getSecurityManager(),sid,folderPath,getLog())){
                        ReportExportManagerInterface rmi = ReportExportManagerFactory.getInstance().getBusinessInterfaceImpl(user);
                        // The manager takes a list of ids; this one holds just the UUID with its
                        // prefix removed by getUUID().
                        List<String> itemID = new ArrayList<String>(1);
                        itemID.add(getUUID());
                        rmi.delete(sid, itemID);
                        setHasBeenDeleted(true);
                        // The object is marked deleted before the folder refresh, so the refreshed
                        // view is built after the flag is set.
                        LOHelper.refreshFolder(_root, store, true);
                        rv = true;
                    }
                } finally {
                    LOHelper.cleanupSharedUser(user);
                }
            }
        } catch (ApplicationException e) {
            // The message comes from LOHelper and the original exception is kept as the cause so
            // the stack trace survives the conversion.
            String message = LOHelper.logApplicationException(true, this.getLog(), e);
            LogicalTypeException ex =  new LogicalTypeException(message);
            ex.initCause(e);
            throw ex;
        } catch (ServiceException e) {
            getLog().error(e.getLocalizedMessage(), e);
            throw new LogicalTypeException(e);
        } catch (IOException e) {
            getLog().error(e.getLocalizedMessage(), e);
            throw new LogicalTypeException(e);
        } finally {
            Thread.currentThread().setContextClassLoader( originalCL );
        }
        return rv;
    }

    /**
     * Check if the deletion button should be enabled on the frame.
     *
     * @return true if the object can be deleted, false otherwise.
     *
     * @throws LogicalTypeException if any problem occurred on the
     * 	 server while checking.
     * @throws RemoteException if any problem occurred on the server while checking.
     */
    @Override
    public boolean isDeleteAllowed() throws LogicalTypeException, RemoteException {
        // always allowed here; the platform checks the privileges
        return true;
    }

     /**
     * Returns the type interface of this object.
     */
    @Override
    public TypeInterface getTypeInterface() {
        return (TypeInterface) super.getTypeInterface();
    }
    
    public void rename(String name) throws LogicalTypeException, RemoteException, ApplicationException{
        // Renaming goes through the proxy here, while the two-argument rename required by the
        // interface always throws.
        ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
        reIO.rename(name);
    }
    
    /**
     * Required by the interface, but is never supposed to be called.
     * 
     * @param              name   Is ignored.
     *
     * @throws             UnsupportedOperationException, always.
     */
    @Override
    public void rename(final String name, OperationUserInteractionInterface deleteInterface) throws LogicalTypeException, RemoteException {
        throw new UnsupportedOperationException("Logic error - this object does not support renaming");
    }

    /**
     * Same result as getContent(); no separate loading step is done.
     */
    public byte[] loadContent() throws ApplicationException{
        return getContent();
    }
    
    public byte[] getContent() throws ApplicationException{
        byte[] content = null;
        try {
            ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
            // The content call is defined on MASmartObjectIOInterface, so the proxy is cast to it.
            MASmartObjectIOInterface  maSmartObject = (MASmartObjectIOInterface)  reIO;
            content = maSmartObject.getContent();
        } catch (RemoteException e) {
            throw new ApplicationException (e);
        }
        return content;
    }
    
    public void setName(String name) throws ApplicationException{
        try {
            MetadataInterface mi = getSmartObject();
            mi.setName(name);
            // update() follows setName so the new name is written in the same call; either failure
            // is wrapped in ApplicationException.
            mi.update();
        } catch (RemoteException e) {
            throw new ApplicationException (e);
        } catch (ServiceException e) {
            throw new ApplicationException (e);
        }
    }

    public void setDescription(String newDescription) throws LogicalTypeException, RemoteException, ApplicationException{
        ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
        reIO.updateDescription(newDescription);
    }
    
    /**
     * Get the Marketing Automation version for this object
     * @return the version of this object
     * @throws ApplicationException
     * @throws RemoteException
     */
    @Override
    protected String getMAVersion() throws ApplicationException, RemoteException {
        ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
        // Loads the full data object just to read its version number.
        return (reIO.loadObject().getVersionNumber());
    }
    
    public ReportExportConciseInfoDO getConcise() throws ApplicationException{
        ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
        // Guards against the lookup having produced no proxy; the null then passes straight to the
        // caller.
        if (null == reIO) {
            return null;
        }
        try {
            return (ReportExportConciseInfoDO) reIO.getConcise();
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    @Override
    public Icon getDefaultIcon() {
        // Starts from the type's default icon and returns it unchanged if the proxy or concise
        // data is missing or if any lookup fails, since errors are only logged.
        Icon rv = super.getDefaultIcon();
        
        try {
            ReportExportIOInterface reIO = (ReportExportIOInterface) getSmartObject();
            if (null == reIO) {
                return rv;
            }
            BaseDO bdo = reIO.getConcise();
            // The instanceof test also rejects a null concise object.
            if (!(bdo instanceof ReportExportConciseInfoDO)) {
                return rv;
            }
            ReportExportConciseInfoDO rdo = (ReportExportConciseInfoDO) bdo;
            // Only statuses 1 and 0 get an overlay; any other status keeps the plain icon because
            // icon stays null.
            OverlayIcon icon = null;
            // status 1: loading failed, status 0: loading in progress
            if(rdo.getStatus()== 1){
                icon = new OverlayIcon();
                icon.addIcon(rv);
                icon.addIcon(MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Error_overlay"));
            }else if(rdo.getStatus() == 0){
                icon = new OverlayIcon();
                icon.addIcon(rv);
                icon.addIcon(MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/RunningPerson"));
                
            }
            if(null != icon){
                rv=icon;
            } 
        } catch (RemoteException e) {
            getLog().error("Error fetching icon: ",e);
        } catch (ApplicationException e) {
            getLog().error("Error fetching icon: ",e);
        }  
        
        return rv;
    }
    
    
    /**
     * The loaded object is cast to ReportExportDO, so any other data object type throws
     * ClassCastException.
     */
    public ReportExportDO loadDO() throws RemoteException, ApplicationException {
        MASmartObjectIOInterface so = (MASmartObjectIOInterface)getSmartObject();
        BaseDO bdo = so.loadObject();
        return (ReportExportDO)bdo;
    }

    /**
     * Saves through the same cached proxy that loadDO() reads from.
     */
    public void saveDO(ReportExportDO data) throws RemoteException, ApplicationException {
        MASmartObjectIOInterface so = (MASmartObjectIOInterface)getSmartObject();
        so.saveObject(data);
    }
    
    /**
     * Fills the status tab row by row; any exception stops filling and adds one Errors row
     * carrying the exception's message.
     */
    public void setProperties(CISimplePropertyTab panel) {
        if (null == panel) {
            return;
        }
        try {
            ReportExportConciseInfoDO conciseDO = (ReportExportConciseInfoDO)getMASmartObjectIO().getConcise();
            if (null != conciseDO) {
                String type = null;
                // Codes 0, 1 and 2 map to Dynamic, Static and TestSQL resource keys; any other
                // code leaves type null and the row shows an empty value.
                switch (conciseDO.getQueryType()) {
                case 0:
                    type = "Dynamic";
                    break;
                case 1:
                    type = "Static";
                    break;
                case 2:
                    type = "TestSQL";
                    break;
                default:
                    break;
                }
                panel.addProperty(FlowResources.getResource("ReportLinkNodeDocReport.QueryType.txt"), (null == type?"":FlowResources.getResource("ReportLinkNodeDocReport.QueryType." + type + ".txt")), null);
                boolean isStatic = 1 == conciseDO.getQueryType();
                // The full object is loaded when the concise info map is missing, or for a static
                // query without a result set; e.g. a static export with an info map but no table
                // name loads it, while a dynamic one with an info map does not.
                boolean needsEarlyLoad = (null == conciseDO.getInfoMap() || (isStatic && null == conciseDO.getResultSet()));
                                            
                ReportExportDO dataDO = needsEarlyLoad?loadDO():null;
                // When the full object was loaded its values are preferred over the concise ones,
                // here and for the table name and count below.
                String baseURL = (null != dataDO?dataDO.getInfoMap(): conciseDO.getInfoMap());
                PathUrl pathURL = null == baseURL ? null : new PathUrl(baseURL);
                if (null != pathURL) {
                    // The path is read only after setType(null) has been applied to the URL.
                    pathURL.setType(null);
                }
                String infoMap = null == pathURL ? null : pathURL.getAbsolutePath();
                panel.addProperty(CILogicalObjectResources.getResource("PROPERTY.InfoMapUrl.txt"),infoMap,infoMap);
                if (isStatic) {
                    String resultSet = (null != dataDO?dataDO.getResultSet() : conciseDO.getResultSet());
                    panel.addProperty(CILogicalObjectResources.getResource("PROPERTY.Tablename.txt"),resultSet,resultSet);
                    // Count is a long shown in decimal, e.g. 1500 becomes "1500".
                    String count =  Long.toString((null != dataDO?dataDO.getCount() : conciseDO.getCount()));
                    panel.addProperty(CILogicalObjectResources.getResource("PROPERTY.Count.txt"),count,count);
                }
                // For failed exports the full object is needed for the problem list, so it is
                // loaded here if the early load was skipped.
                if (conciseDO.getStatus() == 1) {
                    if (null == dataDO) {
                        dataDO = loadDO();
                    }                                
                    String name = CILogicalObjectResources.getResource("PROPERTY.Errors.txt");
                
                    if (null != dataDO.getProblems() && ProblemReport.hasProblems(dataDO.getProblems())) {
                        for (String problem: ErrorCodeHelper.getErrorMessage(dataDO.getProblems())) {
                            panel.addProperty(name,problem,problem);
                            // The label is blanked after the first problem so it appears once and
                            // later messages sit in unlabeled rows under it.
                            name = "";
                        }
                    } else {
                        // A failed export with no recorded problems gets a single "unknown" error
                        // row.
                        String value = CILogicalObjectResources.getResource("PROPERTY.Errors.Unknown.txt");
                        panel.addProperty(name,value,value);
                    }
                } 
            }
        } catch (Exception e) {
            // panel is known to be non-null here because of the check at the top, so the error row
            // can always be added.
            String name = CILogicalObjectResources.getResource("PROPERTY.Errors.txt");
            String tooltip = CILogicalObjectResources.getResource("PROPERTY.Errors.Unknown.txt");
            panel.addProperty(name,e.getLocalizedMessage(),tooltip);

        }
        
    }
}
