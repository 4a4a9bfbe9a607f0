/*
 * Wraps one campaign or diagram stored in the metadata repository as a TransformationActivity, and
 * handles delete, rename, description, content, promotion export and import fixup for it. The
 * constructor reads the transform role, public type and flow attributes into a type code in _type,
 * and that code later picks between campaign and flow managers and between node-specific steps.
 * Almost every operation goes through getSmartObject, which fetches the flow IO object once and
 * caches it in _fi. Methods that call the managers save the thread context class loader, log on or
 * switch business context by the object's folder path, and restore the loader in finally.
 * fixupCampaignOrDiagram loads the response list into _maConfigIntf, _sessionId and _sysResponses
 * before processResponses reads them, and isInCampGroup keeps a time-limited membership cache.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.ApprovalHelper;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignInterface;
import com.ralnoro.analytics.crm.cm.client.CampaignManagerFactory;
import com.ralnoro.analytics.crm.cm.client.CampaignManagerInterface;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsFactory;
import com.ralnoro.analytics.crm.cm.client.InboundAssetsInterface;
import com.ralnoro.analytics.crm.cm.client.OptimizeDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.ErrorCodeHelper;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionLineItemDO;
import com.ralnoro.analytics.crm.export.client.ExportFieldKeyDO;
import com.ralnoro.analytics.crm.flow.client.AnnoUtils;
import com.ralnoro.analytics.crm.flow.client.ExportNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.FlowFixupStatusDO;
import com.ralnoro.analytics.crm.flow.client.FlowInterface;
import com.ralnoro.analytics.crm.flow.client.FlowManagerFactory;
import com.ralnoro.analytics.crm.flow.client.FlowManagerInterface;
import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.MarketingCellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.client.ReportLinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.ResponseNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.AddStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ArbitrationEventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ArbitrationGroupDO;
import com.ralnoro.analytics.crm.flow.inbound.client.DataGridStructureDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventReplyDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.flow.inbound.client.RemoveStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StandardReplyDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StartNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.SubDiagramNodeDataDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.IOScheduleRepositoryManager;
import com.ralnoro.analytics.crm.persistence.filters.MAAnyObjectTypeFilter;
import com.ralnoro.analytics.crm.persistence.logicalobject.CICoreLoginContext;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOTemplateInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CIDiagramType;
import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MADeleteStoredProcess;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CICellHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.MANodeIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.analytics.crm.util.client.VariableUtil;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultExportItem;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;

/**
 * CICampaignLogicalObject.java
 * This is the LO for CICampaigns and CIDiagrams.
 */
public class CICampaignLogicalObject 
	extends 
		CILockableLogicalObject 
	implements 
		MemberInterface
{

	/**
	 * Type code chosen once in the constructor: 1, 4, 5 and 8 count as campaigns in isCampaign, 2
	 * and 3 are diagrams, and it stays 0 when no constructor branch matches, which
	 * updatePublicType then treats like a selection campaign.
	 */
	private int _type;
	/**
	 * Cached flow IO smart object, filled by the first getSmartObject call and returned unchanged
	 * by every later one, so all methods here share one refreshed instance.
	 */
	MAFlowIOInterface _fi = null;
	/** list of Node types that support marketing cell behavior */
	public static final String [] SUPPORTS_MARKETING_CELL_BEHAVIOR 
		= { ".CellNodeDataDO", ".LinkNodeDataDO", ".ReportLinkNodeDataDO"  };

	/** Time of the last campaign group membership check. */
	private long _lastCheckedCampGroup = 0;
	
	/** Cache of last returned value from isInCampGroup */
	private boolean _lastMemberCampGroup = false;
	
	/** Store the object in an object field, in case we are asked for it later. */
	private TransformationActivity _root;
	/**
	 * Set together with _sessionId and _sysResponses the first time fixupCampaignOrDiagram runs;
	 * processResponses reads all three, so it must only run after that load.
	 */
	private MAConfigInterface _maConfigIntf = null;
	/**
	 * Response list items known to the configuration manager; processResponses matches bundle
	 * responses against it by code and appends each response it creates, so a later node carrying
	 * the same code finds the new entry.
	 */
	private List<ResponseListItemDO> _sysResponses = null;
	private SID _sessionId = null;
	/**
	 * Milliseconds that isInCampGroup waits before it reads the parent group attribute again
	 * instead of returning _lastMemberCampGroup.
	 */
	private static final long TIME_BETWEEN_CG_CHECKS = 1000;
	/**
	 * Cap on a renamed response name including its suffix: a 59-character name plus "(1)" is 62
	 * characters, so processResponses keeps the first 57 characters and appends "(1)" to reach
	 * exactly 60.
	 */
	private static final int MAX_RDM_NAME_LENGTH = 60;
	
	/**
	 * @param root 
	 * @param ti 
	 * @param factory
	 * @throws RemoteException 
	 */
	public CICampaignLogicalObject(TransformationActivity root, TypeInterface ti,
			Factory factory) throws RemoteException {
		// The base constructor runs first, so getID and getFactory are usable by the attribute
		// reads below, which fetch and cache the smart object during construction.
		super(root, ti, factory);
		_root = root;
		
		// Records the supported content version range; delete refuses to work on an object for
		// which isCompatible fails.
		setCompatibility(ObjectFactory.OLDEST_VERSION,
				ObjectFactory.CURRENT_VERSION);
		// The first matching branch decides the type; the CICampaign role or public type is
		// checked before the more specific public types, so those two always read the flow type
		// from metadata.
		String transformRole = root.getTransformRole();
		String publicType = root.getPublicType();
		// Trace of this branch: _flowType "ibFlow" with _decisionCampaignType
		// "decisionTreatmentCampaign" gives 8, "ibFlow" alone gives 4, any other non-null flow
		// type gives 5, and a null flow type keeps 1 and leaves the type interface's maType
		// untouched.
		if ( (ti instanceof CICampaignType) && (transformRole.equals("CICampaign") || "CICampaign".equals(publicType))) {
			_type = 1;
			try {
				// the flow type decides between inbound and selection campaigns
				String campType = this.getCampaignOrFlowAttributeFromMetadataString("_flowType");
				if ( null != campType ) {
					if ( campType.equals("ibFlow") ) {
						_type = 4;
						
						String attr = this.getCampaignOrFlowAttributeFromMetadataString("_decisionCampaignType");
						if ((null != attr) && attr.equals("decisionTreatmentCampaign")) {
							_type = 8;
						}
					} else {
						_type = 5;
					}
					
					CICampaignType cit = (CICampaignType)ti;
					cit.setMaType(_type);
				}
			} catch(ApplicationException ae) {
				// The constructor may only throw RemoteException, so the attribute-read failure is
				// wrapped with its message and cause.
				throw new RemoteException(ae.getMessage(), ae); 
			}
		
		} else if ( (ti instanceof CICampaignType) && "CICampaign_Selection".equals(publicType) ) {
			_type = 5;
			CICampaignType cit = (CICampaignType)ti;
			cit.setMaType(_type);
		} else if ( (ti instanceof CICampaignType) && "CICampaign_Decision".equals(publicType) ) {
			_type = 4;
			CICampaignType cit = (CICampaignType)ti;
			cit.setMaType(_type);
		} else if ( (ti instanceof CICampaignType) && "CICampaign_DecisionTreatment".equals(publicType) ) {
			_type = 8;
			CICampaignType cit = (CICampaignType)ti;
			cit.setMaType(_type);
		} else if ( transformRole.equals("CIInboundDiagram") ) {
			_type = 2;
			CIDiagramType cdt = (CIDiagramType)ti;
			cdt.setMaType(_type);
		} else if ( ti instanceof CIDiagramType || transformRole.equals("CIOutBoundDiagram") ) {
			_type = 3;
			CIDiagramType cdt = (CIDiagramType)ti;
			cdt.setMaType(_type);
		}
	}

	public String getUUID() 
		throws ApplicationException 
	{
		// Reads "_id" through getCampaignOrFlowAttribute, which routes that one name to the flow
		// metadata rather than the base attribute lookup.
		String uuid = getCampaignOrFlowAttribute("_id");
		
		// Drops everything up to and including the first colon: "abc:1234" becomes "1234"; with no
		// colon indexOf is -1, substring(0) returns the whole string.
		int i = uuid.indexOf(":");
		uuid = uuid.substring(i + 1);
		
		return uuid;
	}
	
	/**
	 * Sets a new external ID on this object.  Does NOT do dependency analysis and does not
	 * check uniqueness.
	 * @param newUUID the new uuid to set
	 */
	public void setUUID ( String newUUID ) 
		throws ApplicationException
	{
		try {
			// The smart object is cast to the flow IO interface because only it offers updateId; a
			// RemoteException is rewrapped as ApplicationException.
			MetadataInterface fi = getSmartObject();
		    MAFlowIOInterface maFlowIO = (MAFlowIOInterface) fi;
			maFlowIO.updateId(newUUID);
		} catch ( RemoteException e ) {
			throw new ApplicationException ( e );
		}
	}
	
	/**
	 * Sets a new flow ID on this object.  Does NOT do dependency analysis and does not
	 * check uniqueness.
	 * @param newId the new id to set
	 */
	public void setFlowId ( String newId ) 
		throws ApplicationException
	{
		try {
			// Same pattern as setUUID but changes the flow id instead of the external id.
			MetadataInterface fi = getSmartObject();
		    MAFlowIOInterface maFlowIO = (MAFlowIOInterface) fi;
			maFlowIO.updateFlowId(newId);
		} catch ( RemoteException e ) {
			throw new ApplicationException ( e );
		}
	}

	public void updatePublicType()
			throws ApplicationException 
	{
		try {
			String newType;
			// Maps the type code to a public type: 4 and 2 give CICampaign_Decision, 8 gives
			// CICampaign_DecisionTreatment, and every other code, including 1, 3, 5 and 0, gives
			// CICampaign_Selection.
			int campType = this.getType();
			
			if (campType == 4 || campType == 2)
				newType = "CICampaign_Decision";
			else if (campType == 8)
				newType = "CICampaign_DecisionTreatment";
			else
				newType = "CICampaign_Selection";	

			MetadataInterface fi = getSmartObject();
		    MAFlowIOInterface maFlowIO = (MAFlowIOInterface) fi;
			maFlowIO.setPublicType(newType);
		} catch ( RemoteException e ) {
			throw new ApplicationException ( e );
		}
	}
	
	/** 
	* Gets the specified attribute value.
	* 
	* @param attributeName the attribute to get
	* 
	* @return a String containing the value.
	*/
	public String getCampaignOrFlowAttribute(
	        String attributeName) throws ApplicationException {
		// Only "_id" is read from the flow metadata; every other attribute name is served by the
		// base class lookup.
		if ( !attributeName.equals("_id") ) {
		    return super.getAttributeValue(attributeName);
		}
		
		String desc = getCampaignOrFlowAttributeFromMetadataString("_id");
		return desc;
	}
	
	public String getCampaignOrFlowAttributeFromMetadataString ( 
			String attributeName ) 
		throws ApplicationException
	{
		String retVal = null;
		// Raw attribute value from the flow IO object, cast to String; callers in this class treat
		// a null result as an absent attribute, and both remote and service failures become
		// ApplicationException.
		MetadataInterface mi = getCampaignSmartObject();
	    MAFlowIOInterface maflow = (MAFlowIOInterface)mi;
		try {
			retVal = (String)maflow.getCampaignOrFlowAttribute(attributeName);
		} catch (RemoteException e) {
	    	throw new ApplicationException(e);
		} catch (ServiceException e) {
	    	throw new ApplicationException(e);
		}
		return retVal;

	}
	
	private MetadataInterface getCampaignSmartObject ( ) 
		throws ApplicationException
	{
	    // Plain alias for getSmartObject, so campaign lookups share the _fi cache.
	    MetadataInterface mi = getSmartObject();

		return mi;
	}
	
	
	/**
	 * Delete this campaign from the repository
	 * @after This object no longer exists in the repository, this
	 * object becomes invalid
   * @throws RemoteException
	 */
	public boolean delete(OperationUserInteractionInterface opui ) 
		throws RemoteException, LogicalTypeException 
	{
		// Forwards only the user-interaction flag; the overwrite flag defaults to false through
		// the two-argument overload.
		return delete(opui.isUserInteractionSupported());
	}
	
	
	public boolean delete( boolean isUserInteractionSupported ) 
	throws RemoteException, LogicalTypeException 
	{
		// Not an overwrite, so campaign group or treatment set membership blocks the delete.
		return delete(isUserInteractionSupported, false);
	}
	
	public boolean delete( boolean isUserInteractionSupported, boolean isOverWrite ) 
		throws RemoteException, LogicalTypeException 
	{
		boolean rv = false;
		logIt ( "In CICampaignLogicalObject:delete:");

	    // Compatibility is checked before deletability; both failures surface as
	    // LogicalTypeException with a ready message.
	    if ( !isCompatible() ) {
	    	throw new LogicalTypeException(getNotCompatibleMessage());
	    } 

		if ( !this.isDeleteAllowed() )
		{
			throw new LogicalTypeException(getNotDeletableMessage());
		}

		// The context class loader is saved here and restored in the outer finally, whatever path
		// the delete takes.
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {
			// A partially imported object skips the membership check, login and manager call and
			// is removed straight through its smart object.
			if ( this.isPartiallyImported() ) {
				getSmartObject().delete();
				setHasBeenDeleted(true);
			} else {
				//
				// first check group membership.
				//
				List assocGroups = this.getAssociatedGroups();
				
				// Unless overwriting, any association blocks the delete; the names are joined with
				// ", ", e.g. "Group A, Group B", and type 8 objects use the treatment campaign set
				// message while others use the campaign group one.
				if ( !isOverWrite && null != assocGroups && !assocGroups.isEmpty() ) {
					StringBuffer buf = null;
					for ( Iterator i = assocGroups.iterator(); i.hasNext(); ) {
						AssociationDO item = (AssociationDO)i.next(); 
						if ( null == buf ) {
							buf = new StringBuffer(1024);
						} else {
							buf.append(", ");
						}
						buf.append(item.getDefiningObjectName());
					}
					Serializable args[] = { buf.toString() };
					String errorMessage = "";
					if(_type == 8) {
						errorMessage = ErrorCodeHelper.getErrorMessage(ErrorCode.DELETE_TREATMENT_CAMPAIGN_SET_MEMBER, args);
					} else {
						errorMessage = ErrorCodeHelper.getErrorMessage(ErrorCode.DELETE_CAMPAIGN_GROUP_MEMBER, args);
					}

					throw new LogicalTypeException ( errorMessage );
				}
				
				// The id and folder are read before the class loader switch and before login.
				String id = getCampaignOrFlowAttributeFromMetadataString("_id");
				FolderDO folder = getFolder();
		
				MdObjectStore store = LOHelper.getObjectStore(_root);
			
			    // The plugin's own class loader is installed so the manager factories below
			    // resolve their classes from this plugin.
			    ClassLoader pluginCL = this.getClass().getClassLoader();
			    Thread.currentThread().setContextClassLoader(pluginCL);
			    MAUser user = null;	
			    try {
			    	// If logon throws, user stays null and the inner finally still calls
			    	// cleanupSharedUser with that value.
			    	user = this.logonWithGeneratedPassword();
			        SID sid = user.getSessionId();
					
					String folderPath = folder.getFullPathName();
					
					// Deletion only happens when switching to the folder's business context
					// returns a non-null result; otherwise rv stays false and nothing is removed.
					if ( null != LOHelper.switchBusinessContextByFolderPath(isUserInteractionSupported, SecurityManagerFactory.getInstance().getSecurityManager(), sid,
							folderPath, this.getLog() ))
					{
				
						// Campaign codes go to the campaign manager; every other code, including
						// 2, 3 and 0, goes to the flow manager.
						if ((_type == 1) || (_type == 4) 
								|| (_type == 8) || (_type == 5)) {
							CampaignManagerInterface cm = 
							      CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user); 
							
							cm.deleteCampaign(user.getSessionId(), id, folder);
						} else {
							FlowManagerInterface fm = 
				    		      FlowManagerFactory.getInstance().getBusinessInterfaceImpl(user);
							
				    		fm.deleteFlow(user.getSessionId(), id, folder);
						}
		
				      	// Marked deleted before the folder refresh so that isDeleteAllowed answers
				      	// false from the flag instead of fetching the removed object.
				      	setHasBeenDeleted(true);
						
						// Refreshes the folder that held the object in the object store so it no
						// longer lists the deleted entry.
						LOHelper.refreshFolder(_root, store, true);
						
						rv = true;
					}
			    } finally {
			    	LOHelper.cleanupSharedUser(user);
			    }
			}
		} catch ( ApplicationException e ) {
			// Every failure is logged first; a UserException with a null or empty message is
			// rethrown with the message looked up from its error code so the user still sees text.
			getLog().error(e.getLocalizedMessage(), e);
			if (e instanceof UserException && (null == e.getLocalizedMessage() || e.getLocalizedMessage().length() == 0)) {
				String msg = ErrorCodeHelper.getErrorMessage(e);
				throw new LogicalTypeException(msg);
			}
			throw new LogicalTypeException(e);
		} catch (IOException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} catch (ServiceException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} finally {
        	Thread.currentThread().setContextClassLoader(originalCL);
		}
		
		return rv;
	
	}

	/**
	 * Get the set of unique table names that match the member tables of this flow or campaign.
	 * @return Set of implicitly defined table names
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ApplicationException
	 */
	private Set<String> getMemberTableNames()
			throws RemoteException, LogicalTypeException, ApplicationException
	{
		// Each member table name loses its prefix up to the first dot: "LIB.CUSTOMERS" gives
		// "CUSTOMERS", a name starting with a dot is kept whole, duplicates collapse in the set,
		// and null is returned when there are no member tables.
		MAFlowIOInterface maflow = (MAFlowIOInterface)getCampaignSmartObject();
		
		List<MemberTableDO> memberTables = maflow.getMemberTables();
		if ( null != memberTables && !memberTables.isEmpty() )
		{
			Set<String> rv = new HashSet<String>(memberTables.size());
			for ( MemberTableDO table : memberTables )
			{
				int dotIdx = table.getTableName().indexOf('.');
				if ( dotIdx > 0 )
					rv.add(table.getTableName().substring(dotIdx + 1));
				else
					rv.add(table.getTableName());
			}
			return rv;
		}
		return null;
	}
	
  /**
   * Indicates if the object is allowed to be renamed; members of a campaign group may not be renamed.
   * @return true if the object may be renamed, false otherwise
   * @throws LogicalTypeException
   */
  @Override
  public boolean isRenameAllowed() throws LogicalTypeException {
	  try {
		  // Both the base rule and campaign group membership must allow it; any exception, checked
		  // or not, becomes LogicalTypeException.
		  return super.isRenameAllowed() && !this.isInCampGroup(false);
	  } catch ( Exception e ) {
		  throw new LogicalTypeException(e);
	  }
  }
  
  /**
   * May be overridden by subclasses to indicate if object is allowed to be deleted.
   * @return
 	* @throws RemoteException 
   */
  @Override
  public boolean isDeleteAllowed() throws LogicalTypeException, RemoteException {
	  // No need to recompute this, we should know since we deleted it, and doing the
	  // computation means a re-fetch, which will fail.
	  if ( this.getHasBeenDeleted() )
		  return false;
	  // Uses the time-limited membership cache; only an object already deleted returns false
	  // without any lookup.
	  return this.isDeleteAllowed(false);
  }
  
  /**
   * May be overridden by subclasses to indicate if object is allowed to be deleted.
   * @param ignoreCache TRUE if the cached member value should be ignored.
   * @return
   */
  private boolean isDeleteAllowed(boolean ignoreCache) 
  throws LogicalTypeException 
  {
	  try {
		  // Passing ignoreCache as true forces a fresh read of the parent group attribute.
		  return super.isDeleteAllowed() && !this.isInCampGroup(ignoreCache);
	  } catch ( Exception e ) {
		  throw new LogicalTypeException(e);
	  }
  }
  
  /**
   * Returns the type interface of this object.
   * @return
   */
  @Override
  public TypeInterface getTypeInterface()
  {
	  return super.getTypeInterface();
  }
  

  /**
   * @param logEntry
   */
  private void logIt(String logEntry) {
	  getLog().debug(logEntry);
  }

  /**
   * Rename the logical object.
   * @param name The new name.
   * @param deleteInterface
   * @throws LogicalTypeException
 	* @throws RemoteException 
   */
	@Override
	public void rename(
			String name, 
			OperationUserInteractionInterface deleteInterface 
	) throws LogicalTypeException, RemoteException {
		// A disallowed rename is reported with an unchecked exception, not a LogicalTypeException.
		if ( !this.isRenameAllowed() ) {
			throw new UnsupportedOperationException( 
					"Logic error - this object does not support renaming" );
		}
		this.rename(name);
	}

  /**
   * Rename the logical object
   * @param newName The new name.
   * @throws LogicalTypeException
   * @throws RemoteException
   */
  public void rename(String newName) throws LogicalTypeException, RemoteException {
      MAFlowIOInterface maflow;
      try {
          maflow = (MAFlowIOInterface)getCampaignSmartObject();
          // The stored name is compared case-sensitively and rename is skipped when it already
          // matches.
          String existingName = 
              (String)maflow.getCampaignOrFlowAttribute("_name");
          if(! newName.equals(existingName))
          {
              maflow.rename(newName);
          }
      } catch (ServiceException e) {
    	  throw new LogicalTypeException(e);
      } catch (ApplicationException e) {
    	  throw new LogicalTypeException(e);
        }
  }
  
  /**
     * Set description of the logical object
     * @param newDescription The new description.
   * @throws ApplicationException 
     * @throws LogicalTypeException
     * @throws RemoteException
     */
    public void setDescription(String newDescription) 
    	throws LogicalTypeException, RemoteException, ApplicationException 
    {
        MAFlowIOInterface maflow;
        maflow = (MAFlowIOInterface)getCampaignSmartObject();
        String existingDescription = 
            (String)maflow.getDescription();
        // The description is written only when it differs, but refresh always runs so this object
        // reflects the flow's current repository entity.
        if(! newDescription.equals(existingDescription))
        {
        	maflow.updateDescription(newDescription);
        }
        this.refresh((TransformationActivity)maflow.getRepositoryEntity());
    }

  /**
   * 
   * @return
 * @throws RemoteException 
   * @throws ApplicationException 
   */
  public CampaignBundle loadDO() throws ApplicationException, RemoteException {
	  // The flow IO returns the whole campaign bundle as Object, hence the cast.
	  MAFlowIOInterface flowIO = (MAFlowIOInterface)getCampaignSmartObject();
	  CampaignBundle cb = (CampaignBundle)flowIO.loadObject();
	  return cb;

  }
  
 
  @Override
  public MAPO loadMAPO()
  throws ApplicationException, RemoteException
  {
	  MAFlowIOInterface flowIO = (MAFlowIOInterface)getCampaignSmartObject();
	  // MAPO load and save both go through the same cached flow IO object, so a loaded MAPO can be
	  // edited and written back with saveMAPO.
	  MAPO mapo = flowIO.loadMAPO();
	  return mapo;
  }
  
  @Override
  public void saveMAPO(MAPO mapo)
  throws ApplicationException, RemoteException
  {	  
	  MAFlowIOInterface flowIO = (MAFlowIOInterface)getCampaignSmartObject();	  	  
	  flowIO.saveMAPO(mapo);
  }
  /**
   * Returns the flow's binary content.
   * @return
   * @throws ApplicationException
   */
  public byte[] getContent()
  throws ApplicationException
  {
	  byte [] content = null;
	  try {
		  // The flow IO object is also a smart object IO, which is where the raw binary content is
		  // read from; RemoteException becomes ApplicationException.
		  MAFlowIOInterface maFlowIO = (MAFlowIOInterface)getSmartObject();
		  MASmartObjectIOInterface maSmartObject = (MASmartObjectIOInterface)maFlowIO;
		  content = maSmartObject.getContent();
	  } catch ( RemoteException e ) {
		  throw new ApplicationException(e);
	  }
	  return content;
  }

  
	  /**
	   * Saves the flow's binary content.
	   * @param content the content to save
	   */
	  public void saveContent(byte [] content)
	  	throws ApplicationException, RemoteException
	  {
      	// Writes the bytes back through the cached flow IO object; unlike getContent, remote
      	// failures propagate unchanged.
      	MAFlowIOInterface maFlowIO = (MAFlowIOInterface)getSmartObject();
		maFlowIO.saveContent(content);
	  }

	  
	  @Override
	  public MetadataInterface getSmartObject()
			  throws ApplicationException
	  {
		  // Returns the cached object on every call after the first; nothing in this class clears
		  // _fi.
		  if ( null != _fi ) {
			  return ((MAFlowIOInterface)_fi);
		  }
		  try {
	        	Factory factory = getFactory();
	    		MetadataServerInterface msi = factory.getMetadataServerInterface();

	    		String id = getID();
	    		logIt("CICampaignLogicalObject.getSmartObject - " + id);
				// Looked up by this object's id as a TransformationActivity and cast to the flow
				// IO interface; a refresh follows before it is cached and returned.
				_fi = (MAFlowIOInterface)PromotionUtil.getSmartObject(msi, id, "TransformationActivity");
				// refresh so the object reflects the current state on the server
				_fi.refresh();
		  } catch (ServiceException e) {
		    	throw new ApplicationException(e);
		  } catch ( RemoteException e ) {
			    throw new ApplicationException ( e );
		  } 
		  
		  return _fi;
	  }

    /**
	 * Delete any MATable objects associated with this flow
	 * @param tableNames
	 */
	private void deleteAssociatedMATables(Set<String> tableNames)
			throws LogicalTypeException, RemoteException
	{
		// A null or empty set returns before contacting the server.
		if ( null == tableNames || tableNames.isEmpty() )
			return;
		try {
			MAFlowIOInterface maflow = (MAFlowIOInterface)getCampaignSmartObject();
			ServerInterface server = maflow.getRepository().getServer();
			
			// The business context id is required; a null id raises CodingException, which the
			// final catch wraps.
			String bctx = (String)maflow.getCampaignOrFlowAttribute("_businessContextId");
			if ( null == bctx )
			{
				throw new CodingException("null bctx id");
			}
			
			// Searches for Group objects of that business context; the 0x280 flag value is passed
			// to the search unchanged.
			FilterInterface filter = new MAAnyObjectTypeFilter(bctx, "Group", true);
			filter.setOMRFlags(0x280);
			
			List objectsList = server.search(filter);
			// No matching group raises an exception carrying the business context id, which the
			// final catch wraps in LogicalTypeException.
			if ( null == objectsList || objectsList.isEmpty() )
				throw new ApplicationException(bctx);
			
			// The first search result is treated as the business context object.
			MetadataInterface mi = (MetadataInterface)objectsList.get(0);
			
			String libStmt = null;
			
			try
			{
				MABusinessContextIOInterface bctxLO = (MABusinessContextIOInterface)mi;
				BusinessContextDO bcDO = bctxLO.loadBusinessContextDO();
				String librefName = bcDO.getMatablesLibref();
				
				// A library statement is built only when the context names a non-empty libref and
				// a library of that name is found; otherwise libStmt stays null and is passed as
				// such.
				if ( null != librefName && librefName.length() > 0 ) {
					filter = new Filter();
					filter.setType("SASLibrary");
					filter.setName(librefName);
					
					List libList = server.search(filter);
					Iterator iter = libList.iterator();
					if ( iter.hasNext() ) {
						// don't want to raise npe
						SASLibraryInterface lib = (SASLibraryInterface)iter.next();
						libStmt = lib.generateLibref();
					}
				}
				
			} catch (ClassCastException cce) {
				// The cast fails when the found group does not implement the business context IO
				// interface, and this specific message is raised instead.
				throw new LogicalTypeException("The BC for this Flow is old.  You may not delete from this interface because you would orphan MATables.");
			}
			
			String libName = "MATables";
			// Runs the delete stored process against the fixed library name with the collected
			// table names.
			MADeleteStoredProcess dtSP = new MADeleteStoredProcess(server, libName, libStmt, tableNames);
			dtSP.execute();
		} catch (ServiceException e) {
			throw new LogicalTypeException(e);
		} catch (LogicalTypeException lte) {
			// Rethrown unchanged; this catch must precede the generic Exception catch, which would
			// otherwise double-wrap it.
			throw lte;
		} catch(Exception e) {
			throw new LogicalTypeException(new ApplicationException(e));
		}
		
	}


	public List<String> getLinkedCampaignAndDiagramIds() 
			throws ApplicationException 
	{
		List<String> retIds = null;
		try {
			// This and the following id-list getters delegate to the flow IO object and only
			// convert RemoteException.
			retIds = ((MAFlowIOInterface)getSmartObject()).getLinkedCampaignAndDiagramIds();
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return retIds;
	}
	

	public List<String> getLinkedCampaignIds() throws ApplicationException {
		List<String> retIds = null;
		try {
			retIds = ((MAFlowIOInterface)getSmartObject()).getLinkedCampaignIds();
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return retIds;
	}

	public List<String> getLinkedDiagramIds() throws ApplicationException {
		List<String> retIds = null;
		try {
			retIds = ((MAFlowIOInterface)getSmartObject()).getLinkedDiagramIds();
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return retIds;
	}
	
	public List<String> getLinkedTreatmentCampaignSetIds() throws ApplicationException {
		List<String> retIds = null;
		try {
			retIds = ((MAFlowIOInterface)getSmartObject()).getLinkedTreatmentCampaignSetIds();
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return retIds;
	}

	public List<String> getSeedListIds() throws ApplicationException {
		List<String> retIds = null;
		try {
			retIds = ((MAFlowIOInterface)getSmartObject()).getLinkedSeedListIds();
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return retIds;
	}
	
	public List<LogicalObjectInterface> getLinkedEvents(PromotionInterface op) 
		throws ApplicationException
	{
		List<LogicalObjectInterface> retLOs = new ArrayList<LogicalObjectInterface>();
		try {
			List<EventDataDO> eventDDOs = ((MAFlowIOInterface)getSmartObject()).getLinkedEvents();
			// Arbitration event data is skipped; every other event is resolved by physical name to
			// an RTDMEvent transformation, and names with no metadata id or no logical object are
			// dropped.
			for ( EventDataDO eventDDO : eventDDOs ) {
				if ( eventDDO instanceof ArbitrationEventDataDO ) 
					continue;
				RepositoryInterface repository = getMASmartObjectIO().getRepository();
				String omrID = MAOMRQueries.getMetadataIdFromName(eventDDO.getPhysicalName(),
						"Transformation",
						"RTDMEvent",
						repository.getServer());
				if ( null != omrID ) {
					LogicalObjectInterface lo = LOHelper.getTransformationLogicalObject(op, omrID);
					if ( null != lo ) {
						retLOs.add(lo);
					}
				}
			}
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		return retLOs;
	}
	
	public List<LogicalObjectInterface> getLinkedReportExports(PromotionInterface op) 
		throws ApplicationException
	{	
		List<LogicalObjectInterface> retLOs = new ArrayList<LogicalObjectInterface>();
		
		try {
			// Walks the stored MAPO tree for report link nodes, turns each into its data object,
			// resolves the report export GUID to a metadata id and wraps it as a group logical
			// object; nodes with no export id or no resolved object are left out.
			MAPO myMAPO = loadMAPO();
			List<MAPO> allMAPOs = new ArrayList<MAPO>();
			findMAPOs(myMAPO,allMAPOs, ".ReportLinkNodeDataDO");
			if ( !allMAPOs.isEmpty() ) {
				for ( MAPO mapo : allMAPOs ) {
					ReportLinkNodeDataDO rlndo = (ReportLinkNodeDataDO)mapo.toDO(IODavUtil.getMigrationMap(),false);
					if ( null != rlndo.getReportExportId() ) {
						MASmartObjectIOInterface so = (MASmartObjectIOInterface)this.getSmartObject();
						String id = MAOMRQueries.getMetadataIdFromGUID(rlndo.getReportExportId(), so.getRepository());
						
						LogicalObjectInterface li = null;
						if ( null != id ) {
							li = LOHelper.getGroupLogicalObject(op, id);
						}
						if ( null != li )
							retLOs.add(li);
					}
				}
			}
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		
		return retLOs;
		
	}
	
	/** map of bc IDs to root folder names */
	public static Map<String,String> bcRootFolderMap = new HashMap<String,String>();
	
	/**
	 * Return any Decision Processes in this campaign
	 * @param op The import/export operation
	 * @return Implicit and Explicit Processes that are linked to this campaign or diagram
	 * @throws ApplicationException
	 */
	public List<LogicalObjectInterface> getLinkedProcesses(PromotionInterface op) 
		throws ApplicationException
	{
		List<LogicalObjectInterface> retLOs = new ArrayList<LogicalObjectInterface>();
		try {
			// Explicit processes are matched by id, name and folder; the contains check keeps each
			// logical object only once.
			List<ProcessDO> processDOs = ((MAFlowIOInterface)this.getSmartObject()).getLinkedProcesses();
			for ( ProcessDO processDO : processDOs ) {
				LogicalObjectInterface li = LOHelper.findDefinitionLO(op, this.getMASmartObjectIO().getRepository(),
						processDO.getId(),
						processDO.getName(),
						processDO.getFolder(),
						"CIDecisionProcess");
				if ( null != li && !retLOs.contains(li) )
					retLOs.add(li);
			}
			// Implicit processes are known only by name; the business context's full process list
			// is loaded lazily for the first name and reused for the rest.
			List<String> processNames = ((MAFlowIOInterface)this.getSmartObject()).getLinkedImplicitProcesses();
			List<MALWDefinitionIO> processConcises = null;
			for ( String processName : processNames ) {
				if ( null == processConcises ) {
					// The business context comes from this object's folder path, using the shared
					// root folder map.
					LOHelper.BCData bcd = LOHelper.getBCForPath(
							this.getFolder().getFullPathName(),
							op.getLogger(),
							bcRootFolderMap);
					String bcId = bcd.loadableDO.getId();
					
					processConcises = MAOMRQueries.getMIListFromBC(
							this.getMASmartObjectIO().getRepository(), 
							"Group",
							"CIDecisionProcess", 
							"<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", 
							bcId,
							true);
				}
				
				for ( MALWDefinitionIO processMI : processConcises ) {
					// Exact name match; the first process with that name is added and the search
					// stops, and names with no match add nothing.
					if ( processMI.getName().equals(processName) ) {
						LogicalObjectInterface li = 
							LOHelper.getMetadataLogicalObject(op, processMI.getReposId(), "Group");
						retLOs.add(li);
						break;
					}
				}
			}
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		return retLOs;
	}
	
	public List<LogicalObjectInterface> getLinkedGlobalVariables(PromotionInterface op) 
		throws ApplicationException
	{
		List<LogicalObjectInterface> retLOs = new ArrayList<LogicalObjectInterface>();
		try {
			List<String> gvNames = ((MAFlowIOInterface)getSmartObject()).getLinkedGlobalVariables();
			// Each global variable name is resolved to an RTDMVariable transformation; unresolved
			// names are skipped.
			for ( String gvName : gvNames ) {
				RepositoryInterface repository = getMASmartObjectIO().getRepository();
				String omrID = MAOMRQueries.getMetadataIdFromName(gvName,
						"Transformation",
						"RTDMVariable",
						repository.getServer());
				if ( null != omrID ) {
					LogicalObjectInterface lo = LOHelper.getTransformationLogicalObject(op, omrID);
					if ( null != lo ) {
						retLOs.add(lo);
					}
				}
			}
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (LogicalTypeException e) {
			throw new ApplicationException(e);
		}
		return retLOs;
	}
	
	
	/**
	 * Determine if this object is part of a campaign group.
	 * @param ignoreCache TRUE to ignore (and update) the cached value
	 * @return TRUE if this object is part of a camp group.
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	private boolean isInCampGroup(boolean ignoreCache) 
	throws RemoteException,ApplicationException
	{

		// Only campaigns that are not partially imported can be group members; diagrams and
		// partial imports always answer false.
		if ( this.isCampaign() && !this.isPartiallyImported() ) {
			// A fresh read happens when ignoreCache is set or more than TIME_BETWEEN_CG_CHECKS
			// milliseconds separate now from _lastCheckedCampGroup; otherwise the cached answer is
			// returned.
			if ( ignoreCache 
					|| (System.currentTimeMillis() - this._lastCheckedCampGroup) > TIME_BETWEEN_CG_CHECKS )
			{
				String groupId = this.getCampaignOrFlowAttributeFromMetadataString("_parentGroupId");
				// Membership requires a parent group id that is neither null nor the literal
				// string "null".
				this._lastMemberCampGroup = null != groupId && !groupId.equals("null");
			}
			return this._lastMemberCampGroup;
		}
		
		return false;
	}
	

	/**
	 * Find any association groups that this object is a member of.
	 * Treatment Campaigns associated with Treatment Campaign Sets.
	 * Selection Campaigns associated with a Campaign Group.
	 * @return 0 or more association groups, otherwise empty.
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public List<AssociationDO> getAssociatedGroups( ) 
	throws RemoteException, ApplicationException
	{
		List<AssociationDO> rv = new ArrayList<AssociationDO>();
		MASmartObjectIOInterface so = (MASmartObjectIOInterface)this.getSmartObject();
		// Type 5 looks up the one owning campaign group association; type 8 collects every
		// treatment campaign set association; any other type returns an empty list, never null.
		if(getType() == 5) {
			AssociationDO campGroup = MAOMRQueries.getOwningObjectAssociation(so.getRepository(), "CICampaignGroup", so.getId());
			if (null != campGroup)
			{
				rv.add(campGroup);
			}
		} else if (getType() == 8) {
			List<AssociationDO> treatmentCampSets = MAOMRQueries.getAssociations(so.getRepository(), "CITreatmentCampaignSet", null, null, so.getId(), null);
			rv.addAll(treatmentCampSets);
		}
		return rv;
	}

	/**
	 * Get the internal ids of the groups this object is a part of.
	 * @return OMR ID 
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public List<String> getAssociatedGroupOMRIDs() throws RemoteException, ApplicationException
	{
		MASmartObjectIOInterface so = (MASmartObjectIOInterface)this.getSmartObject();
		
		List<String> rv = null;
		
		List<AssociationDO> groups = this.getAssociatedGroups();
		if ( null != groups && !groups.isEmpty() ) {
			rv = new ArrayList<String>(groups.size());
			for ( AssociationDO assoc : groups ) {
			 	// An association may name this object on either end, so the group is whichever end
			 	// is not this object's id; that GUID is then mapped to a metadata id.
			 	String groupID = so.getId().equals(assoc.getDefiningObjectId()) 
		 			? assoc.getReferencedObjectId() : assoc.getDefiningObjectId();
			 	groupID = MAOMRQueries.getMetadataIdFromGUID(groupID, so.getRepository());
		 		// This could get noisy if there were errors, but at least we don't 
		 		// shut off entirely if there are broken links.
		 		rv.add(groupID);
			}
		}
		// Returns null, not an empty list, when the object belongs to no group.
		return rv;
	}

	/**
	 * Deletes Schedule flows related to flow in Campaign bundle, if they exist
	 * and the user has the privileges to do so
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	private void deleteScheduleFlows(CampaignBundle bundle) 
		throws RemoteException, ApplicationException
	{				
		List<String> scheduledFlows = new ArrayList<String>();
		// Schedule flow ids come from the bundle's flow and from every communication node; null
		// and empty ids are skipped.
		String scheduleId = bundle.getFlowDO().getScheduleFlowId();
		if ((null != scheduleId) && (!"".equals(scheduleId))) 			
			scheduledFlows.add(scheduleId);
		
		if ( null != bundle.getNodes()) {
			for ( Object nDO : bundle.getNodes() ) {
				if ( nDO instanceof CommunicationDO ) {
					CommunicationDO cDO = (CommunicationDO)nDO;
					if ((null != cDO.getScheduleFlowId()) && (!"".equals(cDO.getScheduleFlowId()))) 			
						scheduledFlows.add(cDO.getScheduleFlowId());
				}
			}
		}
		// The schedule repository manager is created only when at least one schedule flow id was
		// found.
		if ( !scheduledFlows.isEmpty()) {	
			MASmartObjectIOInterface so = (MASmartObjectIOInterface) getSmartObject();
			IOScheduleRepositoryManager iosched = new IOScheduleRepositoryManager(so.createPersistenceSessionDO());
			iosched.deleteScheduleFlows(scheduledFlows);
		}
	}
	
	@Override
	protected String getMAVersion() 
		throws ApplicationException, RemoteException
	{
		String rv = "";
		// Version from the campaign reference data when present, else from the flow, else the
		// empty string.
		CampaignBundle cb = this.loadDO();
		if ( null != cb ) {
			if ( null != cb.getCampRefDataDO() ) {
				rv = cb.getCampRefDataDO().getVersionNumber();
			} else if ( null != cb.getFlowDO() ) {
				rv = cb.getFlowDO().getVersionNumber();
			}
		}
		return rv;
	}
	
		public List getAllProcesses(String bcID) throws RemoteException, ApplicationException{
			List conciseProcesses = null;
			try{
				MAFlowIOInterface maFlowIO = (MAFlowIOInterface)getSmartObject();
				// Concise info for every decision process group in the given business context.
				conciseProcesses = MAOMRQueries.getConciseInfoListFromBC(maFlowIO.getRepository(), "Group",
						"CIDecisionProcess", "<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", bcID);
			}catch(RemoteException e){
				throw new ApplicationException(e);
			}
			return conciseProcesses;
		}



	/**
	 * Fix up invalid references in this diagram, based on the new BC.
	 * Nodes must download any asset needed.
	 * @param objID The ID in the DAV store for this campaign.
	 * @param context the global context for the campaign or diagram.
	 * @param newBCId The new bc for this object.
	 * @param user  The user to be set as owner for this object
	 * @param logger Promotion logger.
	 * @param accessControls ListUserAndGroupDO for all allowed users and/or groups.
	 * @throws RemoteException 
	 * @throws ApplicationException 
	 */
	public CampaignBundle fixupCampaignOrDiagram(
			String objID,
			CIImportListener.ImportContext context,
			String newBCId,
			String user,
			CIPromotionLog logger,
			ListUserAndGroupDO accessControls) 
		throws RemoteException, ApplicationException, ServiceException
	{
		// remove the lock if it has been created
		this.forceUnlock();
		
		// The UUID generator maps old ids to new ones across the whole import, so objects imported
		// together agree on remapped ids.
		CIImportItem ciImpItem = context.getImportItem();
		UUIDGenerator uuidGen = context.getUUIDMap();
		
		String newAnnotationXmlForFlex = "";
		// The MAPO is loaded before any change; it is saved once before and once after
		// updateFlowMAPO rewrites it.
		MAPO mapo = this.loadMAPO();
		// topLevelId stays the object's current UUID and is the key saveObject uses at the end,
		// while flowId becomes the flow's new id.
		String topLevelId = this.getUUID();
		String flowId = topLevelId;
		boolean needsNodePositionMigration;
		
		CampaignBundle ccb = this.loadDO();
		// The pre-6.1 check is taken from the bundle as loaded, before its version number is
		// overwritten near the end.
		needsNodePositionMigration = ccb.getFlowDO().isPreviousTo("6.1");

		FlowDO flowDO = ccb.getFlowDO();
		String annotationXmlFor54 = flowDO.getAnnotationXml();
		String annotationXmlFor61 = flowDO.getAnnotationXmlForFlex();
		
		if (isCampaign())
		{
			// Campaigns reuse an existing old-to-new flow id link from the context, or create one
			// and record it, so a later object referring to old flow id F1 gets the same new id
			// N1; diagrams keep topLevelId as flowId.
			flowId = context.getSubDiagramLinkage(flowDO.getId());
			if ( null == flowId )
			{
				flowId = uuidGen.getNewUUID(null);
				context.setSubDiagramLinkage(flowDO.getId(), flowId);
			}
		}
		if (CIImportListener.isAnyPaste(context.getOperation().getPromotionType()))
		{
			// Any paste sets two marker user objects; later steps only test that the keys are
			// present, so their spellings must match the later lookups exactly.
			context.putUserObject("ImportContext.UpdateCodes", "ImportContext.UpdateCodes");
			context.putUserObject("ImportCentext.EraseSchedule", "ImportCentext.EraseSchedule");
		}

		if(_type != 2)
		{
			// Saved first so that the loadDO below reads the current MAPO; for maFlow flows each
			// non-null calculated item reference then gets a new id recorded in the generator.
			saveTemporaryMAPO(mapo);

			//get flowdo
			flowDO = this.loadDO().getFlowDO();
			// for maflows - map the referenced calculated items to new ids
			if ("maFlow".equals(flowDO.getFlowType())) {
				context.putUserObject("ImportContext.FlowType", "maFlow");
				List<String> calcItemRefs = flowDO.getCalculatedItemsReferenced();
				if (calcItemRefs != null) {
					for (String calcItemRef : calcItemRefs) {
						if (calcItemRef != null) {
							String newReposId = uuidGen.getNewUUID(calcItemRef);
							uuidGen.setMappedUUID(calcItemRef, newReposId);
						}
					}
				}
			}
		}
			

		if ((annotationXmlFor54 != null) && (!annotationXmlFor54.isEmpty()))
		{
			// Legacy annotation XML needs the old and new file path lists from system properties;
			// a null result means the lists don't match, and a non-empty result reports its first
			// missing path.
			String oldPathList = System.getProperty("sas.crm.oldFilePathList");
			String newPathList = System.getProperty("sas.crm.newFilePathList");
			
			List<String> invalidFilePaths = AnnoUtils.getInvalidFilePaths(oldPathList, newPathList);
			if (invalidFilePaths == null)
				throw new UserException(CILogicalObjectResources.getResource("CIIL.OldAndNewPathFileListsDoNotMatch.txt"));
			else if (!invalidFilePaths.isEmpty()) {
				throw new UserException(
						CILogicalObjectResources.getResource(
								"CIIL.FilepathInNewPathFileListNotFound.fmt.txt",
								new String[] {invalidFilePaths.get(0)}));
			}

			AnnoUtilsForImport annoUtils = new AnnoUtilsForImport(logger);
			// Converts the legacy annotations for the new flow id and the imported item name,
			// resolving file paths through AnnoUtilsForImport.
			newAnnotationXmlForFlex = annoUtils.convertAnnotationXml(true, annotationXmlFor54, flowId,
					ciImpItem.getName(), oldPathList, newPathList);
		}
		else {
			// Newer annotation XML is kept as is unless it holds image annotations, whose
			// attachments are recreated from the package content for objID and their ids rewritten
			// in the XML.
			newAnnotationXmlForFlex = annotationXmlFor61;
			if (AnnoUtils.contains61ImageAnnotations(annotationXmlFor61)) {
				this.getLog().debug("campaign contains annotation attachments");
				try {
					Map<String,InputStream> contents = 
						context.getOperation().getContentHandler().getBinaryContent(objID);
					newAnnotationXmlForFlex = 
						unpackAnnotationAttachments(contents, annotationXmlFor61,flowId);
				} catch (IOException ioe) {
					throw new ApplicationException(ioe);
				}
			}
		}
		
		// Rewrites the MAPO for the new ids and annotation XML and saves it; the bundle is
		// reloaded so every later edit works on the rewritten data.
		LOHelper.updateFlowMAPO(context, topLevelId, flowId,mapo, newAnnotationXmlForFlex, logger);
		saveTemporaryMAPO(mapo);
		
		CampaignBundle cb = this.loadDO();
		flowDO = cb.getFlowDO();
		CampaignDO campDO = cb.getCampRefDataDO();
		// The deployment type is read before any change and is used later for the import details
		// and the deployment version adjustment.
		String deploymentType = null;
		if ( null != campDO ) {
			deploymentType = campDO.getDeploymentType();
		}
		CampaignDefinitionDO campDefDO = cb.getCampaignDefinitionDO();
		// A definition with an "optimize" checklist item is flagged as an optimization group.
		if (null != campDefDO && null != campDefDO.getCheckListItemByType("optimize")) {
			campDefDO.setOptimizationGroup(true);
		}
		List nodes = cb.getNodes();
		boolean isVersionLessThan61 = LOHelper.isVersionLessThan61(context.getOperation().getPropertiesFile());
		
		// rename campaign if needed
		if(isVersionLessThan61 && ciImpItem.getImportState() == 1)
		{
			renameIfCampaignExistsWithNewPublicType(ciImpItem, context, flowDO, campDO);
		}
		
		boolean isVersionLessThan64 = LOHelper.isVersionLessThanMajorMinor(context.getOperation().getPropertiesFile(), "6.4");
			
		// new flowfixup vars
		FlowFixupStatusDO fixup = flowDO.getFixupStatus();
		// The fixup status is reset and flagged so the flow is fixed up again when it is next
		// loaded.
		fixup.resetToDefaults();
		fixup.setNeedsFixupOnLoad(true);

		// This changes the BC on both the flow and campaign (if present)
		if ( null != campDO ) {
			// The campaign moves to the new business context, loses its group schedule sync date
			// and is unhidden; the flow gets the same treatment just below.
			campDO.setBusinessContextId(newBCId);
			campDO.setGroupScheduleSyncDate(null);
			campDO.setHidden(false);
		}
		
		flowDO.setBusinessContextId(newBCId);
		flowDO.setHidden(false);
		// The original owner is kept for consolidateUserInfo unless the block below hands
		// ownership to the importing user.
		String owner = flowDO.getOwner();


		//set name and owner
		if (ciImpItem.getImportState() == 1 && ciImpItem.getIncludeContent()) {
			String newName = ciImpItem.getName();
			flowDO.setName(newName);
			UserContextInterface uc = UtilPlatformServices.getUserContext();
			boolean setOwner = false;
			// Without a user context the owner is kept and a warning names the importing user.
			if (null == uc) {
				context.getOperation().getLogger().warn(
						CILogicalObjectResources.getResource("CIGEN.NoUserContext.txt",
								new String[] { user }));
			} else if ( !CIImportListener.isImportOrPromotion(context.getOperation().getPromotionType())) {
				// outside of import and promotion, a CI Usage user becomes the owner
				if ( uc.isInGroup("Customer Intelligence: Usage") || uc.isInRole("Customer Intelligence: Usage") ) {
					// A member of the usage group or role becomes the owner of flow and campaign;
					// anyone else only triggers a warning and the owner is kept.
					context.getOperation().getLogger().info(
							CILogicalObjectResources.getResource("CIGEN.ChangeImportOwner.fmt.txt",
									new String[] { flowDO.getOwner(), user }));
					flowDO.setOwner(user);
					owner = user;
					setOwner = true;
				} else {
					context.getOperation().getLogger().warn(
							CILogicalObjectResources.getResource("CIGEN.InvalidImportUser.fmt.txt",new String[] { user }));
									
				}
			}
			if ( null != campDO ) {
				campDO.setName(newName);
				if (setOwner) {
					campDO.setOwner(user);
				}
			}
			// Inbound campaigns and diagrams reset test case results, batch simulations and
			// deployment status and set the error reply count to -1; a paste also resets the
			// marked-for-deployment version to 0.
			if (null != flowDO && isInboundCampaignOrDiagram()) {
				List resetTestCases = LOHelper.resetTestCaseResults(flowDO
						.getTestCases(), context
						.getImportVersionFromReposKey(this.getID()));
				flowDO.setTestCases(resetTestCases);
				
		          List resetBatchSimulations = LOHelper.resetBatchSimulationResults(flowDO
		                    .getTestBatchJobs(), context
		                    .getImportVersionFromReposKey(this.getID()));
		            flowDO.setTestBatchJobs(resetBatchSimulations);
		            
				flowDO.setDeploymentStatus("notMarkedForDeployment");
				if (CIImportListener.isAnyPaste(context.getOperation().getPromotionType()))
				{
					flowDO.setMarkedForDeploymentVersion(0);
					
				}		
				flowDO.setErrorReplyCount(-1);
			}	
		}
		
		if (_type == 8) {		
			// fix up references for TreatmentCampSet_Campaign association with TreatmentCampaignSet Table
			// update ReferencedObjects with only those treatment campaign sets that are saved in BC		
			List<String> srcTreatmentCampaignSetsReferenced = null;
			// The lookup path is the target folder path plus the item name followed by its display
			// type in parentheses.
			String objPath = FolderDO.makePath(ciImpItem.getTargetPath());
			objPath = FolderDO.makePath(objPath, ciImpItem.getName() + "(" + ciImpItem.getTypeInterface().getDisplayType() + ")");	
			CIImportListener.TreatmentCampaignSetReferenceData trtCampSetRefData = CIImportListener.getTreatmentCampaignSetReferenceFor(context.getOperation(), objPath);
			// When reference data exists for that path, the referenced objects are rewritten with
			// the same "TCS_C:" prefix that getAssociatedTreatmentCampaignSets filters on.
			if(null!=trtCampSetRefData) {
				srcTreatmentCampaignSetsReferenced = trtCampSetRefData.getTreatmentCampaignSetsReferenced();
				MAOMRQueries.updateReferencedObjectsListInOMR(srcTreatmentCampaignSetsReferenced, this.getMASmartObjectIO(),
						"TCS_C:");
			}

		}
		FolderDO flowFolder = flowDO.getFolderDO();
		String[] targetPath = ciImpItem.getTargetPath();
		int size = targetPath.length;
		// The last target path segment names the folder and the rest form its parent:
		// ["A","B","C"] gives folder "C" under the path made from ["A","B"].
		if ( size > 0 ) {
			size--;
			flowFolder.setName(targetPath[size]);

			String[] targetParent = new String[size];
			
			for(int i=0;i<size;++i) {
				targetParent[i] = targetPath[i];
			}
			flowFolder.setParentFolder(FolderDO.makePath(targetParent));
			flowDO.setFolderDO(flowFolder);
			if ( null != campDO ) {
				campDO.setFolder(flowFolder);
			}

		}
		else
		{
			// An empty target path only logs an error and sets the import state to 0; the rest of
			// the fixup still runs.
			logger.error(
					CILogicalObjectResources.getResource("CIGEN.NoTargetPath.fmt.txt",
							new String[] {ciImpItem.getName()}));
			ciImpItem.setImportState(0);
		}
		// Explicit access controls win over the flow's stored user roles; a null result becomes an
		// empty list.
		List requiredUserInfo = null != accessControls  ? accessControls.getUsersAndGroups() : flowDO.getUserRoles();
        if (null == requiredUserInfo ) {
        	requiredUserInfo = new ArrayList(0);
        }
		MAFlowIOInterface maFlowIO = (MAFlowIOInterface)this.getMASmartObjectIO();
		List<UserAndGroupDO> allCIUsersAndGroups = context.getCIUsersAndGroups(maFlowIO.getRepository());
		// Merges the required entries with all known users and groups, keeping the owner and the
		// importing user.
		List newUsers = LOHelper.consolidateUserInfo(requiredUserInfo, allCIUsersAndGroups, owner, user, logger);
		flowDO.setUserRoles(newUsers);
		
		//If we're sending the campaign through approval workflow, we will
		//alter the permissions to allow users who are part of the workflow
		//to see the campaign also.
		
		if ( null != campDO && campDO.isApprovalProcessUsed() ) {
			//If this is a copy and paste operation, we should take the users
			//from the definition.  If it's not a copy/paste, then we should
			//preserve the users.
			
			if (CIImportListener.isAnyPaste(context.getOperation().getPromotionType()) )
			{
				ApprovalHelper.copyApprovalUsersToCampaign(
						campDO.getDefinition(),
						campDO);
			}
			//update ACL for users who are involved in approval workflow
			ApprovalHelper.allowEditForApprovalUsers(campDO, flowDO.getUserRoles());
		}
		
		// Repository id formed from the target id with "/TransformationActivity" appended.
		String repositoryId = ciImpItem.getTargetID()+"/TransformationActivity";
		if ( null != campDO ) {
			// Campaigns clear execution, schedule action and message history, and pre-6.1 content
			// also clears occurrences; the schedule is reset only when the paste marker is set.
			campDO.setRepositoryID(repositoryId);
			//remove all campaign history information
        	campDO.resetCampaignExecutionHistory();
        	if ( isVersionLessThan61 ) {
        		campDO.setOccurences(Collections.EMPTY_LIST); // clear the history
        	}
        	campDO.resetScheduleActionHistory();
        	campDO.resetCampaignMessages();
			
			// reset backing campaign
			if(context.getUserObject("ImportCentext.EraseSchedule") != null)
			{	
				campDO.fixupSchedule();
			}
			
			// Communication nodes get the campaign schedule only when the campaign uses a
			// communication schedule, otherwise null.
			ScheduleDO campSchedule = campDO.isCommScheduleUsed()? campDO.getSchedule() : null;
				if ( null != nodes )
				for ( Object o : nodes ) {
					if ( o instanceof CommunicationDO ) {
						CommunicationDO cdo = (CommunicationDO)o;
					
						cdo.resetScheduleActionHistory();
						cdo.resetExecutionRecord();
						if ( isVersionLessThan61 ) {
							cdo.setOccurences(Collections.EMPTY_LIST);   // reset the history	
						}
						
						if(context.getUserObject("ImportCentext.EraseSchedule") != null)
		        		{	
							cdo.fixupSchedule(campSchedule);
		        		}
					}
				}
			
		} else {
			// Diagrams take the repository id on the flow itself and lose their schedule flow id.
			flowDO.setRepositoryID(repositoryId);
			
			flowDO.setScheduleFlowId("");
			
			// reset backing flowDO
			if(context.getUserObject("ImportCentext.EraseSchedule") != null)
			{	
				flowDO.fixupSchedule();
			}
		}

		String campOrFlowName = (campDO == null) ? flowDO.getName(): campDO.getName();
		boolean replaceNonExistentChannels;
		// The channel replacement runs on the flow first and then on each node kind below that
		// carries channels, using the campaign name when there is a campaign, else the flow name.
		replaceNonExistentChannels = replaceNonExistentChannels(flowDO, campOrFlowName,logger);

		String SDMLibname = "";
        if (null != nodes) {
			for ( Object o : nodes ) {
				if ( o instanceof CommunicationDO ) {
					CommunicationDO cdo = (CommunicationDO)o;
					
					OptimizeDO optimizeData = cdo.getOptimizeData();
					if (null != optimizeData){
						// Cell score keys are remapped through the UUID generator, and unmapped
						// keys stay: {"c1": 0.5} with c1 mapped to n1 becomes {"n1": 0.5}; if two
						// old keys map to one new key, the later one iterated wins.
						Map cellScores = optimizeData.getCellScores();
						if (null != cellScores){
							Set<String> keySet = cellScores.keySet();
							Map newCellScores = new HashMap();
							for(String key : keySet){
								String newKey = uuidGen.get(key);
								if(null == newKey){
									newKey = key;
								}
								Object object = cellScores.get(key);
								newCellScores.put(newKey, object);
								int x=1;
							}
							optimizeData.setCellScores(newCellScores);
						}
					}
					// fix SDM Libref
					SDMLibname = fixupSDMLibname(cdo.getExportDOList(), SDMLibname);
					// fix channelMetadataId for backing CommunicationDef
					replaceNonExistentChannels = replaceNonExistentChannels(cdo, campOrFlowName,logger);
					// set a default EXPORTFIELDKEY for every associated SDMPRimaryKeyExport
					if ( isVersionLessThan61 ) {
						fixupExportFieldkey(cdo);
					}
				} else if ( o instanceof ExportNodeDataDO ) {
					
					ExportNodeDataDO edo = (ExportNodeDataDO)o;
					
					// fix SDM Libref
					SDMLibname = fixupSDMLibname(edo.getExportDOList(), SDMLibname);

				} else if ( o instanceof ReplyNodeDataDO ) {
					ReplyNodeDataDO rdo = (ReplyNodeDataDO)o;
					
					// For content from before 6.4, reset the skip-dedupe flag on all audiences
					if (isVersionLessThan64) {
						List<AudienceDO> audienceList = rdo.getAudienceList();
						if (null != audienceList && audienceList.size() > 0) {
							for ( AudienceDO audience : audienceList ) {
								audience.setSkipDedupe(false);
							}
						}
					}
					 
					// check for existence of contact history variables, populate default values if they do not exist
					List<IBVariableDO> contactHistoryVariables = rdo.getContactHistoryVariables();
					IBVariableDO additionalValue1 = VariableUtil.getContactHistoryVariableAdditionalValue1(contactHistoryVariables);
					IBVariableDO additionalValue2 = VariableUtil.getContactHistoryVariableAdditionalValue2(contactHistoryVariables);

					if (null == contactHistoryVariables) {
						contactHistoryVariables = new ArrayList<IBVariableDO>();
					}
					
					if (null == additionalValue1) {
						IBVariableDO createAdditionalValue1 = VariableUtil.createContactHistoryVariableAdditionalValue1();
						contactHistoryVariables.add(createAdditionalValue1);
						rdo.setContactHistoryVariables(contactHistoryVariables);
					}
					
					if (null == additionalValue2) {
						IBVariableDO createAdditionalValue2 = VariableUtil.createContactHistoryVariableAdditionalValue2();
						contactHistoryVariables.add(createAdditionalValue2);
						rdo.setContactHistoryVariables(contactHistoryVariables);
					}
					
					// fix channelMetadataId for backing ReplyDef  
					replaceNonExistentChannels = replaceNonExistentChannels(rdo, campOrFlowName,logger);
					BusinessContextDO bcdo = context.getBCDO();	
					ReplyDefinitionDO rddo = rdo.getDefinition();
					if (null != rddo) {	
						// The reply definition's subject is matched against the new business
						// context; with no match subject, subject variables and subject id are
						// cleared, a warning logged and the node moved to state 101 with a second
						// warning line.
						SubjectDO curSubject = rddo.getSubject();
						if (null != curSubject) {	
							SubjectDO subject = LOHelper.getMatchingSubject(bcdo, curSubject);	
	
							if (null == subject) {
								rddo.setSubject(null);
								rdo.setSubjectVariables(null);
								rdo.setSubjectID(null);
								
								
								String[] args = { rdo.getNodeName(), curSubject.getName(), curSubject.getId() };
								logger.warn(CILogicalObjectResources.getResource("CIDEFIL.NodeSubjectNotFound.fmt.txt", args));
								
								if ( rdo.getNodeState() != 101 ) {
									rdo.setNodeState(101);
									logger.warn("\t" + CILogicalObjectResources.getResource("CIDEFIL.NodeStateSetNotReady.txt"));
								}
							} else {
								rddo.setSubject(subject);
								
								String curSubjectName = curSubject.getName();
								String matchedSubjectName = subject.getName();
								
									// if subject names don't coincide, log it.  Paste must match instance name
								if (!matchedSubjectName.equals(curSubjectName)) {
									String[] args = { rdo.getNodeName(), curSubject.getId(), curSubject.getName(), subject.getName() };
									logger.warn(CILogicalObjectResources.getResource("CIDEFIL.NodeSubjectNameChanged.fmt.txt", args));
								}
							}
						}
					}
				} else if ( o instanceof AddStagedTreatmentsNodeDataDO ) {
					AddStagedTreatmentsNodeDataDO astDO = (AddStagedTreatmentsNodeDataDO)o;
					// fix channelMetadataId for backing ReplyDef
					replaceNonExistentChannels = replaceNonExistentChannels(astDO, campOrFlowName,logger);
					BusinessContextDO bcdo = context.getBCDO();	
					// Subject ids that are null or equal to the fixed sentinel id in the code are
					// left alone; any other id with no matching subject is cleared and the node
					// set to state 101.
					if (null != astDO.getSubjectID() && !"SASSubjectMatchesInput".equals(astDO.getSubjectID())) { 
						SubjectDO subject = LOHelper.getMatchingSubject(bcdo, astDO.getSubjectID());
						if (null == subject) {
							astDO.setSubjectVariables(null);
							astDO.setSubjectID(null);
							String[] args = { astDO.getNodeName(), "", astDO.getSubjectID() };
							logger.warn(CILogicalObjectResources.getResource("CIDEFIL.NodeSubjectNotFound.fmt.txt", args));
								
							if ( astDO.getNodeState() != 101 ) {
								astDO.setNodeState(101);
								logger.warn("\t" + CILogicalObjectResources.getResource("CIDEFIL.NodeStateSetNotReady.txt"));
							}
						}

					}
					
					
				} else if ( o instanceof RemoveStagedTreatmentsNodeDataDO ) {
					RemoveStagedTreatmentsNodeDataDO rstDO = (RemoveStagedTreatmentsNodeDataDO)o;
					// fix channelMetadataId for backing ReplyDef
					replaceNonExistentChannels = replaceNonExistentChannels(rstDO, campOrFlowName,logger);
					BusinessContextDO bcdo = context.getBCDO();	
					SubjectDO curSubject = rstDO.getSubject();
					if (null != curSubject) {	
						// Same subject matching as for reply nodes, applied to
						// remove-staged-treatment nodes.
						SubjectDO subject = LOHelper.getMatchingSubject(bcdo, curSubject);	

						if (null == subject) {
							rstDO.setSubject(null);
							rstDO.setSubjectVariables(null);
							rstDO.setSubjectID(null);
							
							
							String[] args = { rstDO.getNodeName(), curSubject.getName(), curSubject.getId() };
							logger.warn(CILogicalObjectResources.getResource("CIDEFIL.NodeSubjectNotFound.fmt.txt", args));
								
							if ( rstDO.getNodeState() != 101 ) {
								rstDO.setNodeState(101);
								logger.warn("\t" + CILogicalObjectResources.getResource("CIDEFIL.NodeStateSetNotReady.txt"));
							}
						} else {
							rstDO.setSubject(subject);
							
							String curSubjectName = curSubject.getName();
							String matchedSubjectName = subject.getName();
							
								// if subject names don't coincide, log it.  Paste must match instance name
							if (!matchedSubjectName.equals(curSubjectName)) {
								String[] args = { rstDO.getNodeName(), curSubject.getId(), curSubject.getName(), subject.getName() };
								logger.warn(CILogicalObjectResources.getResource("CIDEFIL.NodeSubjectNameChanged.fmt.txt", args));
							}
						}
					}
					
					
				} else if (o instanceof ResponseNodeDataDO) {
					ResponseNodeDataDO rndo = (ResponseNodeDataDO)o;
					replaceNonExistentChannels = replaceNonExistentChannels(rndo, campOrFlowName,logger);
				}
			}
			
			BusinessContextDO bcDO = context.getBCDO();	
			// On paste, update control group codes unless the business context retains them.
			if (CIImportListener.isAnyPaste(context.getOperation().getPromotionType()) && (null != context.getUserObject("ImportContext.UpdateCodes")) && !bcDO.isRetainCodesDuringPaste()) 
			{
 				 // Update control group names		
				LOHelper.updateNonVisualControlGroups(bcDO, nodes, context.getOperation().getLogger());
			}	
		}
        // Load the system response list once
        if (this._maConfigIntf == null ) {
        	// The class loader context is saved before switching business context and restored in
        	// finally; the config manager, session id and response list obtained here stay cached
        	// for later calls on this object.
        	context.saveClassLoaderContext();
        	try {
    			FolderDO folder = this.getFolder();
    	        String folderPath = folder.getFullPathName();
    	        MAUser maUser = 
    	            context.switchBusinessContextByFolderPath(folderPath);
            	_maConfigIntf = MAConfigFactory.getInstance().getBusinessInterfaceImpl(maUser);
            	_sessionId = maUser.getSessionId();
            	_sysResponses = _maConfigIntf.getResponseList(maUser.getSessionId());
        	} finally {
        		context.restoreClassLoaderContext();
        	}
        }
        // Responses are reconciled only for campaigns, since processResponses needs the campaign
        // name for its warnings.
        if (null != nodes) {
			for ( Object o : nodes ) {
				if ( o instanceof CommunicationDO ) {
					CommunicationDO commDO = (CommunicationDO)o; 
					List<ResponseListItemDO> commResponses = commDO.getResponseList();
					if (null != campDO) {
						processResponses(logger, commResponses, campDO.getName());
					}
				} else if ( o instanceof ReplyNodeDataDO ) {
					ReplyNodeDataDO replyDO = (ReplyNodeDataDO)o; 
					List<ResponseListItemDO> replyResponses = replyDO.getResponseList();
					if (null != campDO) {
						processResponses(logger, replyResponses, campDO.getName());
					}
				}
			}
        }
        // The flow's standard reply definition responses go through the same reconciliation.
        if ((null != flowDO) && (null != flowDO.getStandardReply())) {
			StandardReplyDO stReplyDO = flowDO.getStandardReply();
			ReplyDefinitionDO def = stReplyDO.getDefinition();
            if (null != def && null != campDO) {
              List<ResponseListItemDO> stReplyResponses = def.getResponseList();
              processResponses(logger, stReplyResponses, campDO.getName());
            }
        }
		Date dateImported = new Date();
		if ( null != campDO ) {
			// Campaign and flow share one import timestamp, so both details report the same
			// moment.
			campDO.setImportDetails(new ImportDetailsDO(dateImported,9));
			campDO.getImportDetails().setDeploymentType(deploymentType);
			// For engine, batch or enginebatch deployment the marked version drops by one when
			// positive: 3 becomes 2, while 0 stays 0.
			if ( ("engine".equals(deploymentType) || "batch".equals(deploymentType) || "enginebatch".equals(deploymentType))
					&& null != flowDO ) {
				int markedForDeploymentVersion = flowDO.getMarkedForDeploymentVersion();
				if ( markedForDeploymentVersion > 0 )
					markedForDeploymentVersion--;
				flowDO.setMarkedForDeploymentVersion(markedForDeploymentVersion);
			}
			if ( null != flowDO )
				flowDO.setImportDetails(new ImportDetailsDO(dateImported, 9));
		} else {
			flowDO.setImportDetails(new ImportDetailsDO(dateImported,9));
		}

		flowDO.setLastModDate(new Date ());
		// The flow is stamped as modified now and carries the latest version number.
		flowDO.setVersionNumber(BaseDO.getLatestVersionNumber()); 
		
		// The bundle captures the flow's old id here, before setId below gives the shared flow
		// object the new flowId, so this order must be kept.
		CampaignBundle cbToSave = new CampaignBundle(campDO, flowDO.getId(), campDefDO, flowDO, nodes);
		
		flowDO.setId(flowId);
		flowDO.setBusinessContextId ( newBCId );

		String description;
		String name;
		// Campaigns take name and description from the campaign and get the new business context
		// again; diagrams take them from the flow.
		if ( this.isCampaign() ) {
			campDO.setBusinessContextId(newBCId);
			description = campDO.getDescription();
			name = campDO.getName();
		} else {
			description = flowDO.getDescription();
			name = flowDO.getName();
		}

		if ( needsNodePositionMigration ) {
			// Node positions are migrated only for content older than 6.1.
			cbToSave.migrateNodePositions(true, true);
		}
		
		// Saved under the unchanged top-level id with the chosen name and description.
		maFlowIO.saveObject(cbToSave, topLevelId, name, description, null);
		
		return cbToSave;
	}

	/**
	 * Make sure that all response list items defined in bundle are defined in the repository,
	 * otherwise, add them.
	 * @param logger import logger
	 * @param nodeResponses response list (can be empty)
	 * @param campName campaign name - used for logging
	 * @throws ApplicationException
	 * @throws RemoteException
	 */
	private void processResponses(CIPromotionLog logger, List<ResponseListItemDO> nodeResponses, String campName)
	throws ApplicationException, RemoteException {
		// A null response list is ignored; an empty list loops zero times.
		if (nodeResponses == null) {
			return;
		}
		for ( ResponseListItemDO commResp: nodeResponses) {
			boolean found = false;
			// Every bundle response is forced to publish deeply, whether it is matched or newly
			// created.
			commResp.forceRequiresDeepPublish();
				// find match for given response defined in bundle
			List<String> sysFullPaths = new ArrayList<String>();
			for ( ResponseListItemDO bcResp : _sysResponses ) {
				// Matched by code; the first system response with an equal code supplies surrogate
				// key, name and folder, and every non-matching entry adds "folder/name" to the
				// list used for clash checks.
				if (bcResp.getCode() != null && bcResp.getCode().equals(commResp.getCode())) {					
					found = true;
					commResp.setSurrogateKeyNbr(bcResp.getSurrogateKeyNbr());
					commResp.setName(bcResp.getName());
					commResp.setFolder(bcResp.getFolder());
					break;
				} else {
					sysFullPaths.add(bcResp.getFolder().getFullPathName() + "/" + bcResp.getName());
				}
			}
			if (!found) {
				// no mapping found - just add to flow and save - create an entry in response manager folder, if necessary
				FolderDO folder = new FolderDO("Products\\SAS Customer Intelligence");
				commResp.setFolder(folder);
				String commRespFullPath = "Products\\SAS Customer Intelligence" + "/" + commResp.getName();
				if (contains(sysFullPaths, commRespFullPath)) {
					//create a new full path name for responseListItem and update
					int i = 1;
					String origName = commResp.getName();
					String newName;
					while(true) {
						String suffix = "(" + Integer.toString(i) + ")";
						if (origName.length() + suffix.length() > MAX_RDM_NAME_LENGTH) {
							newName = origName.substring(0, MAX_RDM_NAME_LENGTH - suffix.length()) + suffix;
						} else {
							newName= origName + suffix;
						}							
						commRespFullPath = "Products\\SAS Customer Intelligence" + "/" + newName;
						if (!sysFullPaths.contains(commRespFullPath)) {
							//fullpath is unique for new response
							commResp.setName(newName);
							String[] args = {origName, campName, newName};
							logger.warn(CILogicalObjectResources.getResource("CIGEN.ResponseRenamed.fmt.txt", args));
							break;
						}
						i++;
					}
				}
				// create a blank response - use response returned as new response
				ResponseListItemDO tmp = _maConfigIntf.createResponse(_sessionId);
				commResp.setId(tmp.getId());
				// in a new bctx - save will create new list
				// in a prev imported bctx - save will update existing list
				_maConfigIntf.saveResponse(_sessionId, commResp);
				// must release response to persist it
				_maConfigIntf.releaseResponse(_sessionId, commResp.getId());
				_sysResponses.add(commResp);
			}
		}
	}

	/**
	 * Check for the presence of a test string in a list of strings
	 * @param list list of strings to check
	 * @param s1 test string 
	 * @return true if found, false otherwise
	 */
	private boolean contains(List<String> list, String s1) {
		// A null list or null string is never found; entries compare through BaseDO.compareStrings
		// returning 0.
		if (list != null && s1 != null) {
			for (String s2 : list) {
				if (BaseDO.compareStrings(s1, s2) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Load the bundle and store the surrogate keys for all nodes to the logger
	 * @param logger promotion log
	 */
	public int logSurrogateKeyCodes ( CIPromotionLog logger )
	{
		int retVal = 0;

		// Only campaigns are logged; any failure while loading or formatting is logged as a
		// warning and returns 4, otherwise 0.
		if ( isCampaign() ) {
			try {
				CampaignBundle bundle = loadDO();
				StringBuilder logMessage = new StringBuilder();
				
				new SurrograteKeyCodeLogger(bundle, logMessage).appendLog();
				logger.info(logMessage);
			} catch (Exception cause) {
				logger.warn("Couldn't log surrogate keys", cause);
				retVal = 4;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Analyze the metadata properties of the object to identify any associations that we
	 * want to migrate as part of an export.
	 * <p>
	 * Once that is discovered, look up the
	 * associated content and add a connection point.
	 * 
	 * @param operation The promotion interface
	 * @param myItem  Our CIExportItem
	 * @throws ApplicationException
	 * @throws ServiceException 
	 * @throws RemoteException 
	 * @throws MetadataPromotionException 
	 */
	public void analyzeExportConnections(
			ExportOperationInterface operation,
			DefaultExportItem myItem) 
		throws ApplicationException, ServiceException, RemoteException, MetadataPromotionException
	{
		// The MAPO tree is loaded once and searched once per section; each section starts a new
		// list because findMAPOs appends to the list it is given.
		MAPO myMAPO = this.loadMAPO();

		List<MAPO> allMAPOs = new ArrayList<MAPO>();
		// Collects the TreatmentDO objects, passing the TestCaseNodeResultsDO name as the
		// additional class-name filter.
		findMAPOs(myMAPO, allMAPOs, new String[] {"TestCaseNodeResultsDO"}, "TreatmentDO");
		MASmartObjectIOInterface mi = 
			this.getMASmartObjectIO();
		
		for ( MAPO mapo : allMAPOs ) {
			TreatmentDO tdo = (TreatmentDO)mapo.toDO(IODavUtil.getMigrationMap(),false);
			String name = tdo.getName();
			// The repository object's name wins over the stored name when the GUID resolves to a
			// logical object.
			String omrID = MAOMRQueries.getMetadataIdFromGUID(tdo.getId(), mi.getRepository());				
			String metaType = LOHelper.getMetaTypeFromPublicType("CITreatment");
			
			if ( null != omrID ) {
				LogicalObjectInterface li;
				try {
					li = LOHelper.getMetadataLogicalObject(operation, omrID, metaType);
				} catch (LogicalTypeException e) {
					throw new ApplicationException(e);
				}
				if ( null != li ) {
					name = li.getName();
				}
			}
			
			if ( null != tdo.getFolder() )
			{ 
				// Folder path plus name with backslashes turned into slashes: folder "A\B" and
				// name "T" give "A/B/T"; treatments without a folder get no connection point.
				String path =  (tdo.getFolder().getFullPathName() + "/" + name).replace('\\', '/');
				PathUrl fullPath = 
					LOHelper.newPathUrlFromAbsolutePath(operation.getServer(), path, "CITreatment");

				ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(operation, myItem, fullPath);

				if (cpoint != null)
				{
					cpoint.addUserDefinedProperty("CIConnectionPoint.NodeID", tdo.getId());
					cpoint.setPublicType("CITreatment");
					cpoint.addAssociatedObject(myItem);
	
					if (fullPath != null)
					{
						cpoint.setSourcePath(fullPath.getAbsolutePath());
					}
				}
			}
		}
		
		allMAPOs = new ArrayList<MAPO>();
		// Report exports take their folder from the resolved lockable logical object, else from
		// the node's stored folder.
		findMAPOs(myMAPO, allMAPOs, ".ReportLinkNodeDataDO");
		if ( !allMAPOs.isEmpty() ) {
			for ( MAPO mapo : allMAPOs ) {
				ReportLinkNodeDataDO rlndo = (ReportLinkNodeDataDO)mapo.toDO(IODavUtil.getMigrationMap(),false);
				if ( null != rlndo.getReportExportId() ) {
					String name = rlndo.getReportExportName();
					String omrID = MAOMRQueries.getMetadataIdFromGUID(rlndo.getReportExportId(), mi.getRepository());
					
					String metaType = LOHelper.getMetaTypeFromPublicType("CIReportExport");
					
					LogicalObjectInterface li = null;
					if ( null != omrID ) {
						try {
							li = LOHelper.getMetadataLogicalObject(operation, omrID, metaType);
						} catch (LogicalTypeException e) {
							throw new ApplicationException(e);
						}
						if ( null != li ) {
							name = li.getName();
						}
					} 
					FolderDO folder = null;
					if ( li instanceof CILockableLogicalObject ) {
						folder = ((CILockableLogicalObject)li).getFolder();
					} else {
						folder = rlndo.getReportExportFolder();
					}
					
					if ( null != folder )
					{ 
						String path =  (folder.getFullPathName() + "/" + name).replace('\\', '/');
						PathUrl fullPath = 
							LOHelper.newPathUrlFromAbsolutePath(operation.getServer(), path, "CIReportExport");

						ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(operation, myItem, fullPath);

						if (cpoint != null)
						{
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeID", rlndo.getReportExportId());
							cpoint.setPublicType("CIReportExport");
							cpoint.addAssociatedObject(myItem);
				

							if (fullPath != null)
							{
								cpoint.setSourcePath(fullPath.getAbsolutePath());
							}
						}
					}
				}
			}
		}

		allMAPOs = new ArrayList<MAPO>();
		// Ids of marketing cell nodes available for linking are stored as newline-separated text
		// under "LinkableCells", and only when at least one exists.
		findMAPOs(myMAPO, allMAPOs, CICampaignLogicalObject.SUPPORTS_MARKETING_CELL_BEHAVIOR);
		if ( !allMAPOs.isEmpty() ) {
			StringBuilder ids = null;
			for ( MAPO mapo : allMAPOs ) {
				NodeDataDO ndo = 
					(NodeDataDO)mapo.toDO(LOConstants.MigrationMap, false);
				if ( ndo instanceof MarketingCellNodeDataDO) {
					MarketingCellNodeDataDO mndo = (MarketingCellNodeDataDO)ndo;
					
					if ( mndo.isCellAvailableForLinking() ) {
						if ( null == ids ) {
							ids = new StringBuilder(1024);
						}
						ids.append(ndo.getNodeId());
						ids.append('\n');
					}
				}
			}
			
			if ( null != ids ) {
				try {
					Reader reader = new StringReader(ids.toString());
					operation.getContentHandler()
					.addTextContent(myItem.getID(), "LinkableCells",
							reader);
					reader.close();
				} catch (IOException e) {
					throw new MetadataPromotionException(e);
				}
			}
		}
		
		allMAPOs = new ArrayList<MAPO>();
		// Ids of "ibFlow" flows are stored the same way under "LinkableDiagrams".
		findMAPOs(myMAPO, allMAPOs, "FlowDO");
		if ( !allMAPOs.isEmpty() ) {
			StringBuilder ids = null;
			for ( MAPO mapo : allMAPOs ) {
				FlowDO flowdo = 
					(FlowDO)mapo.toDO(LOConstants.MigrationMap, false);
				if ( "ibFlow".equals(flowdo.getFlowType())) {
					if ( null == ids ) {
						ids = new StringBuilder(1024);
					}
					ids.append(flowdo.getId());
					ids.append('\n');
				}
			}
			if ( null != ids ) {
				try {
					Reader reader = new StringReader(ids.toString());
					operation.getContentHandler()
					.addTextContent(myItem.getID(), "LinkableDiagrams",
							reader);
					reader.close();
				} catch (IOException e) {
					throw new MetadataPromotionException(e);
				}
			}
		}
		
		allMAPOs = new ArrayList<MAPO>();
		// Arbitration groups with a treatment campaign set id add that id to
		// "LinkableTreatmentCampaignSets".
		findMAPOs(myMAPO, allMAPOs, "ArbitrationGroupDO");
		if ( !allMAPOs.isEmpty() ) {
			StringBuilder ids = null;
			for ( MAPO mapo : allMAPOs ) {
				ArbitrationGroupDO ado = 
					(ArbitrationGroupDO)mapo.toDO(LOConstants.MigrationMap, false);
				String trtCampSetId = ado.getTreatmentCampaignSetID(); 
				if ( null != trtCampSetId ) {
					if ( null == ids ) {
						ids = new StringBuilder(1024);
					}
					ids.append(trtCampSetId);
					ids.append('\n');
				}
			}
			if ( null != ids ) {
				try {
					Reader reader = new StringReader(ids.toString());
					operation.getContentHandler()
					.addTextContent(myItem.getID(), "LinkableTreatmentCampaignSets",
							reader);
					reader.close();
				} catch (IOException e) {
					throw new MetadataPromotionException(e);
				}
			}
		}
		
			// Add any link to the seedlist
		allMAPOs = new ArrayList<MAPO>();
		findMAPOs(myMAPO, allMAPOs, "LiveSeedsDO");
		for ( MAPO mapo : allMAPOs ) {
			// Each seed list path stored under "_seedListPathNames" becomes a CISeedList
			// connection point after backslashes turn into slashes.
			List<String> seedListPathNames = (List<String>)mapo.getProperties().get("_seedListPathNames");
			if ( null != seedListPathNames ) {
				for ( String seedListPathName : seedListPathNames ) {
					String seedPath = seedListPathName.replace("\\", "/");
					PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath(
							operation.getServer(), seedPath.toString()
						);
			
					ConnectionPointInterface cpoint =  
						ConnectionPointUtil.createExportConnectionPoint(
								operation, 
								myItem, 
								fullPath);
					if ( cpoint != null ) {
						cpoint.setPublicType("CISeedList");
						cpoint.addAssociatedObject(myItem);
			
						if ( null != fullPath ) {
							cpoint.setSourcePath(fullPath.getAbsolutePath());
						}
					}
				}
			}
		}

		/////DISCOVER THE LINKED CELL NODES
		allMAPOs = new ArrayList<MAPO>();
		findMAPOs(myMAPO, allMAPOs, ".LinkNodeDataDO");
		if ( !allMAPOs.isEmpty() ) {
			List<String> processedNodes = new ArrayList<String>();
			for ( MAPO mapo : allMAPOs ) {
				LinkNodeDataDO lndo = 
					(LinkNodeDataDO)mapo.toDO(LOConstants.MigrationMap, false);
				String nodeID = lndo.getCellId();
				// Each non-empty cell id is processed only once even when several link nodes point
				// at it.
				if ( (null != nodeID) && (nodeID.length() > 0) && !processedNodes.contains(nodeID)) {
					processedNodes.add(nodeID);
					
					MetadataInterface linkedNodeMI = 
						MAOMRQueries.getMIFromGUID(
								nodeID, 
								"TransformationStep", 
								"<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>", 
								this.getMASmartObjectIO().getRepository());					
					
					MANodeIOInterface nodeIO = (MANodeIOInterface) linkedNodeMI;
					
					String path = null;
					
					// The path comes from the link's flow folder, else from the parent flows of
					// the linked step, else from this object's own folder, else the empty string.
					if ( null != lndo.getFlowFolder() ) {
						path = lndo.getFlowFolder().getFullPathName();
					} else if ( null != linkedNodeMI ) {
						String stepReposId = linkedNodeMI.getReposId();
						List<BrowseMetadataInterface> targets = 
							CICellHelper.getParentsOfStep(
									operation.getServer(), 
									stepReposId, 
									"CICellNode"
									);
						
						if ( null == targets || targets.isEmpty() ) {
							// no parent flows found
						} else {
							for ( BrowseMetadataInterface bmi : targets ) {
								// if the step has several parent flows, the last one found is used
								String flowId = bmi.getISEntityKey();
								MetadataInterface actMI = operation.getServer().fetch(flowId, true);
								if ( null != actMI ) {
									PathUrl url = actMI.getPathUrl();
									if ( null != url ) {
										// only the folder is needed
										url = (PathUrl)url.clone();
										url.setName(null);
										path = url.getDisplayPath();
									}
								}
							}
						}
					}
					
					if ( null == path ) {
						PathUrl url = this.getSmartObject().getPathUrl();
				
						if ( null != url ) {
								// Should only need to calc the path, not the name as well
								url = (PathUrl)url.clone();
								url.setName(null);
								path = url.getDisplayPath();
						} else {
							path = "";
						}
					}
					
					// With both concise names known the path is folder/flowName/nodeName,
					// otherwise folder/storedNodeName.
					path = path + "/";
					String flowName = null == nodeIO ? null : (String)nodeIO.getConciseAttribute("_flowName");
					String nodeName = null == nodeIO ? null : (String)nodeIO.getConciseAttribute("_name");
					
					if ( null != nodeName && null != flowName ) {
						path = path +  flowName + "/" + nodeName;
					} else {
						path = path + lndo.getNodeName();
					}
					
					PathUrl fullPath = 
						LOHelper.newPathUrlFromAbsolutePath(operation.getServer(), path.replace('\\', '/'), "");

					ConnectionPointInterface cpoint = null;
					// A connection is created only when the linked node's name is known, under a
					// fresh "_CIUNKNOWN_" id, and carries the cell id plus whatever node key, flow
					// name and node name were found.
					if ( null != nodeName ) {
						String newID = "_CIUNKNOWN_" + new UUID().getUUID();
						
						cpoint = operation.getConnectionManager().createConnection(
								"TransformationStep", 
								newID , 
								nodeName);
					}
					if ( cpoint != null ) {
						cpoint.setPublicType("CICellNode");
						cpoint.addAssociatedObject(myItem);
						cpoint.addUserDefinedProperty("CIConnectionPoint.NodeID", nodeID);
						if ( null != linkedNodeMI ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeKey", linkedNodeMI.getReposId());
						}
						if ( null != flowName ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.FlowName", flowName);
						}
						if ( null != nodeName ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeName", nodeName);
						}
			
						if (fullPath != null){
							cpoint.setSourcePath(fullPath.getAbsolutePath());
						}
					}
				}
			}
		}

		/////DISCOVER THE SUBDIAGRAMS
		allMAPOs = new ArrayList<MAPO>();
		findMAPOs(myMAPO, allMAPOs, "SubDiagramNodeDataDO");
		if ( !allMAPOs.isEmpty() ) {
			for ( MAPO mapo : allMAPOs ) {
				SubDiagramNodeDataDO sndo = 
					(SubDiagramNodeDataDO)mapo.toDO(LOConstants.MigrationMap, false);
				if ( (null != sndo.getSubdiagramId()) && (sndo.getSubdiagramId().length() > 0) ) {
					String subDiagID = sndo.getSubdiagramId();
					String subCampID = sndo.getCampaignId();
					
					MetadataInterface refMI = null;
					// A subdiagram inside a campaign is looked up by the campaign id, otherwise by
					// the subdiagram id.
					if ( null != subCampID ) {
						refMI = 
							MAOMRQueries.getMIFromGUID(
									subCampID, 
									"TransformationActivity", 
									"<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>", 
									this.getMASmartObjectIO().getRepository());
					} else {
						 refMI = 
							MAOMRQueries.getMIFromGUID(
									subDiagID, 
									"TransformationActivity", 
									"<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>", 
									this.getMASmartObjectIO().getRepository());	
					}
					
					MAFlowIOInterface flowIO = (MAFlowIOInterface) refMI;
					
					String path = null;
					
					// The path comes from the stored subdiagram folder, else from this object's
					// folder, then the flow name or stored subdiagram name is appended.
					if ( null != sndo.getSubdiagramFolder() ) {
						path = sndo.getSubdiagramFolder().getFullPathName();
					}
					
					if ( null == path ) {
						PathUrl url = this.getSmartObject().getPathUrl();
				
						if ( null != url ) {
								// Should only need to calc the path, not the name as well
								url = (PathUrl)url.clone();
								url.setName(null);
								path = url.getDisplayPath();
						} else {
							path = "";
						}
					}
					
					path = path + "/";
					String flowName = null == flowIO ? null : (String)flowIO.getConciseAttribute("_name");
					String nodeName = sndo.getNodeName();
					
					if (  null != flowName  ) {
						path = path +  flowName;
					} else {
						path = path + sndo.getSubdiagramName();
					}
					
					PathUrl fullPath = 
						LOHelper.newPathUrlFromAbsolutePath(operation.getServer(), path.replace('\\', '/'), "CICampaign_Decision");

					ConnectionPointInterface cpoint = null;
					// Only a referenced flow whose name could be read yields a connection point;
					// with a campaign id both NodeID and SubNodeID are set, otherwise NodeID holds
					// the subdiagram id.
					if ( null != flowName ) {
						cpoint = ConnectionPointUtil.createExportConnectionPoint(operation, myItem, fullPath);
					} 
					if ( cpoint != null ) {
						cpoint.setPublicType("CICampaign_Decision");
						cpoint.addAssociatedObject(myItem);

						if ( null != subCampID ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeID", subCampID);
							cpoint.addUserDefinedProperty("CIConnectionPoint.SubNodeID", subDiagID);
						} else {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeID", subDiagID);
						}
						if ( null != mi ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeKey", refMI.getReposId());
						}
						if ( null != flowName ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.FlowName", flowName);
						}
						if ( null != nodeName ) {
							cpoint.addUserDefinedProperty("CIConnectionPoint.NodeName", nodeName);
						}
	
						if (fullPath != null){
							cpoint.setSourcePath(fullPath.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	@Override
	public boolean hasSanityNoteId() {
		// Campaigns ask the flow IO and answer false on any exception; diagrams use the base rule.
		if ( isCampaign() ) {
			try {
				MAFlowIOInterface flowIO = (MAFlowIOInterface) this.getMASmartObjectIO();
				return flowIO.hasNoteSanityId();
			} catch ( Exception e) {
			}
			return false;
		} else {
			return super.hasSanityNoteId();
		}
	}


	public int getType ( ) {
		return _type;
	}
	
	/**
	 * @return the default icon
	 */
	@Override
	public Icon getDefaultIcon ( ) {
		TypeInterface ti = this.getTypeInterface();
		if ( ti instanceof CIDiagramType ) {
			// Both type interfaces choose the icon from variant 1 and this object's type code.
			return ((CIDiagramType) ti).getIcon(1, this.getType());
		} else if ( ti instanceof CICampaignType ) {
			return ((CICampaignType) ti).getIcon(1, this.getType());
		}
		return super.getDefaultIcon();
	}

	public boolean isCampaign() {
		// Campaign codes are exactly 1, 4, 8 and 5.
		if (1 == _type 
				|| 4 == _type 
				|| 8 == _type 
				|| 5 == _type) {
			return true;
		}
		return false;
	}
	
	public boolean isInboundCampaignOrDiagram() {
		// Codes 4, 8 and 2 count here; code 5 does not.
		if (4 == _type 
				|| 8 == _type
				|| 2 == _type) {
			return true;
		}
		return false;
	}
	
	public boolean isInboundCampaign() {
		if( 4 == _type) {
			return true;
		}
		
		return false;
	}
	
	public void renameIfCampaignExistsWithNewPublicType(CIImportItem ciImpItem, CIImportListener.ImportContext context, FlowDO flowDO, CampaignDO campDO) throws ApplicationException {
		String[] path = ciImpItem.getTargetPath();
		String existingName = ciImpItem.getName();
		String displayType, oldType, newType;
		String newName = existingName;
		try {
			// Picks the new public type, display label and old type label from the code: 4, 8 and
			// 5 are campaigns, 2 is a decision diagram, and any other code falls back to a
			// selection diagram.
			int campType = this.getType();
			if (campType == 4) {
				newType = "CICampaign_Decision";
				oldType = "Campaign";
				displayType = CILogicalObjectResources.getResource("CAMPAIGN.Decision.txt");
			}
			else if (campType == 8 ) {
				newType = "CICampaign_DecisionTreatment";
				displayType = CILogicalObjectResources.getResource("CAMPAIGN.DecisionTreatment.txt");
				oldType = "Campaign";
			}
			else if (campType == 5) {
				newType = "CICampaign_Selection";
				displayType = CILogicalObjectResources.getResource("CAMPAIGN.Selection.txt");
				oldType = "Campaign";
			}
			else if (campType == 2) {
				newType = "CICampaign_Decision";
				displayType = CILogicalObjectResources.getResource("CAMPAIGN.Decision.txt");
				oldType = "Campaign diagram";
			}
			else {
				newType = "CICampaign_Selection";
				displayType = CILogicalObjectResources.getResource("CAMPAIGN.Selection.txt");
				oldType = "Campaign diagram";
			}
			StringBuilder rv = new StringBuilder(1024);
			// Target path segments joined with backslashes: ["A","B"] gives "A\B".
			for ( String segment : path ) {
				if ( rv.length() > 0 ) {
					rv.append("\\");
				}
				rv.append(segment);
			}
			String absPath = rv.toString();	
			FolderInterface defFolder = 
				OMRFolderUtil.getOMRFolderInterface(this.getMASmartObjectIO().getRepository().getServer(), absPath);

			// The clash count ignores security; only when a same-named object of the new public
			// type exists are the folder's names read and a new name requested.
			int count =  MAOMRQueries.getCountNoSecurityFromFolder(existingName, "TransformationActivity", newType, defFolder);				
			if (count > 0) {
				List<String> names = MAOMRQueries.getNamesInFolder(this.getMASmartObjectIO().getRepository(), 
						"TransformationActivity", 
						newType, 
						"<Templates><TransformationActivity><Notes/><Trees/><ReferencedObjects/></TransformationActivity>" +
						"<CustomAssociation><OwningObject/></CustomAssociation><Tree><ParentTree/></Tree></Templates>", defFolder);
				// The existing name joins the list so the new name differs from it as well.
				names.add(existingName);
				newName = getNewCampaignName(context, names);
				// A changed name is applied to the import item, flow and campaign and reported in
				// one warning; any exception is wrapped as ApplicationException.
				if (!newName.equals(existingName)) {
					ciImpItem.setDisplayName(newName);
					ciImpItem.rename(newName);
					if (flowDO!=null) {
						flowDO.setName(newName);
					}
					if (campDO!=null) {
						campDO.setName(newName);
					}
					String message = CILogicalObjectResources.getResource("CIIL.Objects.Exists.Renamed.fmt.txt",
							new String[] {oldType, oldType, existingName, displayType, existingName, displayType, existingName, newName});
					context.getOperation().getLogger().warn(message);	
				}
			}
		} catch (Exception ex)
		{
			throw new ApplicationException(ex);
		}
	}

	/**
	 * Stores the calculated items referenced by this campaign or diagram, unless the
	 * object is from version 5.3.
	 * @param objID the top level ID for the object, used to build the object name in the DAV store
	 * @param operation the current promotion operation - that's how we get hold of the storage interface
	 * @throws ApplicationException
	 * @throws TransportException
	 * @throws IOException
	 */
	public void storeCalculatedItems(
			String objID,
			ExportOperationInterface operation
	)  throws ApplicationException, TransportException, IOException
	{
		String objVersion = this.getMAVersion();
		// Objects whose version reads "5.3" store nothing.
		if (objVersion.equals("5.3"))
			return;
		CampaignBundle cb = this.loadDO();
		if ( null != cb ) {
			FlowDO flowDO = cb.getFlowDO();
			if ( null != flowDO ) {
				// The campaign id is the top-level GUID when set, else the bundle's flow id.
				String topLevelGUID = flowDO.getCampaignId();
				if (topLevelGUID==null) {
					topLevelGUID=cb.getFlowId();
				}
				List<String> calcItemList = MAOMRQueries.getAllReferencedObjects(
						this.getSmartObject().getRepository(),
						topLevelGUID,
						"TransformationActivity", 
						"CICalculatedItem",
						"Group");

				storeCalculatedItems(calcItemList,objID, operation);
			}
		}
	}

	/**
	 * Finds any image based annotation attachments associated with the campaign
	 * and stores them in the specified DAV object under the name "Annotations".
	 * @param objID
	 * @param operation
	 * @throws ApplicationException
	 * @throws TransportException
	 * @throws IOException
	 */
	public void storeAnnotationAttachments(
			String objID,
			ExportOperationInterface operation
			) throws ApplicationException, TransportException, IOException
	{ 
		CampaignBundle cb = this.loadDO();
		if ( null != cb ) {
			FlowDO flowDO = cb.getFlowDO();
			if ( null != flowDO ) {
				String flowID = flowDO.getId();
				// Nothing is stored unless the newer annotation XML contains image annotations.
				if (!AnnoUtils.contains61ImageAnnotations(flowDO.getAnnotationXmlForFlex())) {
					this.getLog().debug("no annotation attachments associated with the campaign");
					return;
				}
				this.getLog().debug("campaign has annotation attachments");
				List<Attachment> attachments = retrieveAnnotationAttachmentsWithContent(flowID); 
				if (attachments != null && !attachments.isEmpty()) { 
					ContentHandlerInterface contentHandler = operation.getContentHandler();
					// Stored under the name "Annotations", the same key
					// unpackAnnotationAttachments reads on import.
					storeContent(contentHandler, objID, attachments, 
							"Annotations");
				}
			}
		}
	}

	protected List<Attachment> retrieveAnnotationAttachmentsWithContent(final String flowID) 
		throws ApplicationException 
	{
		LOHelper.ExecutableAfterLogin<List<Attachment>> myExecutable = 
			new LOHelper.ExecutableAfterLogin<List<Attachment>>() {
				@Override
				public List<Attachment> execute(MAUser user) 
				throws ApplicationException, RemoteException {
					MAConfigInterface configManager =
						 MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
					// Runs after a login performed by logonAndExecute, reading attachments with
					// their content for this flow id.
					return configManager.getAttachments(user.getSessionId(),
							170023L, flowID, true);
				}
			};
			return LOHelper.logonAndExecute(myExecutable, true);
	}	

	protected List<Attachment> copyAnnotationAttachments(final String newFlowID, final List<Attachment> oldAttachments) 
	throws ApplicationException 
	{
		LOHelper.ExecutableAfterLogin<List<Attachment>> myExecutable = 
			new LOHelper.ExecutableAfterLogin<List<Attachment>>() {
				@Override
				public List<Attachment> execute(MAUser user) 
				throws ApplicationException, RemoteException {
					List<Attachment> newAttachments = new ArrayList<Attachment>();
					MAConfigInterface configManager =
						 MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
					// One new attachment per old one, same name, doc type and bytes, under the new
					// flow id, in the same order as the old list.
					for (Attachment oldAttachment : oldAttachments) {
						ContentDTO contentDTO = oldAttachment.getContentItem();
						byte[] contents = contentDTO.getContents();
						Attachment newAttachment =
							configManager.createAttachment(
									user.getSessionId(),
									170023L,
									newFlowID, oldAttachment.getName(), 
									oldAttachment.getDocType(), 
									contents, false
								);
						newAttachments.add(newAttachment);
					}
					return newAttachments;
				}
			};
		return LOHelper.logonAndExecute(myExecutable, true);
	}
	
	/**
	 * @param contents
	 * @param oldAnnotationXmlForFlex
	 * @param newFlowID
	 * @return
	 * @throws IOException 
	 * @throws ApplicationException 
	 */
	public String unpackAnnotationAttachments(
			Map<String,InputStream> contents, 
			String oldAnnotationXmlForFlex,
			String newFlowID)
	throws IOException, ApplicationException
	{
		// A null map or a missing "Annotations" entry returns "", which the caller then uses as
		// the annotation XML.
		if ( null == contents ) {
			return "";
		}
		InputStream is = contents.get("Annotations");
		if ( null == is )
			return "";
		
		ObjectInputStream ois = LOHelper.newPackageContentInputStream(is);
		List<Attachment> oldAttachments = null;
		try {
			// The stream is expected to hold one serialized list of attachments; an unknown class
			// becomes ApplicationException.
			oldAttachments = (List<Attachment>)ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new ApplicationException(e);
		}

		List<Attachment> newAttachments = copyAnnotationAttachments(newFlowID,oldAttachments);
		String newAnnotationXmlForFlex = 
			AnnoUtils.replace61AttachmentIds(oldAnnotationXmlForFlex,oldAttachments,newAttachments);
		return newAnnotationXmlForFlex;
	}
	/**
	 * Marks this campaign or inbound diagram for deployment, asking the user whether to
	 * proceed when problems are reported.
	 * @return the problem report, if any.
 * @throws LogicalTypeException 
 * @throws RemoteException 
    */
	public ProblemReport markForDeployment() throws RemoteException, LogicalTypeException
	{
		ProblemReport rv = null;
		String objName = "";
		
		// When marking for deployment is disabled, null is returned before any login.
		if ( !LOHelper.isMarkForDeploymentEnabled(this) ) {
			return rv;
		}
		
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {
			String id = getCampaignOrFlowAttributeFromMetadataString("_id");
			FolderDO folder = getFolder();

			LOHelper.getObjectStore(_root);
				
			ClassLoader pluginCL = this.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(pluginCL);
			MAUser user = null;	
			try {
				user = this.logonWithGeneratedPassword();
				SID sid = user.getSessionId();
		        String folderPath = folder.getFullPathName();
		        // The logged-on user is replaced by the user switched to the folder's business
		        // context, and that user is the one cleaned up in finally.
		        user = 
		            SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);
		        if ( _type == 4 || _type == 8) {
					// refuse if the object is already locked
		        	if (this.isLocked()) {
		        		String [] args = {this.getName()};
				    	String message = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt",args);
				    	throw new LogicalTypeException ( message );
		        	}
					
					CampaignManagerInterface cm = CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user);
					CampaignInterface camp = cm.loadCampaign(sid, id, folder, false);
					FlowInterface flow = camp.getFlow();
					
					CampaignDO campDO = camp.getCampRefData();
					// The restricted flag from the campaign definition is passed to the mark;
					// diagrams below pass false.
					boolean restricted = campDO.getDefinition().isRestrictedCampaign();
					
		        	objName = flow.getFlowName();

		        	rv = flow.checkDeployAvailable(sid);
					int okToDeploy = 0;
					if ( null != rv ) {
						if ( null != rv.getProblemList() ) {
							if (!rv.getProblemList().isEmpty()) {
						    	String title = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt");
						    	String msg = title + " - " + objName + "\n" + rv.getProblemsText();
								okToDeploy = UtilGui.displayYesYesToAllNoDialog (msg, title, 0, 0);
								rv = null;
							}
						}
					}
						
					// okToDeploy starts at 0, so with no problems the mark always happens; with
					// problems only a dialog answer of 0 proceeds, and rv is cleared either way.
					if ( 0 == okToDeploy  ) {
						rv = flow.markForDeployment(sid, true, restricted);
					}
					
					camp.closeCampaign();
				} else if ( _type == 2 ) {
					// refuse if the object is already locked
		        	if (this.isLocked()) {
		        		String [] args = {this.getName()};
				    	String message = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt",args);
				    	throw new LogicalTypeException ( message );
		        	}
					
		        	FlowManagerInterface fm = FlowManagerFactory.getInstance().getBusinessInterfaceImpl(user); 
		        	FlowInterface flow = fm.loadFlow(sid, id, folder, false );	
		        	objName = flow.getFlowName();
					rv = flow.checkDeployAvailable(sid);
					int okToDeploy = 0;
					if ( null != rv ) {
						if ( null != rv.getProblemList() ) {
							if (!rv.getProblemList().isEmpty()) {
						    	String title = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt");
						    	String msg = title + " - " + objName + "\n" + rv.getProblemsText();
								okToDeploy = UtilGui.displayYesYesToAllNoDialog (msg, title, 0 , 0);
								rv = null;
							}
						}
					}
						
					if ( 0 == okToDeploy  ) {
						rv = flow.markForDeployment(sid, true,false);
					}
					flow.closeFlow();
				}
				// Shown for every type; types other than 4, 8 and 2 reach it with a null report.
				LOHelper.showProblemReport(rv,objName);
			} finally {
				LOHelper.cleanupSharedUser(user);
			}
			
		} catch ( ApplicationException e ) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} catch (IOException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} finally {
        	Thread.currentThread().setContextClassLoader(originalCL);
		}

		return rv;
		
	}


	/**
	 * This Method is used to fixup the SDM libreference.
	 * Iterates through all SDMPrimaryKeyExports available. 
	 */
	public String fixupSDMLibname(List<ExportDO> expDefs, String SDMLibname)
	  throws RemoteException, ApplicationException  
	{
		// A null list returns the given name unchanged.
		if( null == expDefs) return SDMLibname;
		boolean loggedIntoMA = false;
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		if ( null != expDefs ) {
			try {
				for ( 
					ExportDO eDO : expDefs) 
					{
					ExportDefinitionDO expDefDO = eDO.getExportDefinitionDO();
					if(null != expDefDO)
					{
						// Export definitions with output type 8 and no path get the given lib name
						// as their path; the name itself is returned as passed in.
						if (expDefDO.getOutputType() == 8)							  
						{
							if ( (null == SDMLibname || SDMLibname.length() == 0) && !loggedIntoMA)							
							{
								  ClassLoader pluginCL = this.getClass().getClassLoader();
								  Thread.currentThread().setContextClassLoader(pluginCL);
								  	SecurityManagerFactory.getInstance().getSecurityManager();
									MAUser user = null;
							}
							if(expDefDO.getPath() == null)
							{
								expDefDO.setPath(SDMLibname);									
							}
						}
					}
				}
			} catch (IOException e) {
				getLog().error(e.getLocalizedMessage(), e);
				throw new ApplicationException ( e );
			} finally {
				// The saved class loader is restored even when an IOException is rewrapped.
				Thread.currentThread().setContextClassLoader(originalCL);
			}
		}
		return SDMLibname;
	}
	
	public void applyMAPOTemplateInterface( CIMAPOTemplateInterface visitor ) 
		throws Exception
	{
		// Only campaigns whose code is not 4 are visited; a null visitor does nothing.
		if ( this.isCampaign() && !this.isInboundCampaign() ) {
			if ( null != visitor ) {
				MAPO mapo = this.loadMAPO();
				// The whole MAPO tree is visited and then saved back.
				LOHelper.visitStoredMAPOs(visitor, mapo);
				this.saveMAPO(mapo);
			}
		}
	}
	
	/**
	 * Find any treatment campaign sets additive associations that this object is a member of.
	 * @return association groups, and empty list if none.
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public List<AssociationDO> getAssociatedTreatmentCampaignSets( ) 
	throws RemoteException, ApplicationException
	{
		MASmartObjectIOInterface so = (MASmartObjectIOInterface)this.getSmartObject();
		// Filtered by the decision treatment public type and the "TCS_C:" prefix that
		// fixupCampaignOrDiagram writes.
		List<AssociationDO> rv = MAOMRQueries.getAssociations(so.getRepository(), "CITreatmentCampaignSet", null, "CICampaign_DecisionTreatment", so.getId(), "TCS_C:");
		
		return rv;
		
	}
	
	/**
	 * Apply any changes due to the underlying migration of content
	 * from a prior version and save the campaign.
	 *
	 * @param context the global context for the campaign or diagram.
	 */
	public void migrateObject(CICoreLoginContext context,  
								CIPromotionLog operationLogger )
		throws ApplicationException, RemoteException
	{
		// The class loader context is saved and restored around the business context switch.
		context.saveClassLoaderContext();
		try {
			FolderDO folder = this.getFolder();
	        String folderPath = folder.getFullPathName();
	        MAUser user = 
	            context.switchBusinessContextByFolderPath(folderPath);
        	CampaignManagerInterface cm = CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user);
        	InboundAssetsInterface inboundAssets = InboundAssetsFactory.getInstance().getBusinessInterfaceImpl(user);
        	CampaignInterface ci = null;
        	try {
        		// Loaded by UUID without a folder; the campaign is closed in finally whenever it
        		// was loaded.
        		ci = cm.loadCampaign(user.getSessionId(), this.getUUID(), null, false);
        		if ( null != ci) {
        			FlowInterface flow = ci.getFlow();
        			if (this._type == 4 ) {
            			// check the events for new or existing vars
        				List<IdentifierDO> existingIdentifiers = Collections.emptyList();
                		List<NodeDataDO> startNodeList = flow.getNodeList( 51 );
            			        				
        				if (startNodeList != null && !startNodeList.isEmpty()) {
        					
        					NodeDataDO nodeData = startNodeList.get(0);
        					if ( nodeData instanceof StartNodeDataDO ) {
        						// warn if the event variables changed
        						int eventMarker = ((StartNodeDataDO )nodeData).getEventMarker();
            					// Marker bits: 3 logs both the reply and the request warnings, 2
            					// only the request one, and 1 neither.
            					if ( eventMarker != 0 ) {
            						if ( (eventMarker & 3) == 3 ) {
        		                        String message = CILogicalObjectResources.getResource("CIMSG.EventMarkerReplyVariablesChanged.txt");
        		                        operationLogger.warn(message);
            						}
            						if ((eventMarker & 2) == 2 ) {
    	    	                        String message = CILogicalObjectResources.getResource("CIMSG.EventMarkerRequestVariablesChanged.txt");
        		                        operationLogger.warn(message);
            						}
            					}
        				        // Existing identifiers are read once and the list is shared, so
        				        // identifiers created for one variable are seen by later ones.
        				        existingIdentifiers = inboundAssets.getIdentifiers(user.getSessionId());
        				        if (existingIdentifiers == null) {
        				        	existingIdentifiers = new ArrayList<IdentifierDO>();
        				        }
	        					StartNodeDataDO startNodeDataDO = (StartNodeDataDO) nodeData;
	        					EventDataDO eventDataDO = startNodeDataDO.getEvent();
	        					List<IBVariableDO> inputVariables = startNodeDataDO.getInputVariables();
	        					List<IBVariableDO> outputVariables = null;
	        					// When the start node has an event, the event's request and reply
	        					// variables replace the node's input variables.
	        					if (eventDataDO != null) {
	        						inputVariables = eventDataDO.getRequestVars();
	        						outputVariables = eventDataDO.getReplyVars();
	        					}
	        					createIdentifiersIfNeeded(ci.getCampaignName(),inputVariables, operationLogger, existingIdentifiers, inboundAssets, user.getSessionId());
	        					createIdentifiersIfNeeded(ci.getCampaignName(),outputVariables, operationLogger, existingIdentifiers, inboundAssets, user.getSessionId());
        					}
        				}
        				
        				List<NodeDataDO> replyNodeList = flow.getNodeList(52);
        				if (replyNodeList != null && !replyNodeList.isEmpty()) {
        					// Identifiers are read again when the list is still empty, e.g. when
        					// no start node was found.
        					if (existingIdentifiers == null || existingIdentifiers.size() == 0) {
        						existingIdentifiers = inboundAssets.getIdentifiers(user.getSessionId());
        					}
        					for (NodeDataDO nodeData : replyNodeList) {
        						if(nodeData instanceof ReplyNodeDataDO) {
        							ReplyNodeDataDO replyNodeDataDO = (ReplyNodeDataDO) nodeData;
        							EventReplyDO eventReplyDO = replyNodeDataDO.getEventReply();
        							if (eventReplyDO != null) {
        								List<IBVariableDO> vars = eventReplyDO.getReplyVars();
        								createIdentifiersIfNeeded(ci.getCampaignName(),vars, operationLogger, existingIdentifiers, inboundAssets, user.getSessionId());
        							}
        						}
        					}
        				}

        			}
        			
					// if this version of MA doesn't support staging, then we must remove the staging nodes
					if ( (this._type == 4 || this._type == 8) 
								&& inboundAssets != null 
								&& !inboundAssets.isStagingServiceAvailable() ) {
						boolean removed = false;
						List<NodeDataDO> stageNodeList = 
							flow.getNodeList(65);
						if ( null != stageNodeList ) {
							for ( NodeDataDO node : stageNodeList ) {
								flow.removeNode(node.getNodeId());
								removed = true;
							}
						}
						List<NodeDataDO> removeStagedNodeList = 
							flow.getNodeList(66);
						if ( null != removeStagedNodeList ) {
							for ( NodeDataDO node : removeStagedNodeList ) {
								flow.removeNode(node.getNodeId());
								removed = true;
							}
						}
						
						if ( removed && null != operationLogger ) {
	                        String message = CILogicalObjectResources.getResource("CIMSG.CampaignDiagramStagingNodesRemoved.txt"); 
	                        operationLogger.warn(message);
						}
					}				
        		}
    			if ( null != ci )
    			{
    				// The campaign is saved whenever it was loaded, even if nothing was changed.
    				ci.saveCampaign();
    			}
        	} finally {
        		if ( null != ci ) {
        			ci.closeCampaign();
         		}
        	}
        } finally {
        	context.restoreClassLoaderContext();
        }
		
	}
	
	/**
	 * Asks the campaign manager for a new campaign name that does not clash with the given names.
	 * @param context
	 * @param names list of campaign names existing in the folder
	 * @return the new name
	 *
	 * @throws ApplicationException
	 * @throws RemoteException 
	 */
	public String getNewCampaignName(
			CIImportListener.ImportContext context,
			List<String> names
	) throws ApplicationException, RemoteException {
		// The current name is the starting value; a manager failure propagates instead of
		// returning it.
		String newName = this.getName();
		context.saveClassLoaderContext();
		try {
			FolderDO folder = this.getFolder();
	        String folderPath = folder.getFullPathName();
	        MAUser user = 
	            context.switchBusinessContextByFolderPath(folderPath);
        	CampaignManagerInterface cm = CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user);		
        	newName = cm.getNewCampaignName(user.getSessionId(),this.getName(), names);					
		} finally {
			context.restoreClassLoaderContext();
		}
		return newName;
	}
	
	/**
	 * Migrates the node positions of this campaign or diagram and saves it.
	 */
	public void forceMigrateNodePositions()
		throws ApplicationException, RemoteException
	{
		MAFlowIOInterface flowIO = (MAFlowIOInterface)this.getCampaignSmartObject();
		CampaignBundle cb = (CampaignBundle)flowIO.loadObject();
		// Node positions are migrated with flags (true, false), unlike the (true, true) used in
		// import fixup, then saved under the same UUID, name and description.
		cb.migrateNodePositions(true,false);
		flowIO.saveObject(cb, this.getUUID(), flowIO.getName(), flowIO.getDescription(), null);
	}
	
	/**
	 * Inner class used for associating attachments with the new annotation mechanism
	 * and resolving the file paths for legacy files into retrievable references.
	 */
	protected class AnnoUtilsForImport extends AnnoUtils
	{
		private CIPromotionLog _logger;

		public AnnoUtilsForImport ( CIPromotionLog logger) {
			this._logger = logger;
		}

		public void logFileNotFound(String filePath, String campaignName) {
			// Logs a missing legacy image file with its path and the campaign name.
			_logger.error(
					CILogicalObjectResources.getResource("CIIL.CampaignImageDiagramNotFound.fmt.txt",
							new String[] {filePath, campaignName}));
		}
		public List<Attachment> createRealAttachmentsFrom54Images(final List<Attachment> emptyAttachments,final String flowID)
			throws ApplicationException 
		{
			LOHelper.ExecutableAfterLogin<List<Attachment>> myExecutable = 
				new LOHelper.ExecutableAfterLogin<List<Attachment>>() {
					@Override
					public List<Attachment> execute(MAUser user) 
					throws ApplicationException, RemoteException {
						List<Attachment> newAttachments = new ArrayList<Attachment>();
						MAConfigInterface configManager =
							 MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
						// Each placeholder attachment becomes a real attachment on the flow,
						// carrying the placeholder's name, doc type and contents.
						for (Attachment emptyAttachment : emptyAttachments) {
							Attachment newAttachment =
								configManager.createAttachment(
										user.getSessionId(),
										170023L,
										flowID, emptyAttachment.getName(), 
										emptyAttachment.getDocType(), 
										emptyAttachment.getContentItem().getContents(), false
									);
							newAttachments.add(newAttachment);
						}
						return newAttachments;
					}
				};
			return LOHelper.logonAndExecute(myExecutable, true);
		}
	}

	/**
	 * Stores the attachments of the campaign's reference data.
	 * @param objID		Resource identifier to which attachments should be added
	 * @param operation the current export operation
	 * @throws ApplicationException
	 * @throws TransportException
	 * @throws IOException
	 */
	@Override
	public void storeAttachments(
			String objID, 
			ExportOperationInterface operation
			) throws ApplicationException, TransportException,
			IOException {
		CampaignBundle cb = this.loadDO();
		// Diagrams have no campaign reference data, so a null object is passed on for them.
		BaseDO DO = cb.getCampRefDataDO();
		
		storeAttachments(objID, operation, DO);
	}

	/**
	 * Marks an inbound or decision treatment campaign for deployment after importing it.
	 * Problems are logged rather than thrown.
	 * @param importLogger the logger.
	 * @param tryFixUp the campaign is currently loaded the same way either way.
	 * @return the promotion CODE success or error.
 	* @throws LogicalTypeException 
 	* @throws RemoteException 
	 */
	public int autoMarkForDeployment(CIPromotionLog importLogger, boolean tryFixUp)
	throws RemoteException, LogicalTypeException
	{
		int retVal = 0;
		
		// Only codes 4 and 8 with marking enabled do any work; everything else returns 0.
		if ( !LOHelper.isMarkForDeploymentEnabled(this) 
				||
			 (_type != 4 && _type != 8) ) {
			return retVal;
		}
		
		ProblemReport report = null;
		String objName = "";
		
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {
			String id = getCampaignOrFlowAttributeFromMetadataString("_id");
			FolderDO folder = getFolder();

			LOHelper.getObjectStore(_root);
				
			ClassLoader pluginCL = this.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(pluginCL);
			MAUser user = null;	
			try {
				user = this.logonWithGeneratedPassword();
				SID sid = user.getSessionId();
		        String folderPath = folder.getFullPathName();
		        user = 
		            SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContextByFolderPath(sid, folderPath);
	        	// A locked object adds an ignorable problem to the report instead of throwing, so
	        	// the import continues.
	        	if (this.isLocked()) {
	        		String [] args = {this.getName()};
			    	String message = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt",args);
	        		report = ProblemReport.addProblem(
	        				new MAProblem(
	        						"ignorableException",
	        						message),
	        						report);
	        	} else {
					CampaignManagerInterface cm = CampaignManagerFactory.getInstance().getBusinessInterfaceImpl(user);
					CampaignInterface camp = null;
					// Both branches load the campaign the same way, so tryFixUp does not change
					// the outcome.
					if ( tryFixUp ) {
						camp = cm.loadCampaign(sid, id, folder, false);
					} else {
						camp = cm.loadCampaign(sid, id, folder, false);
					}
					FlowInterface flow = camp.getFlow();
					
					CampaignDO campDO = camp.getCampRefData();
					boolean restricted = false;
					// Without campaign reference data the campaign is treated as unrestricted.
					if ( null != campDO ) {
						restricted = campDO.getDefinition().isRestrictedCampaign();
					}
					
		        	objName = flow.getFlowName();

		        	try {
		        		ProblemReport checkDeployReport = flow.checkDeployAvailable(sid);
		        		// Check and mark reports are merged; a UserException is recorded in the
		        		// report and the campaign is closed either way.
		        		report = ProblemReport.addAll(checkDeployReport,report);
		        		ProblemReport deployProblemReport = flow.markForDeployment(sid, true, restricted);
		        		report = ProblemReport.addAll(deployProblemReport, report);
		        	} catch ( UserException ue ) {
		        		// we cannot fix the problem
		        		report = ProblemReport.addException(ue, id, objName, report);
		        	} finally {
		        		camp.closeCampaign();
		        	}
	        	}
					
				// Any problem makes the result 4, and each line of the report is logged as its own
				// warning.
				if ( ProblemReport.hasProblems(report) ) {
					retVal = 4;					
					String message = report.getProblemsText();
					try { 
						//log report, line by line, as extra messages will end up being prefixed if logged as one message
						String[] parts = message.split("\n");
						if (parts != null) {
							for (int i=0; i < parts.length; i++) {
                    			importLogger.warn(parts[i]);
							}
						} else {
							importLogger.warn(message);
						}
					} catch (PatternSyntaxException pex) {
                    	importLogger.warn(message);
					}
				} else {
					importLogger.info(
							CILogicalObjectResources.getResource("CIIL.AutoDeploy.fmt.txt",
									new String[] {objName}));
				}
			} finally {
				LOHelper.cleanupSharedUser(user);
			}
		} catch ( ApplicationException e ) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} catch (IOException e) {
			getLog().error(e.getLocalizedMessage(), e);
			throw new LogicalTypeException(e);
		} finally {
        	Thread.currentThread().setContextClassLoader(originalCL);
		}
		return retVal;
	}
   /*
	* This Method is used to update the exportFieldKey when importing a campaign/diagram from before 6.1,
	* so that the old version of campaigns can run in a version 6.1.  	
	*/
	private void fixupExportFieldkey(CommunicationDO cdo) { 
		// Only line items whose property class name ends in CellNodeDataDO and whose property is
		// "nodeCode" are touched.
		if( null == cdo || null == cdo.getCommunicationDefinition()) return;
		String cellClassName = "CellNodeDataDO";

		CommunicationDefinitionDO cddo = cdo.getCommunicationDefinition();
		List<ExportDO> exdoList = cddo.getExportData();
		if( null==exdoList || exdoList.isEmpty()) return;

		for(ExportDO exdo: exdoList){
			List<ExportDefinitionLineItemDO> exdlidoList = exdo.getLineItems();
			if(null==exdlidoList || exdlidoList.isEmpty()) continue;

			for(ExportDefinitionLineItemDO exdlido: exdlidoList){
				if(null == exdlido || null == exdlido.getExportFieldKey() || null == exdlido.getExportFieldKey().getPropInfo())
					continue;

				ExportFieldKeyDO efkdo = exdlido.getExportFieldKey();
				PropInfo propInfo = efkdo.getPropInfo();
				String propName = propInfo.getName(); 
				String className = propInfo.getDataObjClassName();
				if(null==className || !className.endsWith(cellClassName)) continue;

				if(null==propName ||  !(propName.equals("nodeCode"))) continue;

				int idx = className.lastIndexOf(".");
				if(idx>-1) className = className.substring(idx+1);
				String unqName = efkdo.getUniqueName();	
				// a unique name built from the short class name is replaced by one built from the full class name
				StringBuffer stb = new StringBuffer(className);
				stb.append(propName);
				if(null!=unqName && unqName.equals(stb.toString())){
					String fullClassName = new String(propInfo.getDataObjClassName());
					stb = new StringBuffer(fullClassName);
					stb.append(propName);
					efkdo.setUniqueName(stb.toString());	
				}		
			}
		}
	}

	private void createIdentifiersIfNeeded(String importingObjectName, List<IBVariableDO> vars, CIPromotionLog importLogger, 
			List<IdentifierDO> existingIdentifiers, InboundAssetsInterface inboundAssets, SID sid) throws ApplicationException, RemoteException {
		// Null or empty variable lists do nothing; variables without an identifier are skipped.
		if (vars != null && vars.size() > 0) {
			List<IdentifierDO> identifiers = new ArrayList<IdentifierDO>();
			for (IBVariableDO var : vars) {
				if (var.getIdentifier() != null) {
					identifiers.add(var.getIdentifier());
				}
			}
			
			if (identifiers.size() > 0) {
				for (IdentifierDO identifier : identifiers) {
					createIdentifierIfNeeded(inboundAssets, existingIdentifiers, identifier, sid, importLogger, importingObjectName);
				}
			}
		}
	}
	
	private void createIdentifierIfNeeded(InboundAssetsInterface inboundAssets, 
			List<IdentifierDO> existingIdentifiers, IdentifierDO identifier, SID sid, CIPromotionLog importLogger, String objectNameImportingIdentifier) throws ApplicationException, RemoteException {
		for (IdentifierDO existingIdentifier : existingIdentifiers ) {
			// The first identifier with the same name, ignoring case, ends the search; a mismatch
			// is only warned about and the existing identifier is kept.
			if (existingIdentifier.getName().equalsIgnoreCase(identifier.getName())) {
				boolean identifierMismatch = false;
				if (existingIdentifier.getType() == identifier.getType()) {
					if (existingIdentifier.getDataGridColumns() != null) {
						if (identifier.getDataGridColumns() == null) {
							identifierMismatch = true;
						}
						else {
							Iterator<DataGridStructureDO> columnIter = identifier.getDataGridColumns().iterator();
							DataGridStructureDO column;
							// Columns are compared pairwise in order by type and physical name,
							// where two null names match and one null does not.
							for (DataGridStructureDO existingIdentifierColumn : existingIdentifier.getDataGridColumns()) {
								if (!columnIter.hasNext()) {
									identifierMismatch = true;
									break;
								}
								column = columnIter.next();
								if (column.getColumnType() != existingIdentifierColumn.getColumnType()){
									identifierMismatch = true;
								}
								if (column.getColumnPhysicalName() != null) {
									if (!column.getColumnPhysicalName().equals(existingIdentifierColumn.getColumnPhysicalName())) {
										identifierMismatch = true;
									}
								}
								else if (existingIdentifierColumn.getColumnPhysicalName() != null) {
									identifierMismatch = true;
								}
							}
							// Extra columns on either side mismatch: 2 existing against 3 new
							// leaves the iterator with one more, and 3 existing against 2 new runs
							// out inside the loop.
							if (columnIter.hasNext()) {
								identifierMismatch = true;
							}
						}
					}
					else if (identifier.getDataGridColumns() != null) {
						identifierMismatch = true;
					}
				}
				else {
					identifierMismatch = true;
				}
				if (identifierMismatch) {
					String[] args = new String[] {identifier.getName(),objectNameImportingIdentifier};
					importLogger.warn(CILogicalObjectResources.getResource("CIGEN.IdentifierMismatch.fmt.txt", args));
				}
				return;
			}
		}
		// With no name match the identifier is saved, added to the shared list and reported.
		inboundAssets.saveIdentifier(sid, identifier);
		existingIdentifiers.add(identifier);
		String[] args = new String[] {identifier.getName()};
		importLogger.info(CILogicalObjectResources.getResource("CIGEN.IdentifierCreated.fmt.txt", args));
	}
}
