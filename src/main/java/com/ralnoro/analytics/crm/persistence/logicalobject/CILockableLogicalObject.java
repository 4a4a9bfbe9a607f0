package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIObjects;
import com.ralnoro.analytics.crm.client.ImageDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CmResources;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseChannelCode;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDeduplicatorInterface;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemManagerInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.ResponseNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.AddStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.RemoveStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StandardReplyDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.HasImage;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CILogger;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.OverlayIcon;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIO;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultExportItem;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public abstract class CILockableLogicalObject extends LogicalObject implements CILogicalObjectLockableInterface, CILogicalObjectResources.ResourceConstInterface {
    private Boolean _cachedIsMigrated = null;
    private CILogger  _logger   = null;
    protected Icon _cachedIcon    = null;
    private static Icon _partiallyPromotedIcon = null;
    private static Icon _sanityFailedIcon = null;
    private static Icon _lockIcon = null;
    private boolean _hasBeenDeleted = false;
    private final Root _root;
    private transient String _agentChannelLocalizedLabel = null;
    private transient List<ChannelDefinitionDO> _visibleChannelDefinitions = null;
    private transient List<ChannelDefinitionDO> _allChannelDefinitions = null;
    private transient List<String> _visibleChannelLabels = null;
    private transient List<String> _allChannelLabels = null;
    
    public CILockableLogicalObject(TransformationActivity transformationActivity, TypeInterface ti, Factory factory) throws RemoteException {
        super(transformationActivity, ti, factory);
        _root = transformationActivity;
    } // CILockableLogicalObject
    
    public CILockableLogicalObject(Group group, TypeInterface ti, Factory factory) throws RemoteException {
        super(group, ti, factory);
        _root = group;
    } // CILockableLogicalObject
    
    @Override
	public boolean isWriteAuthorized() throws ServiceException, RemoteException, ApplicationException {
        return getSmartObject().isAuthorized("WriteMetadata");
    } // isWriteAuthorized()
    
    /**
     * Get the root object.
     * 
     * @return
     *     The base parent of the object (either a tree folder or a group).
     */
    public Root getRoot() {
        return _root;
    } // getRoot

    @Override
	public boolean isLocked() {
        try {
            if(getHasBeenDeleted()) {
                return false;
            }
            
            MetadataInterface mi = getSmartObject();
            mi.refresh(); // ensures we have the very latest data
            return ((MASmartObjectIOInterface)mi).isLocked();
        } // try
        catch(Exception e) {
            e.printStackTrace();
        } // catch
        
        return false;
    } //  isLocked()

    @Override
	public void forceUnlock() {
        try {
            MetadataInterface mi = getSmartObject();
            mi.refresh(); // ensures we have the very latest data
            if(!mi.isAuthorized("WriteMetadata")) {
            	String args[] = new String[1];
        		args[0] = getName(); // name of object
            	String message = CILogicalObjectResources.getResource("CIMSG.UnlockNoPermission.fmt.txt", args);
            	throw new RuntimeException(message);
            }

            Object re = mi.getRepositoryEntity();
            PrimaryType repositoryEntity =  (PrimaryType)re;
            List notes = repositoryEntity.getNotes();
            TextStore textStore = null;
            
            for(int i = 0;i < notes.size();i++) {
                textStore = (TextStore)notes.get(i);
                String name = textStore.getName();
                if(name.equals("CI Application Lock")) {
                    notes.remove(i);
                    textStore.delete();
                    break;
                } // if
            } // for
            mi.update();
        } // try
        catch(RuntimeException e) {
        	throw e;
        } // catch
        catch(Exception e) {
        	throw new RuntimeException(e);
        } // catch
    } // forceUnlock()

    public abstract MetadataInterface getSmartObject() throws ApplicationException;

    @Override
	public boolean isRenameAllowed() throws LogicalTypeException {
        return super.isRenameAllowed();
    } // isRenameAllowed()
    
    @Override
	public boolean isDeleteAllowed() throws LogicalTypeException, RemoteException {
        try {
            /*
             * We will only render Delete enabled if one of the following indicate it is OK:
             * 
             *    1) The object has been partially imported - this means the user should be allowed to resolve the
             *       issue by deleting the object.
             * 
             *    2) The object is not locked and is migrated
             * 
             */
            return super.isDeleteAllowed() && (isPartiallyImported() || (!isLocked() && isMigrated()));
        } // try
        catch(Exception e) {
            getLog().error("Failed in determining if delete is allowed on this object", e);
        } // catch
        return false;
    } // isDeleteAllowed()
    
    @Override
	public void forceMetadataDelete() {
        /*
         * Force a delete at the metadata level - WITHOUT UNLOCKING OR ANYTHING ELSE.
         * All of these are to be handled by other methods!
         */
        try {
            MdObjectStore store = LOHelper.getObjectStore(_root);
            getSmartObject().delete();
            setHasBeenDeleted(true);
            LOHelper.refreshFolder(_root, store, true); // MUST MUST MUST FORCE A FRESH READ!!!
        } // try
        catch(RuntimeException e) {
        	throw e;
        } // catch
        catch(Exception e) {
        	throw new RuntimeException(e);
        } // catch
    } // forceMetadataDelete()
    
    public void updatePublicType(String newPublicType) {		
    	/*
         * Update the public type at the metadata level
         */
        try {
        	if(null == newPublicType)
        		return;
        	
            MdObjectStore store = LOHelper.getObjectStore(_root);
            ((MASmartObjectIOInterface)getMASmartObjectIO()).setPublicType(newPublicType);
            setHasBeenDeleted(true);
            LOHelper.refreshFolder(_root, store, true); // MUST MUST MUST FORCE A FRESH READ!!!
        } // try
        catch(RuntimeException e) {
        	throw e;
        } // catch
        catch(Exception e) {
        	throw new RuntimeException(e);
        } // catch
    } // updatePublicType()
    
    public String getPublicType() {		
    	/*
         * Read the public type at the metadata level
         */
        try {
            return ((MASmartObjectIOInterface)getMASmartObjectIO()).getPublicType();
        } // try
        catch(RuntimeException e) {
        	throw e;
        } // catch
        catch(Exception e) {
        	throw new RuntimeException(e);
        } // catch
    }


    /**
     * Checks whether the object's stored version number matches the latest version number.
     * 
     * @return
     *      TRUE if the object's version number matches the latest version number.
     * @throws LogicalTypeException
     */
    public boolean isMigrated() throws LogicalTypeException {
        try {
            if(null == _cachedIsMigrated) {
                BaseDO.getLatestVersionNumber();
                getMAMetaVersion();
                       
                _cachedIsMigrated = (BaseDO.getLatestVersionNumber().equals(getMAMetaVersion()));
            } // if
        } // try
        catch(Exception e) {
            throw new LogicalTypeException(e);
        } // catch
        
        return _cachedIsMigrated.booleanValue();
    } // isMigrated()    

    protected abstract String getMAVersion() throws ApplicationException, RemoteException;
    
    /**
     * This reads the MA version - the migration status of the object.
     * 
     * @return
     *     The MA version string.
     */
    private String getMAMetaVersion() throws ApplicationException, RemoteException, ServiceException {
        Object result = getMASmartObjectIO().getConciseAttribute("_versionNumber");
        return (String)result;
    } // getMAMetaVersion()
    
    /**
     * 
     * @return
     *    The MAPO object for this logical object.
     * @throws ApplicationException
     * @throws RemoteException
     */
    public MAPO loadMAPO() throws ApplicationException, RemoteException {
        return getMASmartObjectIO().loadMAPO();
    } // loadMAPO()
    
    public void saveMAPO(MAPO mapo) throws ApplicationException, RemoteException {
        getMASmartObjectIO().saveMAPO(mapo);
    } // saveMAPO()
    
    public void saveTemporaryMAPO(MAPO mapo) throws ApplicationException, RemoteException {
        getMASmartObjectIO().saveTemporaryMAPO(mapo);
    } // saveTemporaryMAPO()

    public BaseDO loadDOFromContent(String id, byte[] davContent) throws RemoteException, ApplicationException {
        MetadataInterface smartObject = getSmartObject();
        return IODavUtil.loadDO(id, davContent, smartObject.getName(), smartObject.getDescription());
    } //  loadDOFromContent()

    /**
     * Convenience method for accessing the smart object.
     * 
     * @return
     *     The SmartObject, cast into the MA version of the smart object.
     * @throws ApplicationException
     */
    public MASmartObjectIOInterface getMASmartObjectIO() throws ApplicationException {
        return (MASmartObjectIOInterface)getSmartObject();
    } // getMASmartObjectIO
    
    public void storeTemporaryContent(byte[] content) throws ApplicationException, RemoteException {
        getMASmartObjectIO().setTemporaryDAVContent(content);
    } // storeTemporaryContent

    /**
     * Convenience method for now to get the list of all users and groups.
     * 
     * @return
     * @throws ApplicationException 
     */
    public List getAllCIUsersAndGroups() throws ApplicationException {
        return LOHelper.getCIUsersAndGroups();
    } // getAllCIUsersAndGroups()

	public String getNotDeletableMessage() {
        return CILogicalObjectResources.getResource("CIGEN.NoDeletePermissions.txt");
    }

    @Override
	public void utilCorrectInfoMapURL() {
        // do nothing
    } // utilCorrectInfoMapURL()

    @Override
	public boolean isUtilAvailable(CILogicalObjectLockableInterface.UtilType ut) {
        return false;
    } // isUtilAvailable
    
	public ListUserAndGroupDO getAccessControls() throws ApplicationException {
        MASmartObjectIOInterface ma = getMASmartObjectIO();
        if(null == ma)
            return null;
        
        MetadataPermissions permissions = new MetadataPermissions(ma);
        try {
            return new ListUserAndGroupDO(permissions.load());
        } // try
        catch (RemoteException e) {
            throw new ApplicationException(e);
        } // catch
    } // getAccessControls()

    public void storeContent(ContentHandlerInterface chi, String id, Object object, String key) throws IOException, TransportException {
    	ByteArrayOutputStream bo = new ByteArrayOutputStream(4096);
    	ObjectOutputStream o = new ObjectOutputStream(bo);
    	o.writeObject(object);
    	ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
    	chi.addBinaryContent(id, key, bi);
    } // storeContent()
   
    public void storeAccessControls(ContentHandlerInterface chi, String id) throws MdException, TransportException, IOException {
        try {
            ListUserAndGroupDO acls = getAccessControls();
            if(null != acls && !acls.isEmpty()) {
                MAPO mapo = new MAPO(acls);
                storeContent(chi, id, mapo, "CIACL");
            } // if
        } // try
        catch (ApplicationException e) {
            throw new MdException(e);
        } // catch
    } // storeAccessControls()
    
    public ListUserAndGroupDO fetchAccessControls(ImportOperationInterface operation, Map<String, InputStream> contents) throws IOException, ApplicationException {
        if( (null == operation) || (null == contents)) 
            return null;
        
        if(!operation.isSecurityMetadataIncluded())
            return null;
        
        InputStream is = (InputStream)contents.get("CIACL");
        if(null == is)
            return null;
        ListUserAndGroupDO rv = null;
        ObjectInputStream ois = LOHelper.newPackageContentInputStream(is);
        try {
            MAPO mapo = (MAPO)ois.readObject();
            rv = (ListUserAndGroupDO)mapo.toDO(IODavUtil.getMigrationMap(), false);
        } // try
        catch (ClassNotFoundException e) {
            throw new ApplicationException(e);
        } // catch
        return rv;
    } // fetchAccessControls()
    
    /**
     * Simply registers a flag that the object has been fully imported, and is ready for logic processing.
     */
    public void markFullyImported() {
        try {
            MASmartObjectIOInterface ma = (MASmartObjectIOInterface)getMASmartObjectIO();
            ma.updateNoteSanityId();
            ma.refresh();
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } // catch
    } // markFullyImported()
    
    /**
     * 
     * @return
     *     TRUE if the object is only partially imported.
     */
    @Override
    public boolean isPartiallyImported() {
        try {
            MASmartObjectIOInterface ma = (MASmartObjectIOInterface)getMASmartObjectIO();
            if(null == ma) 
                return true;
            return !ma.isNoteIdSane();
        } // try
        catch(Exception e) {
            e.printStackTrace();
        } // 
        return true;
    } // isPartiallyImported()
    
    
    /**
     * May be overridden by subclasses.
     * 
     * @return
     *     The default Icon.
     * @see {@link #getIcon()}
     */
    public Icon getDefaultIcon() {
        return super.getIcon();
    } // getDefaultIcon()
    
    /**
     * Performs the merge of the default icon with any status overlays.
     * 
     * @return
     *      The merged icon.
     * @see com.ralnoro.metadata.logical.LogicalObject#getIcon()
     */
    @Override
	public final Icon getIcon() {
        synchronized(this) {
            if(null == _cachedIcon) {
                _cachedIcon = getDefaultIcon();
                
                OverlayIcon icon = null;
                /*
                 * We  will overlay a "lock" on the icon if you have the icon lock test activated...
                 * 
                 * Only overlay a lock if it is enabled AND locked.
                 */
                if(LOHelper.isDebugIconEnabled("sas.crm.icon.lockoverlay") && isLocked()) {
                    icon = new OverlayIcon();
                    icon.addIcon(_cachedIcon);
                    icon.addIcon(getLockIcon());
                } // if
                
                /*
                 * Overlay the icon if the object has only been partially imported.
                 */
                if(isPartiallyImported()) {
                        if(null == icon) {
                            icon = new OverlayIcon();
                            icon.addIcon(_cachedIcon);
                        } // if
                    icon.addIcon(getPartialPromotionIcon());
                } // if
                
                /*
                 * Otherwise overlay a sanity-failed marker if that debug icon is enabled and the sanity ID is missing.
                 */
                else if(LOHelper.isDebugIconEnabled("sas.crm.icon.notesanity.S0575324") && !hasSanityNoteId()) {
                    if(null == icon) {
                        icon = new OverlayIcon();
                        icon.addIcon(_cachedIcon);
                    } // if
                    icon.addIcon(getSanityFailedIcon());
                    _cachedIcon = icon;
                } // else if
                
                if(null != icon) 
                    _cachedIcon = icon;
                
                
            } // if
        } // synchronized

        return _cachedIcon;
    } // getIcon()
    
    private static Icon getPartialPromotionIcon() {
        if(null == _partiallyPromotedIcon) {
            _partiallyPromotedIcon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Attention_overlay");
        } // if
        return _partiallyPromotedIcon;
    } // getPartialPromotionIcon()
    
    
    private static Icon getSanityFailedIcon() {
        if(null == _sanityFailedIcon) {
            _sanityFailedIcon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Attention_overlay_disabled");
        } // if
        return _sanityFailedIcon;
    } // getSanityFailedIcon()
    
    private static Icon getLockIcon() {
        if(null == _lockIcon) {
            _lockIcon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/LockClosed"); 
        } // if
        return _lockIcon;
    } // getLockIcon()
    
    
    /**
     * 
     * @return
     *     TRUE if the object's noteID is not empty.
     */
    public boolean hasSanityNoteId() {
        try {
            Object obj = getMASmartObjectIO().getConciseAttribute("_sanityId");
            return (null != obj) && (((String)obj).length() > 0);
        } // try
        catch(Exception e) {
            return false;
        } // catch
    } // hasSanityNoteId()

    /**
     * Convenience method for accessing the logger.
     * 
     * @return
     */
    public synchronized CILogger getLog() {
        if(null == _logger) {
            _logger = CILogger.getLogger(getClass().getName());
        } // if
        return _logger;
    } // getLog
    
    /**
     * @return The folder in which this object has been placed
     */
    public FolderDO getFolder() throws RemoteException, ApplicationException {
        MetadataInterface mi = getSmartObject();
        MASmartObjectIOInterface maSmartObjectIO = (MASmartObjectIO)mi;
		FolderDO folder = maSmartObjectIO.getFolder();
		return folder;
    }
	@Override
	public boolean getHasBeenDeleted() {
		return _hasBeenDeleted;
	}
	public void setHasBeenDeleted(boolean beenDeleted) {
		_hasBeenDeleted = beenDeleted;
	}
  
	public MAUser logonWithGeneratedPassword() throws RemoteException, ApplicationException {
		return LOHelper.logonWithGeneratedPassword();
	}

	public void storeCalculatedItems(List<String> calcItemList, String objID, ExportOperationInterface operation) throws ApplicationException, IOException, TransportException {
		if(null != calcItemList) { 
			List<String> dedupList = LOHelper.deduplicateList(calcItemList);
			Log exportLogger = operation.getLogger();
			ContentHandlerInterface contentHandler = operation.getContentHandler();
            StringBuilder guidIdx = new StringBuilder(1024);
			for(String calcItem : dedupList) {
				String guid = calcItem; // by default, use the same ID
				// Quick fix in case the guid starts with the calc item type
				int idx = calcItem.indexOf(".");
				if(idx != -1) {
					idx++;
					guid = calcItem.substring(idx);
				} // if
				MASmartObjectIOInterface miCalcItem = MAOMRQueries.getMIFromGUID(guid, "Group", "<Templates><Group><Notes/><Trees/><CustomAssociations/></Group></Templates>", getSmartObject().getRepository());
   				BaseDO calcItemDO = miCalcItem.loadObject();
				MAPO mapo = new MAPO(calcItemDO);
   	    		ByteArrayOutputStream bo = new ByteArrayOutputStream(4096);
   	    		ObjectOutputStream o = new ObjectOutputStream(bo);
   	    		o.writeObject(mapo);
   	    		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
   	    		contentHandler.addBinaryContent(objID, "CalculatedItems_" + guid, bi);
                guidIdx.append(guid + '\n');
                
       			// Add to export log
    			String args[] = new String[2];
    			args[0] = ((CalculatedItemDO)calcItemDO).getName(); // name of object
    			args[1] = guid; // id of object
    			String message = CILogicalObjectResources.getResource("CIEL.DependentContentCalcItem.fmt.txt", args);
    			exportLogger.info(message);

			} // for
            
           // store the index of guids
            Reader reader = new StringReader(guidIdx.toString());
            contentHandler.addTextContent(objID, "CalculatedItems", reader);
            reader.close();
		} // if
	} // storeCalculatedItems()
	
	public List<CalculatedItemDO> unpackCalculatedItems(String objID, ImportOperationInterface operation) throws ApplicationException, IOException, TransportException {
		List<CalculatedItemDO> calcItemList = new ArrayList<CalculatedItemDO>();
		Log importLogger = operation.getLogger();
		ContentHandlerInterface contentHandler = operation.getContentHandler();
        Map<String, Reader> content = operation.getContentHandler().getTextContent(objID);
        Reader reader = (Reader)content.get("CalculatedItems");
        if(null != reader) {
            BufferedReader ir = new BufferedReader(reader);
            if(null != ir) {
                Map contentMap = contentHandler.getBinaryContent(objID);
                String guid = null;
                while((guid = ir.readLine()) != null) {
                    InputStream is = (InputStream)contentMap.get("CalculatedItems_" + guid);
                    if(null != is) {
                        ObjectInputStream ois = LOHelper.newPackageContentInputStream(is);
                        MAPO mapo;
                        try {
                            mapo = (MAPO)ois.readObject();
                        } catch (ClassNotFoundException e) {
                            throw new ApplicationException(e);
                        }
                        CalculatedItemDO calcItemDO = (CalculatedItemDO)mapo.toDO(IODavUtil.getMigrationMap(), false);
                        if(null != calcItemDO) {
                            calcItemList.add(calcItemDO);
                            // Add to import log
                            String args[] = new String[2];
                            args[0] = calcItemDO.getName(); // name of object
                            args[1] = guid; // id of object
                            String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItem.fmt.txt", args);
                            importLogger.info(message);
                        } // if
                        ois.close();
                        is.close();
                    } // if
                } // while
                ir.close();
            } // if
            reader.close();
        } // if
		return calcItemList;
	} // unpackCalculatedItems()
	
	/**
	 * Deduplicates and creates the given calculated items, logging how each one was mapped.
	 * @param calcItemList - calculated items to be deduplicated and created
	 * @param importContext - context from import thread of control
	 * @return map of source calc items to their replacements
	 * @throws ApplicationException
	 */
	public Map<String, CalculatedItemDO> deduplicateAndCreateCalculatedItemObjRefs(List<CalculatedItemDO> calcItemList, CIImportListener.ImportContext importContext) 
	      throws ApplicationException {
	    Map<String, CalculatedItemDO> createdCalcItemDOMap = null;
        if((null != calcItemList) && (null != importContext)) {
    		Map<String, String> createdCalcItemsMap = null;
    		importContext.saveClassLoaderContext();
	    	try {
	    		FolderDO folder = getFolder();
	    		String folderPath = folder.getFullPathName();
	    		MAUser user = importContext.switchBusinessContextByFolderPath(folderPath);
	    		SID sid = user.getSessionId();
	    		CalculatedItemManagerInterface calcItemMgr = CalculatedItemManagerFactory.getInstance().getBusinessInterfaceImpl(user);
	    		CalculatedItemDeduplicatorInterface cidii = calcItemMgr.deduplicateAndCreate(sid, calcItemList, true, false);
	    		List<CalculatedItemDO> newCalcItems = cidii.getNewCalculatedItems(); // new in this context, may be promotion or migration 
	    		createdCalcItemsMap = cidii.getMappedCalculatedItemIDs(); // map from old -> new calc items
	    		createdCalcItemDOMap = cidii.getMappedCalculatedItems();
	    		Log importLogger = importContext.getLogger();	    		
	    		UUIDGenerator uuidGen = importContext.getUUIDMap();
	    		for(Map.Entry<String,String> entry : createdCalcItemsMap.entrySet()) {
	    			String sourceID = entry.getKey();
	    			CalculatedItemDO calcItemDO = createdCalcItemDOMap.get(sourceID);
	    			String calcItemName = (null == calcItemDO) ? "" : calcItemDO.getName();
	    			sourceID = LOHelper.removeQualifierFromID(sourceID);
	    			String targetID = LOHelper.removeQualifierFromID(entry.getValue());
	    			
	    			// If sourceID is the same as targetID, nothing has changed
	    			if(sourceID.equals(targetID)) {
	        			String args[] = new String[3];
	        			args[0] = calcItemName; // name of object
	        			args[1] = sourceID; // original object
	        			args[2] = targetID; // target object
	        			String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemNoChange.fmt.txt", args);
	        			importLogger.info(message);	    				
	    				continue;
	    			} // if
	    			
	    			// If old calc item GUID has been mapped to new calc item GUID, then this is a new object, so issue NEW object message
	    			// else report object mapping and track it
	    			uuidGen.setMappedUUID(sourceID, targetID);
	    			CalculatedItemDO matchedCalcItemDO = null;
	    			for(CalculatedItemDO newCalcItemDO : newCalcItems) {
	    				if(newCalcItemDO.getId().equals(targetID)) {
	    					matchedCalcItemDO = newCalcItemDO;
	    					break;
	    				}
	    			}

	    	    	if(null == matchedCalcItemDO) {
	        			String srcCalcItemName = calcItemName;
	    	    		for(CalculatedItemDO srcCalcItemDO : calcItemList) {
	    	    			if(srcCalcItemDO.getId().equals(sourceID)) {
	    	    				srcCalcItemName = srcCalcItemDO.getName();
	    	    				break;
	    	    			} // if
	    	    		} // for

		    			// Issue CALC ITEM MAPPED object message
		    			String args[] = new String[4];
		    			args[0] = srcCalcItemName; // name of object
		    			args[1] = sourceID;
		    			args[2] = calcItemName; // mapped to object name
		    			args[3] = targetID;
		    			String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemMapping.fmt.txt", args);
		    			importLogger.info(message);
	    	    	} else {
	        			String srcCalcItemName = matchedCalcItemDO.getName();
	    	    		for(CalculatedItemDO srcCalcItemDO : calcItemList) {
	    	    			if(srcCalcItemDO.getId().equals(sourceID)) {
	    	    				srcCalcItemName = srcCalcItemDO.getName();
	    	    				break;
	    	    			} // if
	    	    		} // for
					// Issue NEW CALC ITEM message
					String args[] = new String[4];
					args[0] = srcCalcItemName; // name of object
					args[1] = sourceID;
					args[2] = matchedCalcItemDO.getName(); // mapped to object name
					args[3] = targetID;
					String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemNew.fmt.txt", args);
					importLogger.info(message);
					// Keep track of the fact that this calc item template has been created as new, so don't create a duplicate
					LOHelper.setMappedNewObjectFor(importContext.getOperation(), matchedCalcItemDO, "CICalculatedItem", targetID);
	    	    	} // else
	    	    } // for
	    		// Release session
	    		calcItemMgr.release(sid,null);
	    	} // try
	    	catch (IOException e) {
	    	    getLog().error(e.getLocalizedMessage(), e);
	    	    throw new ApplicationException(e);
	    	}
	    	finally {
	    		importContext.restoreClassLoaderContext();
	    	}
        } // if
        return createdCalcItemDOMap;
	}

	/**
	 * Deduplicates and creates the given calculated items, recording both the qualified and the
	 * unqualified id mappings.
	 * @param calcItemList - calculated items to be deduplicated and created
	 * @param importContext - context from import thread of control
	 * @return map of source calc item ids to their replacement ids
	 * @throws ApplicationException
	 */
	public Map<String, String> deduplicateAndCreateCalculatedItemRefs(List<CalculatedItemDO> calcItemList, CIImportListener.ImportContext importContext) 
	      throws ApplicationException {
	    Map<String, String> createdCalcItemsMap = null;
        if((null != calcItemList) && (null != importContext)) {
    		importContext.saveClassLoaderContext();
	    	try {
	    		FolderDO folder = getFolder();
	    		String folderPath = folder.getFullPathName();
	    		MAUser user = importContext.switchBusinessContextByFolderPath(folderPath);
	    		SID sid = user.getSessionId();
	    		CalculatedItemManagerInterface calcItemMgr = CalculatedItemManagerFactory.getInstance().getBusinessInterfaceImpl(user);
	    		CalculatedItemDeduplicatorInterface cidii = calcItemMgr.deduplicateAndCreate(sid, calcItemList, true, false);
	    		List<CalculatedItemDO> newCalcItems = cidii.getNewCalculatedItems(); // new in this context, may be promotion or migration 
	    		createdCalcItemsMap = cidii.getMappedCalculatedItemIDs(); // map from old -> new calc items
	    		Map<String, CalculatedItemDO> createdCalcItemDOMap = cidii.getMappedCalculatedItems();
	    		Log importLogger = importContext.getLogger();	    		
	    		UUIDGenerator uuidGen = importContext.getUUIDMap();
	    		for(Map.Entry<String,String> entry : createdCalcItemsMap.entrySet()) {
	    			String sourceID = entry.getKey();
	    			CalculatedItemDO calcItemDO = createdCalcItemDOMap.get(sourceID);
	    			String calcItemName = (null == calcItemDO) ? "" : calcItemDO.getName();
	    			String qualifiedSourceID = sourceID;
	    			String qualifiedTargetID = entry.getValue();
	    			sourceID = LOHelper.removeQualifierFromID(qualifiedSourceID);
	    			String targetID = LOHelper.removeQualifierFromID(qualifiedTargetID);
	    			
	    			// If sourceID is the same as targetID, nothing has changed
	    			if(sourceID.equals(targetID)) {
	        			String args[] = new String[3];
	        			args[0] = calcItemName; // name of object
	        			args[1] = sourceID; // original object
	        			args[2] = targetID; // target object
	        			String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemNoChange.fmt.txt", args);
	        			importLogger.info(message);
	        			uuidGen.setMappedUUID(qualifiedSourceID, qualifiedTargetID);
	        			uuidGen.setMappedUUID(sourceID, targetID);
	    				continue;
	    			} // if
	    			
	    			// Track both the qualified and the unqualified ids, and map the targets to themselves
	    			uuidGen.setMappedUUID(qualifiedSourceID, qualifiedTargetID);
	    			uuidGen.setMappedUUID(sourceID, targetID);
	    			uuidGen.setMappedUUID(qualifiedTargetID, qualifiedTargetID);
	    			uuidGen.setMappedUUID(targetID, targetID);
	    			CalculatedItemDO matchedCalcItemDO = null;
	    			for(CalculatedItemDO newCalcItemDO : newCalcItems) {
	    				if(newCalcItemDO.getId().equals(targetID)) {
	    					matchedCalcItemDO = newCalcItemDO;
	    					break;
	    				}
	    			}

	    	    	if(null == matchedCalcItemDO) {
	        			String srcCalcItemName = calcItemName;
	    	    		for(CalculatedItemDO srcCalcItemDO : calcItemList) {
	    	    			if(srcCalcItemDO.getId().equals(sourceID)) {
	    	    				srcCalcItemName = srcCalcItemDO.getName();
	    	    				break;
	    	    			} // if
	    	    		} // for

		    			// Issue CALC ITEM MAPPED object message
		    			String args[] = new String[4];
		    			args[0] = srcCalcItemName; // name of object
		    			args[1] = sourceID;
		    			args[2] = calcItemName; // mapped to object name
		    			args[3] = targetID;
		    			String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemMapping.fmt.txt", args);
		    			importLogger.info(message);
	    	    	} else {
	        			String srcCalcItemName = matchedCalcItemDO.getName();
	    	    		for(CalculatedItemDO srcCalcItemDO : calcItemList) {
	    	    			if(srcCalcItemDO.getId().equals(sourceID)) {
	    	    				srcCalcItemName = srcCalcItemDO.getName();
	    	    				break;
	    	    			} // if
	    	    		} // for
					// Issue NEW CALC ITEM message
					String args[] = new String[4];
					args[0] = srcCalcItemName; // name of object
					args[1] = sourceID;
					args[2] = matchedCalcItemDO.getName(); // mapped to object name
					args[3] = targetID;
					String message = CILogicalObjectResources.getResource("CIIL.DependentContentCalcItemNew.fmt.txt", args);
					importLogger.info(message);
					// Keep track of the fact that this calc item template has been created as new, so don't create a duplicate
					LOHelper.setMappedNewObjectFor(importContext.getOperation(), matchedCalcItemDO, "CICalculatedItem", targetID);
	    	    	} // else
	    	    } // for
	    		// Release session
	    		calcItemMgr.release(sid,null);
	    	} // try
	    	catch (IOException e) {
	    	    getLog().error(e.getLocalizedMessage(), e);
	    	    throw new ApplicationException(e);
	    	}
	    	finally {
	    		importContext.restoreClassLoaderContext();
	    	}
        } // if
        return createdCalcItemsMap;
	}

    /**
     * Recursively search a MAPO tree. Any object whose class name ends with one of the strings
     * listed in the doTypes array is added to the target list, and its children are not searched further.
     * 'endsWith' is used so that a short DO type name matches the fully qualified class name of the MAPO.
     * 
     * @param root -- MAPO to recurse through
     * @param target -- target list which will be populated for objects we find
     * @param doExclusions -- an optional array of excluded MAPO types (may be null); if the initial root parameter is of one of these types 
     * 	we skip the entire subtree
     * @param doTypes -- one or more string to qualify the allowed type ("endsWith")
     */
    @SuppressWarnings("rawtypes")
	protected static void findMAPOs(MAPO root, List<MAPO> target, String[] doExclusions, String... doTypes) {
    	boolean found = false;
    	
    	// Before starting, determine whether the root node is found on the exclusions list
    	if (isMAPOExcluded(root, doExclusions)) {
    		return;
    	}
    	
    	for (String type : doTypes) {
    		if (root.getClassName().endsWith(type)) {
    			target.add(root);
    			found = true;
    			break;
    		}
    	}
    	if (!found) {
    		// Does this object contain any properties of the same type?  Should
    		// capture any DO that was not written to the DAV, ie, defined inline within the DO.
    		for (Map.Entry prop : root.getProperties().entrySet()) {
    			Object val = prop.getValue();
    			if (val instanceof MAPO) {
    				// Check for exclusion
    				if (!isMAPOExcluded(root, doExclusions)) {
    					findMAPOs((MAPO) val, target, doExclusions, doTypes);
    				}
    			}
    			else if (val instanceof List) {
    				for (Object o : (List)val) {
    					if (o instanceof MAPO) {
    						if (!isMAPOExcluded(root, doExclusions)) {
    							findMAPOs((MAPO) o, target, doExclusions, doTypes);
    						}
    					}
    				}
    			}
    		}
    	}    		
    }
 
    /**
     * Check for exclusion by class name suffix.
     * 
     * @param mapo
     * @param doExclusions
     * @return
     */
    protected static boolean isMAPOExcluded(MAPO mapo, String[] doExclusions) {
		boolean rv = false;
		if (null == doExclusions) {
			return rv;
		}
		
    	for (String doExclusion : doExclusions) {
    		if (mapo.getClassName().endsWith(doExclusion)) {
    			rv = true;
    			break;
    		}
    	}
    	
    	return rv;
    }

	/**
     * Search a MAPO graph looking for objects of a certain type.  
     * 
     * @param root -- the MAPO root to be examined
     * @param target -- target list which will be populated for objects we find
     * @param doTypes -- one or more string to qualify the allowed type ("endsWith")
     */
    protected static void findMAPOs(MAPO root, List<MAPO> target, String... doTypes ) {
    	findMAPOs(root, target, null, doTypes);
	}
    
    /*
	 * This is the standard handler for unpacking seed list references in the MAPO
	 * tree and creating export connection points for them.
     */
	public void analyzeConnectionsForSeedLists(ExportOperationInterface operation, DefaultExportItem myItem) 
    		throws ApplicationException, ServiceException, RemoteException, MetadataPromotionException {
        // Load the MAPO structure 
    	MAPO myMAPO = loadMAPO();
    	ArrayList<MAPO> allMAPOs = new ArrayList<MAPO>();
    	findMAPOs(myMAPO, allMAPOs, "LiveSeedsDO");
    	for (MAPO mapo : allMAPOs) {
    		processSeedLists(mapo, operation, myItem);
    	}
    } // analyzeConnectionsForSeedlists()

    
    protected void processSeedLists(MAPO mapo, ExportOperationInterface operation, DefaultExportItem myItem)
    	throws ApplicationException, ServiceException, RemoteException, MetadataPromotionException {
    	
        @SuppressWarnings("unchecked")
		List<String> seedListPathNames = (List<String>)mapo.getProperties().get("_seedListPathNames");
        if(seedListPathNames != null) {
            for(String seedListPathName : seedListPathNames) {
                // Convert the path from the MA name (with backslash as the delimiter) to the 
            	// METADATA name (with slash as the delimiter).
            	String seedPath = seedListPathName.replace("\\", "/");
            	PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath(operation.getServer(), seedPath.toString());
            	// Note that if the seed list object is missing from the target repository we 
            	// will not return the connection point and thus the seed list will not be 
            	// added to the object promotion list
            	ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(operation,
            			myItem, fullPath);
            	if (cpoint != null) {
            		cpoint.setPublicType("CISeedList");
                	cpoint.addAssociatedObject(myItem);
                	// Set the actual path so we do not have to deal with it in the import
                	// backtracking -- but ONLY if the objects exists, ie, fullPath is not null
                	if (fullPath != null) {
                		cpoint.setSourcePath(fullPath.getAbsolutePath());
                	}
            	}
            }
        }    	
    }
    
    
    /*
	 * This is the standard handler for unpacking response definition references in the MAPO
	 * tree and creating export connection points for them.
     */
	public void analyzeConnectionsForResponseDefinitions(ExportOperationInterface operation, DefaultExportItem myItem) 
    		throws ApplicationException, ServiceException, RemoteException, MetadataPromotionException {
        // Load the MAPO structure 
    	MAPO myMAPO = loadMAPO();
    	ArrayList<MAPO> allMAPOs = new ArrayList<MAPO>();
    	findMAPOs(myMAPO, allMAPOs, "ResponseListItemDO");
    	for (MAPO mapo : allMAPOs) {
    		processResponseDefinitions(mapo, operation, myItem);
    	}
    } // analyzeConnectionsForResponseDefinitions()

    
    protected void processResponseDefinitions(MAPO mapo, ExportOperationInterface operation, DefaultExportItem myItem)
    	throws ApplicationException, ServiceException, RemoteException, MetadataPromotionException {
    	
        // The name and path for a responseListItemDO are in the _folder property.
    	String respDefName = (String)mapo.getProperties().get("_name");
    	MAPO respDefFolder = (MAPO)mapo.getProperties().get("_folder");
    	String respDefFolderPath = (String)respDefFolder.getProperties().get("_parentFolder");
    	String respDefFolderName = (String)respDefFolder.getProperties().get("_name");
    	String respDefFolderFullName = ""; // need to trap root one off folder case
    	if ( (null != respDefFolderPath) && (!respDefFolderPath.isEmpty()) ) {
    		respDefFolderFullName = respDefFolderPath + "\\" + respDefFolderName;
    	}
    	else {
    		respDefFolderFullName = respDefFolderName;
    	}
        String respDefPathName = respDefFolderFullName + "\\" + respDefName;
        // Convert to MetaData style of full path
        String respDefPath = respDefPathName.replace("\\", "/");
    	PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath(operation.getServer(), respDefPath.toString());
    	ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(operation, myItem, fullPath);
    	if (cpoint != null) {
    		cpoint.setPublicType("CIResponseDefinition");
            // Record the original response code on the connection point.
            String respCode = (String) mapo.getProperties().get("_code");
            cpoint.addUserDefinedProperty("CIConnectionPoint.SourceCode", respCode);
            cpoint.addAssociatedObject(myItem);
    		// Set the actual path so we do not have to deal with it in the import
    		// backtracking -- but ONLY if the objects exists, ie, fullPath is not null
    		if (fullPath != null) {
    			cpoint.setSourcePath(fullPath.getAbsolutePath());
    		}
    	} // if
    } // processResponseDefinitions
    
	public void storeAttachments(String objID, ExportOperationInterface operation) throws ApplicationException, TransportException, IOException {
		BaseDO DO = getMASmartObjectIO().loadObject();
    	storeAttachments(objID, operation, DO);
	} //  storeAttachments
    
	
    public void storeAttachments(String objID, ExportOperationInterface operation, BaseDO DO) throws ApplicationException, TransportException, IOException  {
    	Long imageAttachmentId = null;
		// If this DO has an image, get the ID of the attachment for this
		// image so we can distinguish such attachments from ordinary attachments
		if (DO instanceof HasImage) {
			ImageDO imageDO = ((HasImage) DO).getImage();
			if (imageDO != null) {
				imageAttachmentId = imageDO.getAttachmentId();
			}
		}
		// Now get the attachment ID or sharedId for this DO
		String idOrSharedId = AttachmentsAndCommentsHelper.getSharedIdOrId(DO);
		// ...and get the associated CI object type
		long ciObjectType = CIObjects.getCIObjectType(DO);
		// ...now retrieve all the attachments for this object
		List<Attachment> attachments = retrieveAttachmentsWithContent(idOrSharedId, ciObjectType);
		
		List<Attachment> imageAttachments = null;
		// If there is an image attachment, remove it from the list of
		// ordinary attachments
		if (imageAttachmentId != null && attachments != null && ! attachments.isEmpty()) {
			imageAttachments = new ArrayList<Attachment>();
			List<Attachment> ordinaryAttachments = new ArrayList<Attachment>();
			for (Attachment thisAttachment : attachments) {
				if (thisAttachment != null) {
					if (imageAttachmentId.equals(thisAttachment.getId())) {
						imageAttachments.add(thisAttachment);
					} else {
						ordinaryAttachments.add(thisAttachment);
					}
				}
			}
			attachments = ordinaryAttachments; // reuse the existing variable
		}

		// Export ordinary attachments
		if (attachments != null && ! attachments.isEmpty()) {
			ContentHandlerInterface contentHandler = operation.getContentHandler();
			storeContent(contentHandler, objID, attachments, "Attachments");
			Log exportLogger = operation.getLogger();
			String message = CILogicalObjectResources.getResource("CIEL.DependentAttachment.txt");	    					
			exportLogger.info(message);	    					
		} // if

		// Export image attachments
		if (imageAttachments != null && ! imageAttachments.isEmpty()) {
			ContentHandlerInterface contentHandler = operation.getContentHandler();
			storeContent(contentHandler, objID, imageAttachments, "ImageAttachment");
			Log exportLogger = operation.getLogger();
			String message = CILogicalObjectResources.getResource("CIEL.DependentImageAttachment.txt");	    					
			exportLogger.info(message);	    					
		} // if
	} // storeAttachments()
    
    /**
     * Retrieve all attachments, with content, for this object.
     * @param idOrSharedId
     * @param ciObjectType
     * @return
     * @throws ApplicationException
     */
    protected List<Attachment> retrieveAttachmentsWithContent(final String idOrSharedId, final long ciObjectType) throws ApplicationException {
		LOHelper.ExecutableAfterLogin<List<Attachment>> myExecutable = new LOHelper.ExecutableAfterLogin<List<Attachment>>() {
			@Override
			public List<Attachment> execute(MAUser user) throws ApplicationException, RemoteException {
		        MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
		        return configManager.getAttachments(user.getSessionId(), ciObjectType, idOrSharedId, true);
			}
		};
		return LOHelper.logonAndExecute(myExecutable, true);
	} // retrieveAttachments()
    
    public void deleteAttachments(final String objID, final long objectType) throws ApplicationException {
		LOHelper.ExecutableAfterLoginWithVoidReturn myExecutable = new LOHelper.ExecutableAfterLoginWithVoidReturn() {
			@Override
			public void execute(MAUser user) throws ApplicationException, RemoteException {
		        MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
		        configManager.removeAttachments(user.getSessionId(), objectType, objID);
			}
		};
		LOHelper.logonAndExecuteWithVoidReturn(myExecutable, true);
    } // deleteAttachments()

    public void deleteComments(final String id, final long objectType) throws ApplicationException {
		LOHelper.ExecutableAfterLoginWithVoidReturn myExecutable = new LOHelper.ExecutableAfterLoginWithVoidReturn() {
			@Override
			public void execute(MAUser user) throws ApplicationException, RemoteException {
		        MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
		        configManager.deleteComments(user.getSessionId(), objectType, id);
			}
		};
		LOHelper.logonAndExecuteWithVoidReturn(myExecutable, true);
    } // deleteComments()

    
    /**
     * Create attachments for the object with ID, using the existing content as a base.
     * 
     * @param newId
     * @param objectType
     * @param oldAttachments
     * @return
     * @throws ApplicationException 
     */
    protected List<Attachment> createAttachments(final String newId, final long objectType, final List<Attachment> oldAttachments) throws ApplicationException {
		LOHelper.ExecutableAfterLogin<List<Attachment>> myExecutable = new LOHelper.ExecutableAfterLogin<List<Attachment>>() {
			@Override
			public List<Attachment> execute(MAUser user) throws ApplicationException, RemoteException {
			    List<Attachment> newAttachments = new ArrayList<Attachment>();
		        MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
				for (Attachment oldAttachment : oldAttachments) {
					ContentDTO contentDTO = oldAttachment.getContentItem();
					byte[] contents = contentDTO.getContents();
				    Attachment newAttachment = configManager.createAttachment(user.getSessionId(),
							                                                  objectType, 
							                                                  newId, 
							                                                  oldAttachment.getName(), 
							                                                  oldAttachment.getDocType(),
							                                                  contents, 
							                                                  false);
				    newAttachments.add(newAttachment);			    			    
				} // for
				return newAttachments;
			}
		};
		return LOHelper.logonAndExecute(myExecutable, true);
    } // createAttachments()
    
    /**
     * Create the attachments based on the supplied map of contents. 
     * 
     * @param newId
     * @param objectType
     * @param contents
     */
    public List<Attachment> createAttachments(final String newId, final long objectType, Map contents) throws ApplicationException {
    	if(null == contents)
    		return null;
    	
		InputStream is = (InputStream)contents.get("Attachments");
		if(null == is)
			return null;
		
		List<Attachment> oldAttachments = null;

    	ObjectInputStream ois;
		try {
			ois = LOHelper.newPackageContentInputStream(is);
			oldAttachments = (List)ois.readObject();
		} // try
		catch (ClassNotFoundException e) {
			throw new ApplicationException(e);
		} // catch
		catch (IOException e) {
			throw new ApplicationException(e);
		} // catch
		

		getID();
        List<Attachment> newAttachments = createAttachments(newId, objectType, oldAttachments);
        return newAttachments;
    } // createAttachments()
    
    /**
     * Create the image attachments based on the supplied map of contents. 
     * 
     * @param newId
     * @param objectType
     * @param contents
     */
    public List<Attachment> createImageAttachments(final String newId, final long objectType, Map contents) throws ApplicationException {
    	if(null == contents)
    		return null;
    	
		InputStream is = (InputStream)contents.get("ImageAttachment");
		if(null == is)
			return null;
		
		List<Attachment> oldAttachments = null;

    	ObjectInputStream ois;
		try {
			ois = LOHelper.newPackageContentInputStream(is);
			oldAttachments = (List)ois.readObject();
		} // try
		catch (ClassNotFoundException e) {
			throw new ApplicationException(e);
		} // catch
		catch (IOException e) {
			throw new ApplicationException(e);
		} // catch
		
		getID();
        List<Attachment> newAttachments = createAttachments(newId, objectType, oldAttachments);
        return newAttachments;
    } // createImageAttachments()
    
	/**
	 * Remove references to non-existent channels in a response definition.
	 * @param respDefDO
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(ResponseListItemDO respDefDO, CIPromotionLog importLogger) throws ApplicationException {
		return replaceNonExistentChannelsInResponseChannelCodeList(respDefDO.getChannelCodeList(), 
				importLogger,
				respDefDO.getName(),
				null,
				CIDescriptionResources.getName("CIResponseDefinition"));
	}
	
	/* Log a warning to the importLogger */
	private void logChannelChange(CIPromotionLog importLogger, String name, String nodeName, String type, String channel, String agentChannelLocalisedLabel) {
		if (nodeName == null) {
			String[] strVals = {name, type, channel, agentChannelLocalisedLabel};
			String warnMsg = CILogicalObjectResources.getResource("CIIL.NonExistentChannelReplaced.fmt.txt", strVals);
			importLogger.warn(warnMsg);
		} else {
			String[] strVals = {name, type, nodeName, channel, agentChannelLocalisedLabel};
			String warnMsg = CILogicalObjectResources.getResource("CIIL.NonExistentChannelReplacedNodename.fmt.txt", strVals);
			importLogger.warn(warnMsg);
		}
	}
	
	/* Log a warning to the importLogger */
	private void logHiddenChannel(CIPromotionLog importLogger, String name, String nodeName, String type, String channel) {
		if (nodeName == null) {
			String guiName = CmResources.getResource("Admin.clientCS.txt");
			String[] strVals = {name, type, channel, guiName};
			String warnMsg = CILogicalObjectResources.getResource("CIIL.HiddenChannel.fmt.txt", strVals);
			importLogger.warn(warnMsg);
		} else {
			String guiName = CmResources.getResource("Admin.clientCS.txt");
			String[] strVals = {name, type, nodeName, channel, guiName};
			String warnMsg = CILogicalObjectResources.getResource("CIIL.HiddenChannelNodename.fmt.txt", strVals);
			importLogger.warn(warnMsg);
		}
	}

	/* Return a list of all valid channels that are visible in the GUI */
	public List<ChannelDefinitionDO> getValidChannelDefinitions() throws ApplicationException {
		if (_visibleChannelDefinitions == null) {
			
			LOHelper.ExecutableAfterLogin<List<ChannelDefinitionDO>> myExecutable = new LOHelper.ExecutableAfterLogin<List<ChannelDefinitionDO>>() {
				@Override
				public List<ChannelDefinitionDO> execute(MAUser user) throws ApplicationException, RemoteException {
					 MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
					 List<ChannelDefinitionDO> channelDefinitions = configManager.getValidChannelDefinitions(user.getSessionId());
					 return channelDefinitions;
				}
			};

			_visibleChannelDefinitions = LOHelper.logonAndExecute(myExecutable, true);
		}
		
		return _visibleChannelDefinitions;
	}
	
	/* Return a list of all channels that are visible or hidden in the GUI */
	public List<ChannelDefinitionDO> getAllChannelDefinitions() throws ApplicationException {
		if (_allChannelDefinitions == null) {
			
			LOHelper.ExecutableAfterLogin<List<ChannelDefinitionDO>> myExecutable = new LOHelper.ExecutableAfterLogin<List<ChannelDefinitionDO>>() {
				@Override
				public List<ChannelDefinitionDO> execute(MAUser user) throws ApplicationException, RemoteException {
					 MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
					 List<ChannelDefinitionDO> channelDefinitions = configManager.getAllChannelDefinitions(user.getSessionId());
					 return channelDefinitions;
				}
			};

			_allChannelDefinitions = LOHelper.logonAndExecute(myExecutable, true);
		}
		
		return _allChannelDefinitions;
	}
	
	/* Return a list of all valid channel labels that are visible in the GUI */
	public List<String> getValidChannelLabels() throws ApplicationException {
		if (_visibleChannelLabels == null) {
			_visibleChannelLabels = getChannelLabelsLowercase( getValidChannelDefinitions() );
		}
		
		return _visibleChannelLabels;
	}
	
	/* Return a list of all channel labels that are visible or hidden in the GUI */
	public List<String> getAllChannelLabels() throws ApplicationException {
		if (_allChannelLabels == null) {
			_allChannelLabels = getChannelLabelsLowercase( getAllChannelDefinitions() );
		}
		
		return _allChannelLabels;
	}
	
	private List<String> getChannelLabelsLowercase(List<ChannelDefinitionDO> channelDefinitions) {
		List<String> channelLabels = new ArrayList<String>();
		for (ChannelDefinitionDO cdDO : channelDefinitions) {
			channelLabels.add(cdDO.getLabel().toLowerCase());
		}
		
		return channelLabels;
	}
	
	/**
	 * Remove references to non-existent channels
	 * @param commDO
	 * @param campaignName
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(CommunicationDO commDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		if (null != commDO) {
			String channel = commDO.getChannel();
			
			if (isChannelMissing(importLogger, campaignName, commDO.getNodeName(), CIDescriptionResources.getName("CICampaign"), channel)) {
				commDO.setChannel(getAgentChannelLocalisedLabel());
				CommunicationDefinitionDO communicationDefinition = commDO.getCommunicationDefinition();
				// There will probably always be one, but just to guard against NullPointerException.
				if (null != communicationDefinition) {
					communicationDefinition.setChannelName(getAgentChannelLocalisedLabel());
				}
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Remove references to non-existent channels
	 * @param responseNodeDataDO
	 * @param campaignName
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(ResponseNodeDataDO responseNodeDataDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		if (null != responseNodeDataDO) {
			ResponseListItemDO responseItem = responseNodeDataDO.getResponseItem();
			if (null != responseItem) {
				return replaceNonExistentChannelsInResponseChannelCodeList(responseItem.getChannelCodeList(), importLogger, campaignName, responseNodeDataDO.getNodeName(), CIDescriptionResources.getName("CICampaign"));
			}
		}
		
		return false;
	}

	/**
	 * Remove references to non-existent channels
	 * @param replyNodeDataDO
	 * @param campaignName
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(ReplyNodeDataDO replyNodeDataDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		if (null != replyNodeDataDO) {
			ReplyDefinitionDO definition = replyNodeDataDO.getDefinition();
			if (null != definition) {
				String channel = definition.getChannel();
	
				if (isChannelMissing(importLogger, campaignName, replyNodeDataDO.getNodeName(), CIDescriptionResources.getName("CICampaign"), channel)) {
					definition.setChannel(getAgentChannelLocalisedLabel());
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean replaceNonExistentChannels(AddStagedTreatmentsNodeDataDO astDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		if (null != astDO) {
			String channel = astDO.getChannel();
			
			if (isChannelMissing(importLogger, campaignName, astDO.getNodeName(), CIDescriptionResources.getName("CICampaign"), channel)) {
				astDO.setChannel(getAgentChannelLocalisedLabel());
				return true;
			}
		}
		
		return false;
	}

	public boolean replaceNonExistentChannels(RemoveStagedTreatmentsNodeDataDO rstDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		boolean ret = false;
		
		if (null != rstDO) {
			List<AudienceDO> audiences = rstDO.getAudienceList();
			if (null != audiences) {
				for (AudienceDO audience : audiences) {
					List<String> channels = audience.getRemoveStagedTreatmentsChannels();
					if (replaceNonExistentChannelsInListString(importLogger, campaignName, audience.getNodeName(), CIDescriptionResources.getName("CICampaign"), channels)) {
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Remove references to non-existent channels
	 * @param commDefDO
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(CommunicationDefinitionDO commDefDO, CIPromotionLog importLogger) throws ApplicationException {
		boolean ret = false;
		
		if (null != commDefDO) {
			String channel = commDefDO.getChannelName();
			String type = CIDescriptionResources.getName("CICommunicationDefinition");
			
			if (isChannelMissing(importLogger, commDefDO.getName(), null, type, channel)) {
				commDefDO.setChannelName(getAgentChannelLocalisedLabel());
				ret = true;
			}
			
			ret = replaceNonExistentChannelsInResponseList(commDefDO.getResponseList(), importLogger, commDefDO.getName(), null, type) || ret;
		}
		
		return ret;
	}
	
    
	/**
	 * Remove references to non-existent channels
	 * @param replyDefinitionDO
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(ReplyDefinitionDO replyDefinitionDO, CIPromotionLog importLogger) throws ApplicationException {
		if (null != replyDefinitionDO) {
			String type = CIDescriptionResources.getName("CIReplyDefinition");
			return replaceNonExistentChannelsInResponseList(replyDefinitionDO.getResponseList(), importLogger, replyDefinitionDO.getName(), null, type);
		}
		
		return false;
	}


	/**
	 * Remove references to non-existent channels
	 * @param flowDO
	 * @param campaignName
	 * @param importLogger
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	public boolean replaceNonExistentChannels(FlowDO flowDO, String campaignName, CIPromotionLog importLogger) throws ApplicationException {
		if (null != flowDO) {
			StandardReplyDO standardReply = flowDO.getStandardReply();
			// If the standard reply is omitted from the campaign, 
			// all channel checking will be skipped.
			if (null != standardReply) {
				ReplyDefinitionDO definition = standardReply.getDefinition();
				if (null != definition) {
					String channel = definition.getChannel();
		
					if (isChannelMissing(importLogger, campaignName, standardReply.getName(), CIDescriptionResources.getName("CICampaign"), channel)) {
						definition.setChannel(getAgentChannelLocalisedLabel());
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/* Check if a given channel-name does not exist, logging a warning if it is missing or hidden. */
	protected boolean isChannelMissing(CIPromotionLog importLogger, String objectName, String nodeName, String objectType, String channelName) throws ApplicationException {

		if (null != channelName 
				&& !StringUtils.isEmpty(channelName)
				&& !StringUtils.isEmpty(getAgentChannelLocalisedLabel())) {

			if ( !getAllChannelLabels().contains(channelName.toLowerCase()) ) {
				logChannelChange(importLogger, objectName, nodeName, objectType, channelName, getAgentChannelLocalisedLabel());
				return true;
			}

			if ( !getValidChannelLabels().contains(channelName.toLowerCase()) ) {
				logHiddenChannel(importLogger, objectName, nodeName, objectType, channelName);
			}
			
		}
		
		return false;
	}

	/**
	 * Replace any non-existent channels in a ResponseList
	 * 
	 * @param responseList
	 * @param importLogger
	 * @param name
	 * @param nodeName
	 * @param objectType
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	protected boolean replaceNonExistentChannelsInResponseList(List<ResponseListItemDO> responseList, CIPromotionLog importLogger, String name, String nodeName, String objectType) throws ApplicationException {
		boolean ret = false;
		
		if (null != responseList) {
			for (ResponseListItemDO responseItem : responseList) {
				if (null != responseItem) {
					ret = replaceNonExistentChannelsInResponseChannelCodeList(responseItem.getChannelCodeList(), importLogger, name, nodeName, objectType) || ret;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Replace non-existent channels in a list of ResponseChannelCodes.
	 * @param channelCodeList
	 * @param importLogger
	 * @param name
	 * @param nodeName
	 * @param type
	 * @return true if a channel was replaced
	 * @throws ApplicationException
	 */
	protected boolean replaceNonExistentChannelsInResponseChannelCodeList(List<ResponseChannelCode> channelCodeList, CIPromotionLog importLogger, String name, String nodeName, String type) throws ApplicationException {
		boolean ret = false;

		if (null != channelCodeList) {
			for (ResponseChannelCode channelCode : channelCodeList) {
				if (null != channelCode) {
					String channel = channelCode.getChannel();

					if (isChannelMissing(importLogger, name, nodeName, type, channel)) {
						channelCode.setChannel(getAgentChannelLocalisedLabel());
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Remove references to non-existent channels in a list of channel-names represented by strings
	 * @param importLogger
	 * @param objectName
	 * @param nodeName
	 * @param type
	 * @param channelNames
	 * @throws ApplicationException
	 */
	protected boolean replaceNonExistentChannelsInListString(CIPromotionLog importLogger, String objectName, String nodeName, String type, List<String> channelNames) throws ApplicationException {
		boolean addAgent = false;
		
		if (null != channelNames && ! CollectionUtils.isEmpty(channelNames)) {
			Iterator<String> channelIter = channelNames.iterator();
			while (channelIter.hasNext()) {
				String channel = channelIter.next();
				if (! getAllChannelLabels().contains(channel.toLowerCase())) {
					addAgent = true;
					logChannelChange(importLogger, objectName, nodeName, type, channel, getAgentChannelLocalisedLabel());
					channelIter.remove();
				} else {
					if (! getValidChannelLabels().contains(channel.toLowerCase())) {
						logHiddenChannel(importLogger, objectName, nodeName, type, channel);
					}
				}
			}
			
			// Ensure there's an Agent Channel.
			if (addAgent && ! channelNames.contains(getAgentChannelLocalisedLabel())) {
				channelNames.add(getAgentChannelLocalisedLabel());
			}
		}
		
		return addAgent;
	}
	
	/**
	 * Get the localized label of the Agent Channel. If there isn't one, null will
	 * be returned.
	 *  
	 * @throws ApplicationException 
	 */
	private String getAgentChannelLocalisedLabel() throws ApplicationException {
		if (_agentChannelLocalizedLabel == null) {
			List<ChannelDefinitionDO> allChannelDefinitions = getAllChannelDefinitions();
			for (ChannelDefinitionDO cdDO : allChannelDefinitions ) {
				String channelCd = cdDO.getChannelCd();
				if ( "_AG".equals(channelCd) ) {
					_agentChannelLocalizedLabel = cdDO.getLabel();
				}
			}
		}
		
		return _agentChannelLocalizedLabel;
	}
}
