package com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.IdNameAndFolderDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentCampaignSet;
import com.ralnoro.analytics.crm.cm.client.TreatmentCampaignSetFactory;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.TreatmentCampaignSetIOInterface;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;

/**
 * This Logical Object wraps the Treatment Campaign Set Group
 */


public class CITreatmentCampaignSetLogicalObject extends CILockableLogicalObject implements MemberInterface {
	 
	Icon _icon = null; 
    /*save locally the metadata interface we load in */
    TreatmentCampaignSetIOInterface _mi = null;
    Group _root = null;

    /**
     * Constructs a new CITreatmentCampaignSetLogicalObject.
     * @param group The parent to be used for this object.
     * @param type The type of object this is.
     * @param factory The factory that created this object.
     * @throws RemoteException 
     */
    public CITreatmentCampaignSetLogicalObject(Group group, TypeInterface type,	Factory factory) throws RemoteException {
		super(group, type, factory);
		_root = group;
		// This cast requires the type to be a CITreatmentCampaignSetType and throws
		// ClassCastException otherwise.
		CITreatmentCampaignSetType tiDef = (CITreatmentCampaignSetType) type;
		setCompatibility(ObjectFactory.OLDEST_VERSION, ObjectFactory.CURRENT_VERSION);
        tiDef.setDefaultIconName("TreatmentCampaignSet");
	}
    
    /** 
     * Return the UUID associated to the Treatment Campaign Set object. This can differ from the
     * _id (which is a GUID)
     * @return The UUID.
     */
    public String getUUID() throws ApplicationException {
    	String uuid = getMetadataStringAttribute("_id");
    	/*the id returned will be workdomain:something	 */
    	int i = uuid.indexOf(":");
    	// Everything after the first colon is kept, so "wd:1a2b" becomes "1a2b". With no colon,
    	// indexOf gives -1 and substring(0) returns the whole id.
    	uuid = uuid.substring(i+1);
    	return uuid;
    }
    
    /** 
     * Set the UUID associated to the Treatment Campaign Set object. This can differ from the
     * _id (which is a GUID)
     * @param newUUID The UUID to associates to the Treatment Campaign Set.
     */
    public void setUUID(String newUUID) throws ApplicationException {
    	MetadataInterface mi = this.getSmartObject();
    	TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface) mi;

    	
    	try {
			/* no triggers on this one */
			tcsi.updateId(newUUID);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
    }
    
    
    
	/**
	* override the default behaviour for the TreatmentCampaignSet
	*  @param attributeName The attribute name to get.
	*  @return The resulting value.
	*/
	public String getMetadataStringAttribute(String attributeName) throws ApplicationException {
		
		// basic fast case
		if(!attributeName.equals("_id")) {
			// Every attribute other than _id takes the parent's lookup.
			return super.getAttributeValue(attributeName);
		}
		String desc = null;
		MetadataInterface mi = this.getSmartObject();
		TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface) mi;
		
		try {
			// Only _id is read from the concise attribute of the smart object. That value still
			// carries the work domain prefix that getUUID strips.
			desc = (String) tcsi.getConciseAttribute("_id");
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}
		return desc;
	}
 

	/**
	 * Return the metadata interface (smart object) for this object, loading and caching it on first use.
	 * @return The smart object for this object.
	 */
	@Override
	public MetadataInterface getSmartObject() throws ApplicationException {
		// The first successful load is cached in _mi and reused by every later call. A failed load
		// leaves _mi null, so the next call tries again.
		if( null != _mi) {
			return _mi;
		}
		try{
			com.ralnoro.metadata.logical.Factory factory = this.getFactory();
			MetadataServerInterface msi = factory.getMetadataServerInterface();
			String id = this.getID();
			// This cast throws ClassCastException if the loaded Group does not implement
			// TreatmentCampaignSetIOInterface.
			this._mi = (TreatmentCampaignSetIOInterface) PromotionUtil.getSmartObject( msi , id, "Group");
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return this._mi;
	}
	/** 	
	 * Method to get an MetaDataInterface object using an ID.
	 * The object we load in will have implemented the TreatmentCampaignSetIOInterface interface as
     * well.
	 * @param id the id
	 * @return the meta data object
	 */
	private MetadataInterface getSmartObject(String id) throws ApplicationException {
		// Unlike getSmartObject(), this lookup is not cached.
		MetadataInterface mi = null;
		try{
			com.ralnoro.metadata.logical.Factory factory = this.getFactory();
			MetadataServerInterface msi = factory.getMetadataServerInterface();
			mi = (TreatmentCampaignSetIOInterface) PromotionUtil.getSmartObject( msi , id, "Group");
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return mi;
	}
	
	/**
	 * Delete this Treatment Campaign Set group.
	 * @param oui The interface to check if user will be 
	 * prompted.
	 */
	public boolean delete(OperationUserInteractionInterface oui) throws RemoteException, LogicalTypeException  {
		// A delete from the user interaction path is never an overwrite, so campaign references
		// always block it.
		return delete(oui.isUserInteractionSupported(), false); 
	}
	
	
	/**
	 * Delete this Treatment Campaign Set group.
	 * @param isUserInteractionSupported Whether the user can be prompted.
	 * @param isOverWrite Whether the delete is part of an overwrite, in which case
	 * references from campaigns do not block it.
	 */
	public boolean delete(boolean isUserInteractionSupported, boolean isOverWrite)  throws RemoteException, LogicalTypeException  {
		/*check the compat now 
		 *necessary here because we are completely overriding the parent logic for deletion 
		 **/
		if( !isCompatible()) {
			// Compatibility is checked here because this method replaces the parent delete logic
			// completely, and the parent check would otherwise never run.
			throw new LogicalTypeException(this.getNotCompatibleMessage());
		}
		/*check we are allowed */
		if( ! isDeleteAllowed()) {
			throw new LogicalTypeException(this.getNotDeletableMessage());
		}
		
	  
			try {
			/* if its not loaded in from metadata then just delete the MD*/
			if( this.isPartiallyImported()) {
				MetadataInterface mi = this.getSmartObject();
				mi.delete();
				this.setHasBeenDeleted( true);	
			}
			else {
				List<String> referencedByCampaignIDs = getReferencedByCampaignIDs();
				// Campaign references block only a plain delete. An overwrite deletes the set even
				// when campaigns still reference it, and a null or empty list never blocks.
				if(( ! isOverWrite) && (null != referencedByCampaignIDs) && (!referencedByCampaignIDs.isEmpty())) {
					//delete not allowed since treatment campaign set is referenced by atleast one marketing campaign
					throw new LogicalTypeException(CILogicalObjectResources.getResource("CITCSLO.NoDelTrtCampSet.fmt.txt", new String[] { this.getName(), this.getFolder().getFullPathName()}));
				}
				// The thread's context class loader is saved here and put back in the finally
				// below, so the thread gets its own loader back even when logon or the mid tier
				// delete fails.
				java.lang.ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
				try {
					MAUser user = null;
					try {
						if( this.isPartiallyImported()) {
							MetadataInterface mi = this.getSmartObject();
							mi.delete();
							this.setHasBeenDeleted( true);	
						}
						else {
							MdObjectStore store = LOHelper.getObjectStore(this._root);
							String id = this.getMetadataStringAttribute("_id"); 
							/* mid tier delete */
							FolderDO folder = this.getFolder();
							
							java.lang.ClassLoader pluginCL = this.getClass().getClassLoader();
							// The mid tier logon and factory calls run with this plugin's class
							// loader as the context loader.
							Thread.currentThread().setContextClassLoader(pluginCL);
							user = logonWithGeneratedPassword();
							SID sid = user.getSessionId();
							String folderPath = folder.getFullPathName();
							// The business context is switched to the set's folder before the
							// business interface is created, so the delete runs in that folder's
							// scope.
							SecurityManagerFactory.getInstance().getSecurityManager()
									.switchBusinessContextByFolderPath(sid, folderPath);

							TreatmentCampaignSet campSet = TreatmentCampaignSetFactory
									.getInstance().getBusinessInterfaceImpl(
											user);
							campSet.delete(sid, id);
							this.setHasBeenDeleted( true);
							// The folder is refreshed only after a successful delete, so the
							// object store drops the deleted entry.
							LOHelper.refreshFolder(this._root, store, true);
						}
					}
					catch (ServiceException e) {
					getLog().error(e.getLocalizedMessage(), e);
					throw new LogicalTypeException(e);
				} catch (Exception e) {
					getLog().error(e.getLocalizedMessage(), e);
					throw new LogicalTypeException(e);
				} finally {
					// The generated user is released whether the delete succeeded or failed.
					LOHelper.cleanupSharedUser(user);
				}

			}
			catch (Exception e) {
				getLog().error(e.getLocalizedMessage(), e);
				throw new LogicalTypeException(e);
			}
			finally {
				Thread.currentThread().setContextClassLoader(originalCL);
			}

		}
	
	} catch (ApplicationException e) {
		throw new LogicalTypeException(e);
	} catch (ServiceException e) {
		throw new LogicalTypeException(e);
	}
	
	// Every completed path returns true; failures leave as LogicalTypeException.
	return true;
	}
	
	/**
	 * This method is used to check whether the object represented by the
	 * LogicalObjectInterface is an object that can be deleted.
	 * 
	 * @throws LogicalTypeException
	 * @throws RemoteException
	 * @return true if delete is allowed.
	 */
	@Override
	public boolean isDeleteAllowed() throws LogicalTypeException,
			RemoteException {
		/*mid tier user can delete based on built in rights */
		return true;
	}
    /**
     * Method to get basic built in type information from the metadata layer
     */
    @Override
    public TypeInterface getTypeInterface()
    {
        return super.getTypeInterface();
    }

	
	/**
	 * Rename this object.
	 * @param name The new name.
	 */
	public void rename( String name) throws LogicalTypeException, RemoteException, ApplicationException {	
		TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface) this.getSmartObject();
		tcsi.rename(name);
	}
	/**
	 * Renaming through the user interaction interface is not supported.
	 * @param name The name to set 
	 * @param deleteInterface The interface giving user interactions 
	 * we support ( ie prompt for overwrite).
	 * @throws LogicalTypeException
	 * @throws RemoteException
	 */
	@Override
	public void rename( String name, OperationUserInteractionInterface deleteInterface ) throws LogicalTypeException, RemoteException {
		// Callers must use rename(String), which renames through the smart object.
		throw new UnsupportedOperationException("Logic error - this object does not support renaming");
	}

	 
	/**
	 * load the content of this object
	 */
	public byte[] loadContent() throws ApplicationException {
		return getContent();
	}
	
	/**
	 * get the content of this object from its smart object
	 *  @return the byte array for the content of the object
	 */	
	 public byte[] getContent() throws ApplicationException {

		byte[] content = null;
		try {
			TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface) this
					.getSmartObject();
			MASmartObjectIOInterface maSmartObject = tcsi;
			content = maSmartObject.getContent();

		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return content;
	}

		/**
		 * set the name in the metadata and write it to the repository
		 * @param name the name to store
		 */
		public void setName(String name) throws ApplicationException {
			try {
				MetadataInterface mi = getSmartObject();
				mi.setName(name);
				// The new name is written to the repository at once through update.
				mi.update();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			} catch (ServiceException e) {
				throw new ApplicationException(e);
			}
		}
    @Override
    protected String getMAVersion() throws ApplicationException, RemoteException {
    	 TreatmentCampaignSetIOInterface tcsi = (TreatmentCampaignSetIOInterface) this.getSmartObject();
         // The whole DO is loaded just to read its version number.
         return tcsi.loadObject().getVersionNumber();
    }
        
    public List<String> getIncludedCampaignIDs() throws ApplicationException, RemoteException {
        TreatmentCampaignSetIOInterface so = (TreatmentCampaignSetIOInterface) this.getSmartObject();

        TreatmentCampaignSetDO tcsdo = loadDO();
        
        // GUIDs stored in the DO are mapped to metadata ids in this set's repository.
        List<String> rv = MAOMRQueries.getMetadataIdsFromGUIDs(tcsdo.getCampaignsReferenced(), so.getRepository() );

    	return rv;
    }

    public List<String> getReferencedByCampaignIDs() throws ApplicationException, RemoteException {
        TreatmentCampaignSetIOInterface so = (TreatmentCampaignSetIOInterface) this.getSmartObject();

        TreatmentCampaignSetDO tcsdo = loadDO();
        // delete uses this list to decide whether the set may be removed.
        List<String> rv = MAOMRQueries.getMetadataIdsFromGUIDs(tcsdo.getCampaignsReferencedBy(), so.getRepository() );

        return rv;
    }

    public boolean treatmentCampaignExists(String id, String bcId) throws ApplicationException, RemoteException {
        boolean exists = false;

        TreatmentCampaignSetIOInterface so = (TreatmentCampaignSetIOInterface) this.getSmartObject();
        List<MASmartObjectIOInterface> miList = MAOMRQueries.getTreatmentCampaignsFromBC(so.getRepository(), bcId);

        //check if the id exists in at the specified scope.
        if( miList != null) {
            for( MASmartObjectIOInterface mi: miList) {
                CampaignConciseInfoDO conciseDO = (CampaignConciseInfoDO) mi.getConcise();

                if (conciseDO == null) {
                    // Campaigns without concise info are skipped and do not fail the scan.
                    continue;
                }

                if (id.equals(conciseDO.getId())) {
                    exists = true;
                    break;
                }
            }
        }

        // This is false when the business context holds no campaigns or none has a matching id.
        return exists;
    }


    
    //wrapper to load our DO
    public TreatmentCampaignSetDO loadDO() throws RemoteException,ApplicationException {
    	 TreatmentCampaignSetIOInterface so = (TreatmentCampaignSetIOInterface) this.getSmartObject();
    	 BaseDO bdo = so.loadObject();
    	 // This cast assumes loadObject returns a TreatmentCampaignSetDO for this smart object.
    	 return (TreatmentCampaignSetDO) bdo;
    }
    // wrapper to save it 
    public void saveDO(TreatmentCampaignSetDO tcsDO) throws RemoteException, ApplicationException {
    	 TreatmentCampaignSetIOInterface so = (TreatmentCampaignSetIOInterface) this.getSmartObject();
    	 so.saveObject(tcsDO);
    }

    public ProblemReport markForDeployment() throws RemoteException, LogicalTypeException  {
    	ProblemReport rv = null;
		String objName = "";

		// When mark for deployment is disabled, this returns null without logging on or showing
		// anything.
		if (!LOHelper.isMarkForDeploymentEnabled(this))
			return rv;

		java.lang.ClassLoader originalCL = Thread.currentThread()
				.getContextClassLoader();
		// need to know the id
		try {
			/* get the UUID for use later */
			String id = this.getUUID();

			// get the folderPath
			FolderDO folder = this.getFolder();
			// get the object store
			LOHelper.getObjectStore(this._root);

			/* use my classloader context */
			java.lang.ClassLoader pluginCL = this.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(pluginCL);
			// logon
			MAUser user = null;
			try {
				user = logonWithGeneratedPassword();
				// switch biz context to our group
				SID sid = user.getSessionId();
				
				String folderPath = folder.getFullPathName();
				user = SecurityManagerFactory.getInstance()
						.getSecurityManager()
						.switchBusinessContextByFolderPath(sid, folderPath);

				// A locked set aborts with a LogicalTypeException before the set is loaded.
				if (this.isLocked()) {
					String[] args = { this.getName() };
					String message = CILogicalObjectResources.getResource(
							"CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt",
							args);
					throw new LogicalTypeException(message);
				}

				TreatmentCampaignSet trtCampSet = TreatmentCampaignSetFactory
						.getInstance().getBusinessInterfaceImpl(user);

				//the call to load should basically return all of the
                //campaigns  and tags
				TreatmentCampaignSetDO trtCampSetDO = null;

				try {
					// Once load has returned, the finally below releases the set even if checking
					// or deploying fails.
					trtCampSetDO = trtCampSet.load(sid, id, false, false);
					objName = trtCampSetDO.getName();

					String title = CILogicalObjectResources
							.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt");
					String msg = "";

					// okToDeploy stays 0 when no dialog is shown, so a set with a clean check
					// deploys without a prompt.
					int okToDeploy = 0;

					boolean itsErrored = false;
					// if there are problems we need to prompt the user
					try {
						rv = trtCampSet.checkDeployAvailable(sid, trtCampSetDO);
						msg = title + " - " + objName + "\n"
								+ rv.getProblemsText();
					} catch (UserException ue) {
						// Only the member campaign needing deployment error becomes a prompt. Any
						// other UserException goes to the outer handler, which shows a warning
						// instead.
						if (ue.getErrorCode()
								.equals(ErrorCode.TREATMENT_SET_DEPLOY_MEMBER_CAMPAIGN_NEEDS_DEPLOYMENT)) {

							msg = title + " - " + objName + "\n"
									+ ue.getLocalErrorString();
							itsErrored = true;
						} else {
							// re-throw
							throw ue;
						}
					}

					if (itsErrored
							|| (null != rv && null != rv.getProblemList() && !rv
									.getProblemList().isEmpty())) {
						// The dialog appears only when the check threw that error or returned a
						// non-empty problem list.
						okToDeploy = UtilGui.displayYesYesToAllNoDialog(msg,
								title, 0, 0);

						// null this out regardless
						rv = null;
					}
					// deploy when no problems were found or the user chose to go on
					if (okToDeploy == 0 ) {
						 // rv now holds the deploy report, and the problem report shown at the end
						 // is built from it.
						 rv = trtCampSet.deploy(sid,trtCampSetDO );
	                }
				} finally {
					if (trtCampSetDO != null)
						trtCampSet.release(sid, trtCampSetDO.getId());
				}

			} finally {
				LOHelper.cleanupSharedUser(user);
			}

		}

		catch (UserException e) {
			// When the localized message is null or empty, the local error string is logged and
			// shown instead.
			String errString = e.getLocalizedMessage();

			if (errString == null || errString.equals(""))
				errString = e.getLocalErrorString();

			this.getLog().error(errString, e);
			// show the user
			if (null == objName || objName.length() == 0)
				objName = "";
			else
				objName = " - " + objName;
			String title = CILogicalObjectResources
					.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt");

			/* just show the user */
			String message = errString + objName;
			UtilGui.displayWarning(title + "\n\n" + message);
		} catch (ApplicationException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} catch (IOException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} finally {
			// put back the classloader we borrowed
			Thread.currentThread().setContextClassLoader(originalCL);
		}
		
		// This is also reached after a UserException warning. rv then holds whatever was assigned
		// before the failure, possibly null.
		LOHelper.showProblemReport(rv, objName);
		return rv;

    }

	public List<AssociationDO> getAssociatedCampaigns() 
			throws RemoteException, ApplicationException {
		MASmartObjectIOInterface so = (MASmartObjectIOInterface) this.getSmartObject();

		// Associations are looked up by this set's id alone, with the other filters left null.
		List<AssociationDO> rv = MAOMRQueries.getAssociations(so.getRepository(), "CITreatmentCampaignSet", so.getId(), null, null, null);

		return rv;
	}


    public List<IdNameAndFolderDO> getReferencedCampaigns(TreatmentCampaignSetDO trtCampSetDO)
			throws RemoteException, ApplicationException {
		List<IdNameAndFolderDO> refList = new ArrayList<IdNameAndFolderDO>();
		
		java.lang.ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {

			// use my classloader context
			java.lang.ClassLoader pluginCL = this.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(pluginCL);
			// logon
			MAUser user = null;
			try {
				// get user credentials
				user = logonWithGeneratedPassword();

				// switch biz context to our group
				SID sid = user.getSessionId();
				String folderPath = this.getFolder().getFullPathName();
				// The user returned by the context switch is the one used from here on.
				user = SecurityManagerFactory.getInstance()
						.getSecurityManager()
						.switchBusinessContextByFolderPath(sid, folderPath);

				TreatmentCampaignSet trtCampSet = TreatmentCampaignSetFactory
						.getInstance().getBusinessInterfaceImpl(user);

				List<CampaignConciseInfoDO> conciseList = trtCampSet
						.getMemberCampaigns(sid, trtCampSetDO);

				if (conciseList != null) {
					for (CampaignConciseInfoDO concise : conciseList) {
						String id = concise.getId();
						String name = concise.getName();
						// Each member's folder path is made relative to the root data folder of
						// the switched user.
						FolderDO relative = new FolderDO(name, getFolderPath(concise.getFolderDO(), user));
						refList.add(new IdNameAndFolderDO(id, name, relative));
					}
				}
			} finally {
				LOHelper.cleanupSharedUser(user);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(originalCL);
		}
		return refList;
	}

	private String getFolderPath(FolderDO folder, MAUser user) throws ApplicationException {
		String rval = "";

		if (folder != null) {
			FolderDO rootDataFolder = user.getBusinessContext().getRootDataFolder();
			// The path is relative to the root data folder, and it stays an empty string when the
			// campaign has no folder.
			rval = FolderDO.chopPrefix(rootDataFolder.getFullPathName(), folder.getFullPathName());
		}

		return rval;
	}

	/**
	 * Returns 0 when nothing went wrong and 4 when any problem was recorded. Problems go to
	 * importLogger rather than to a dialog.
	 */
	public int autoMarkForDeployment(CIPromotionLog importLogger)
			throws ApplicationException, RemoteException, LogicalTypeException {
		int retVal = 0;
		ProblemReport report = null;
		String objName = "";
		
		if (!LOHelper.isMarkForDeploymentEnabled(this)) {
            return retVal;
        }
		
		java.lang.ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		// need to know the id
		String id = this.getUUID();
		
		// getUUID runs before this try, so a failure there propagates as ApplicationException and
		// is not added to the report.
		try {
			
			// get the folderPath
			FolderDO folder = this.getFolder();
			// get the object store
			LOHelper.getObjectStore(this._root);

			// use my classloader context
			java.lang.ClassLoader pluginCL = this.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(pluginCL);
			// logon

			MAUser user = null;

			try {

				// get user credentials
				user = logonWithGeneratedPassword();

				// switch biz context to our group
				SID sid = user.getSessionId();
				String folderPath = folder.getFullPathName();
				user = SecurityManagerFactory.getInstance()
						.getSecurityManager()
						.switchBusinessContextByFolderPath(sid, folderPath);

				if (this.isLocked()) {
					String[] args = { this.getName() };
					String message = CILogicalObjectResources
							.getResource(
									"CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt",
									args);
					// A locked set is recorded as an ignorable problem rather than thrown, so the
					// import goes on, but it still makes the result 4.
					report = ProblemReport.addProblem(new MAProblem(
							"ignorableException", message), report);
				} else {
				
					TreatmentCampaignSet trtCampSet = TreatmentCampaignSetFactory
							.getInstance().getBusinessInterfaceImpl(user);
					//the call to load should basically return all of the campaigns and tags
					TreatmentCampaignSetDO trtCampSetDO = null;

					try {
						trtCampSetDO = trtCampSet.load(sid, id, false, false);
						objName = trtCampSetDO.getName();

						try {
							
							ProblemReport checkDeployProblems = trtCampSet.checkDeployAvailable(sid, trtCampSetDO);
							report = ProblemReport.addAll(checkDeployProblems, report);
						
						} catch (UserException ue) {
							// A failed check is recorded with the set's id and name. The report
							// then has problems, so deploy is skipped.
							report = ProblemReport.addException(ue, id, objName, report);
						}
						
						// deploy runs only when the availability check recorded nothing.
						if (!ProblemReport.hasProblems(report)) {
		                    ProblemReport deployProblems = trtCampSet.deploy(sid,trtCampSetDO);
		                    report = ProblemReport.addAll(deployProblems, report);
		                }
					} finally {
						if (trtCampSetDO != null)
							trtCampSet.release(sid, trtCampSetDO.getId());
					}
				}

			} finally {
				LOHelper.cleanupSharedUser(user);
			}

		} catch (UserException ue) {
			// UserExceptions from logon, the context switch, load or deploy are recorded in the
			// report instead of thrown.
			report = ProblemReport.addException(ue, id, objName, report);			
		} catch (IOException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} finally {
			// put back the classloader we borrowed
			Thread.currentThread().setContextClassLoader(originalCL);
		}
		
		if (ProblemReport.hasProblems(report)) {
			retVal = 4;

			//add results to log
			String message = report.getProblemsText();
			
			//the message will flow along to a regex pattern matcher to split to rows
			try {
				// Each line of the problem text is logged as its own warning.
				String[] parts = message.split("\n");
				
				if( parts != null) {
					for( int i = 0; i< parts.length; i++) {
						importLogger.warn(parts[i]);
					}
				}
				else {
					importLogger.warn(message);
				}
					
				
			}catch(PatternSyntaxException pex) {
			importLogger.warn(message);
			}
		} else {

			importLogger.info( CILogicalObjectResources.getResource(
							"CIIL.AutoDeploy.fmt.txt", new String[] { objName }));
		}
		
		return retVal;
	}

}
