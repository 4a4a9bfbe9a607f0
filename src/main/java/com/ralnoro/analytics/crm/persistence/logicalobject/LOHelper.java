package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.BusinessInterfaceFactory;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.cm.client.AudienceControlGroupDOHelper;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerInterface;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.custdata.client.UrlDataPatternsDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCodeHelper;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.MarketingCellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestBatchJobDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestCaseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestCaseResultsDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.IOAuthorizationManager;
import com.ralnoro.analytics.crm.persistence.filters.MAPublicObjectTypeFilter;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignMAPOFixup;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CIDebugActionToggleHoldoutFailureMode;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CIDebugActionUpdateNodePositions;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CIDecisionCampaignType;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CIDecisionTreatmentCampaignType;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CISelectionCampaignType;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup.CICampaignGroupLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup.CIDebugActionGenerateInputData;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CIDiagramImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MAPathExistsStoredProcess;
import com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset.CITreatmentCampaignSetLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CILogger;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.analytics.crm.persistence.permissions.UserGroupAdapter;
import com.ralnoro.analytics.crm.security.client.CIAuthenticationService;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.analytics.crm.security.client.SecurityManagerInterface;
import com.ralnoro.analytics.crm.util.StopWatch;
import com.ralnoro.analytics.crm.util.client.ControlProperties;
import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.ci.services.common.UserContextProviderInterface;
import com.ralnoro.ci.services.common.UserFactory;
import com.ralnoro.ci.services.common.authentication.AuthenticationHelper;
import com.ralnoro.ci.services.common.authentication.CIDelegatingAuthenticationClient;
import com.ralnoro.ci.services.common.bctx.BusinessContextService;
import com.ralnoro.ci.services.common.bctx.BusinessContextServiceImpl;
import com.ralnoro.ci.services.common.bctx.adapter.BusinessContextDOConverter;
import com.ralnoro.ci.services.common.config.ConfigurationService;
import com.ralnoro.ci.services.common.persistence.PersisterFactory;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.ci.services.common.persistence.persisters.BusinessContextPersister;
import com.ralnoro.ci.services.common.persistence.repository.NoteUtil;
import com.ralnoro.ci.services.common.persistence.search.OmrSearch;
import com.ralnoro.ci.services.common.remoting.CookieCutter;
import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;
import com.ralnoro.ci.services.common.util.ClassWrapUtilJA;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultExportItem;
import com.ralnoro.metadata.promotion.DefaultImportItem;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.promotion.PromotionPropertiesFile;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.promotion.Substitution;
import com.ralnoro.metadata.promotion.SubstitutionInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;

import org.aopalliance.aop.Advice;
import org.apache.commons.collections.map.LRUMap;

/**
 * This class contains some static helper methods for the CI logical objects.
 * <p>
 * Java VM parameter sas.crm.LODEBUG controls visibility of commands for testing
 * or non standard user commands.
 * 
 */
public class LOHelper implements CILogicalObjectResources.ResourceConstInterface, UserContextProviderInterface {

	private static final String SYSPROP_DEBUGCOMMANDS = "sas.crm.LODEBUG";

	public static final String SYSPROP_LOCKOVERLAY = "sas.crm.icon.lockoverlay";

	public static final String SYSPROP_NOTESANITY = "sas.crm.icon.notesanity.S0575324";

	public static final String SYSPROP_MAXIMUM_SESSION_USAGE = "sas.crm.core.session.reuse";

	public static final String SYSPROP_OLD_FILEPATH_LIST = "sas.crm.oldFilePathList";

	public static final String SYSPROP_NEW_FILEPATH_LIST = "sas.crm.newFilePathList";

	public static final String SYSPROP_PRE64_LO_SECURITY_CHECKING = "sas.crm.pre64LogicalObjectSecurityChecking";

	private static final Timer pingTimer = new Timer();

	private static final TouchTask touchTask = new TouchTask();

	private static final Pattern CAMP_MAPO_PATTERN = Pattern
			.compile("\\.(CommunicationDO|CellNodeDataDO|LinkNodeDataDO|ReportLinkNodeDataDO)$");

	private static final Pattern VARINFO_MAPO_PATTERN = Pattern.compile("\\.(ValueTypeVarInfoDO)$");

	public static final String CI_EXPDEFPATHLIB_SUBST_LIST = "CIExportDefinitionPathLibSubstitutionType.CIExpDefPathLibSubstList";

	public static final String CI_DECPROCLIB_SUBST_LIST = "CIDecisionProcessLibSubstitutionType.CIDecProcLibSubstList";

	public interface ExecutableAfterLogin<T> {
		public T execute(MAUser user) throws ApplicationException, RemoteException;
	}

	public interface ExecutableAfterLoginWithVoidReturn {
		public void execute(MAUser user) throws ApplicationException, RemoteException;
	}

	public static List<String> CAPABILITIES = null;
	public static final String MA = "MA";
	public static final String MO = "MO";
	public static final String RDM = "RDM";

	/** Key for the capabilities stub that tests for using the locks plugin. */
	private static final String LOCKS_CAPABILITY = "CIUseLocksPlugin";

	private static final Map<String, SharedUserContext> sharedUserContexts = Collections.synchronizedMap(new LRUMap(20));

	private static final class SharedUserContext {
		private final MAUser maUser;
		private final AuthenticationClient authClient;
		private final String host;

		SharedUserContext(MAUser maUser, AuthenticationClient client, String host) {

			this.maUser = maUser;
			this.authClient = client;
			this.host = host;
		}

		public MAUser getMAUser() {
			return maUser;
		}

		public AuthenticationClient getAuthClient() {
			return authClient;
		}

		public String getHost() {
			return host;
		}

		public void activateContext() {
		}

		public void destroyContext() throws RemoteException, ApplicationException {
			SecurityManagerFactory.getInstance().getSecurityManager().logout(getMAUser().getSessionId());
		}

	}

	private static volatile AuthenticationHelper batchAuthHelper = null;

	private static final class TouchTask extends TimerTask {
		private AtomicBoolean activated = new AtomicBoolean(false);

		public void activate() {
			if (activated.compareAndSet(false, true)) {
				// have not been activated
				pingTimer.schedule(this, 1000, 60000);
			}
		}

		public void run() {
			ClassLoader orig = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			try {
				SharedUserContext suc = _sharedUserContext;
				if (null != suc) {
					try {
						SecurityManagerInterface smi = SecurityManagerFactory.getInstance().getSecurityManager();
						smi.touch(suc.getMAUser().getSessionId());
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} finally {
				Thread.currentThread().setContextClassLoader(orig);
			}
		}
	}

	private static final Object oneMethodAtATimeSync = new Object();

	private static final AtomicReference<ClassLoader> cl = new AtomicReference<ClassLoader>(null);

	public static class BCData {
		public String absolutePath;
		public BusinessContextDO loadableDO;
	}

	static {
		PersisterFactory.register(BusinessContextRecord.class, BusinessContextPersister.class);
		BusinessInterfaceFactory.setSynchronizationObject(oneMethodAtATimeSync);
		BusinessInterfaceFactory.setApplyClassLoadingWrapper(true);
		BusinessInterfaceFactory.incrementAndGetSessionCounter();
		UserFactory.alternateUserContextProvider = new LOHelper();
	}

	public UserContextInterface getUser() {
		return UtilPlatformServices.getUserContext();
	}

	public static String getNewName(String oldName) {
		return getNewName(oldName, null);
	}

	/**
	 * Builds the name for a copied object.
	 * 
	 * @param oldName
	 *            Name of the Object which is being copied and pasted.
	 * @param uniqueID
	 *            Unique String. If null or empty, the current date and time is used.
	 * @return Name for the object being copied and pasted.
	 */
	public static String getNewName(String oldName, String uniqueID) {
		if (uniqueID == null || uniqueID.equals("")) {
			DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			uniqueID = fmt.format(new Date());
		}

		String newName = "Copy (" + uniqueID + ") of " + oldName;
		return newName;
	}

	public static boolean compareStringArrays(String[] base, String[] target, boolean isSubfolderAllowed) {
		boolean result = true;

		if (base != null || target != null) {
			if (base != null && target != null) {

				int len = base.length;

				if (!isSubfolderAllowed) {
					if (len != target.length)
						result = false;
				} else {
					if (len > target.length)
						result = false;
				}

				// lengths are compatible, compare element by element
				if (result)
					for (int i = 0; i < len; i++) {
						if (!base[i].equals(target[i])) {
							result = false;
							break;
						}
					}
			} else {
				// only one array is null, not equal
				result = false;
			}
		}

		return result;
	}

	private static final String[] CONTENT_ALLOWED_PACKAGES = { "com.ralnoro.", "java.lang.", "java.util.", "java.math." };

	private static boolean isAllowedContentClass(String name) {
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray && n.length() == 1) {
			return true; // primitive array
		}
		if (isArray && n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		for (String p : CONTENT_ALLOWED_PACKAGES) {
			if (n.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	/** A stream that reads package content (access controls, attachments, calculated items), refusing classes outside the allowed packages. */
	public static ObjectInputStream newPackageContentInputStream(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isAllowedContentClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Class not allowed in package content");
				}
				return super.resolveClass(desc);
			}
		};
	}

	public static ListUserAndGroupDO fetchAccessControls(ImportOperationInterface operation,
			Map<String, InputStream> contents) throws IOException, ApplicationException {

		if ((null == operation) || (null == contents)) {
			return null;
		}

		if (!operation.isSecurityMetadataIncluded()) {
			return null;
		}

		InputStream is = contents.get("CIACL");
		if (null == is) {
			return null;
		}

		ListUserAndGroupDO rv = null;

		ObjectInputStream ois = newPackageContentInputStream(is);
		try {
			MAPO mapo = (MAPO) ois.readObject();
			rv = (ListUserAndGroupDO) ((MAPO) mapo).toDO(IODavUtil.getMigrationMap(), false);
		} catch (ClassNotFoundException e) {
			throw new ApplicationException(e);
		}

		return rv;
	}

	/**
	 * Build an access control list for owner and current user if possible.
	 * <p>
	 * This process should make sure that owner and current user are in the resulting list. If the current user is not
	 * known to the CI users list, then add it.
	 * 
	 * @param requiredUserInfo
	 *            The list of users from the package.
	 * @param availableUsers
	 *            The list of users from the CI users and groups list.
	 * @param owner
	 *            The name of the owner.
	 * @param currentUser
	 *            The name of the current user.
	 * @param logger
	 *            An object for logging to recipient of messages.
	 * @return The ACL list to be used on import.
	 */
	public static List consolidateUserInfo(List<UserAndGroupDO> requiredUserInfo, // list of required users
			List<UserAndGroupDO> availableUsers, // list of possible users
			String owner, // name of the owner
			String currentUser, // who is importing this?
			CIPromotionLog logger) throws ApplicationException {

		boolean foundOwner = false;
		List availableNames = new ArrayList(); // upcase list of names
		List newUsers = new ArrayList(); // where the new list gets built
		// Convert the available users into something easier to search
		Iterator it = availableUsers.iterator();
		while (it.hasNext()) {
			UserAndGroupDO availableUser = (UserAndGroupDO) it.next();
			String name = availableUser.getName();
			String displayName = availableUser.getDisplayName();
			String upperCaseName = name.toUpperCase();
			if (!availableNames.contains(upperCaseName)) {
				boolean isAGroup = availableUser.getIsAGroup();
				// add the upper case user
				availableNames.add(upperCaseName);
				// convert to a DO for internal processing
				UserAndGroupDO newUser = new UserAndGroupDO(name, displayName, false, false, false, isAGroup, null);
				newUsers.add(newUser);
			}
		}

		// check whether the owner list contains the current owner, if it does not then add it
		if (!requiredUserInfo.isEmpty()) {
			boolean foundOwnerInRequiredUsers = false;
			for (UserAndGroupDO user : requiredUserInfo) {
				if (user.getName().equalsIgnoreCase(owner)) {
					foundOwnerInRequiredUsers = true;
					break;
				}
			}
			if (!foundOwnerInRequiredUsers) {
				// owner was not found in the list, add it in
				UserAndGroupDO newUser = new UserAndGroupDO(owner, owner, true, true, true, false, null);
				requiredUserInfo.add(newUser);
			}
		} else {
			requiredUserInfo = new ArrayList(1);
			UserAndGroupDO newUser = new UserAndGroupDO(owner, owner, true, true, true, false, null);
			requiredUserInfo.add(newUser);
		}

		// Find the current user and make sure they have edit/read rights, if they are not already in the list then add
		// them
		int foundCurrentUserIndex = availableNames.indexOf(currentUser.toUpperCase());
		UserAndGroupDO foundCurrentUser = null;
		if (foundCurrentUserIndex < 0) {
			// current user must be added to the process
			foundCurrentUser = new UserAndGroupDO(currentUser, currentUser, true, true, true, false, null);
			newUsers.add(foundCurrentUser);
		} else {
			foundCurrentUser = (UserAndGroupDO) newUsers.get(foundCurrentUserIndex);
		}
		foundCurrentUser.setEdit(true);
		foundCurrentUser.setRead(true);
		foundCurrentUser.setViewInPortal(true);

		// Walk the list of required users, set the access for the owner.
		Iterator reqUserIt = requiredUserInfo.iterator();
		while (reqUserIt.hasNext()) {
			UserAndGroupDO requiredUser = (UserAndGroupDO) reqUserIt.next();
			// find the name in the upper case list
			String requiredName = requiredUser.getName();
			int foundIndex = availableNames.indexOf(requiredName.toUpperCase());
			if (foundIndex < 0) {
				// report to the user that the user was not able to be found
				logger.warn(CILogicalObjectResources.getResource("CIGEN.InvalidImportUser.fmt.txt",
						new String[] { requiredName }));
				continue;
			}
			UserAndGroupDO foundUser = (UserAndGroupDO) newUsers.get(foundIndex);

			requiredUser.getIsAGroup();
			requiredUser.getIsAGroup();

			if (requiredUser.getName().equalsIgnoreCase(owner)) {
				foundOwner = true;
				// Configure the owner
				foundUser.setEdit(true);
				foundUser.setRead(true);
				foundUser.setViewInPortal(true);
			} else {
				// Configure all others
				if (requiredUser.getEdit()) {
					foundUser.setEdit(true);
				}
				if (requiredUser.getRead()) {
					foundUser.setRead(true);
				}
				if (requiredUser.getViewInPortal()) {
					foundUser.setViewInPortal(true);
				}
			}
		}

		if (!foundOwner && null != logger) {
			logger.warn(CILogicalObjectResources.getResource("CIGEN.InvalidImportOwner.fmt.txt",
					new String[] { owner }));
		}

		return newUsers;
	}

	/**
	 * Gets an indication of whether the current user is a registered CI user.
	 * <p>
	 * 
	 * @throws RemoteException
	 */
	public static boolean isCIUser() throws RemoteException {

		boolean isCIUser = false;
		String currentUser = getCurrentUser();
		List<UserAndGroupDO> availableUsers = getCIUsersAndGroups();
		List<String> availableNames = new ArrayList<String>();
		Iterator<UserAndGroupDO> it = availableUsers.iterator();
		while (it.hasNext()) {
			UserAndGroupDO availableUser = it.next();
			String name = availableUser.getName();
			String upperCaseName = name.toUpperCase();
			if (!availableNames.contains(upperCaseName)) {
				// add the upper case user
				availableNames.add(upperCaseName);
			}
		}

		int foundCurrentUserIndex = availableNames.indexOf(currentUser.toUpperCase());
		if (foundCurrentUserIndex < 0) {
			// no match
			isCIUser = false;
		} else {
			isCIUser = true;
		}

		return isCIUser;
	}

	public static String getCurrentUser() throws RemoteException {
		String currentUser = null;
		UserContextInterface uc = UtilPlatformServices.getUserContext();
		if (null != uc) {
			currentUser = uc.getName();
		}
		return currentUser;
	}

	public static NodeDO getHeadNode(FlowDO flowDO, List nodeList) throws ApplicationException {
		NodeDO retVal = null;
		if (nodeList == null) {
			StringBuffer errMess = new StringBuffer();
			errMess.append("Can't find a root node in flow: ");
			errMess.append(flowDO.getName());
			errMess.append(", Node list is empty.");
			throw new ApplicationException(errMess.toString());
		}
		Iterator iter = nodeList.iterator();
		Boolean found = false;
		while (iter.hasNext()) {
			BaseDO DO = (BaseDO) iter.next();
			if (!((Object) DO instanceof NodeDO)) {
				continue;
			}
			NodeDO node = (NodeDO) (Object) DO;
			if (node.getNodeType() == 1002 || node.getNodeType() == 1004) {
				retVal = node;
				found = true;
				break;
			}

		}
		if (!found) {
			StringBuffer errMess = new StringBuffer();
			errMess.append("Can't find a root node in flow: ");
			errMess.append(flowDO.getName());
			throw new ApplicationException(errMess.toString());
		}
		return retVal;
	}

	public static void updateFlowMAPO(CIImportListener.ImportContext context, String topLevelId, String flowId,
			MAPO mapoList, String newAnnotationXmlForFlex, CIPromotionLog importLogger) throws ApplicationException {
		UUIDGenerator uuidGen = new UUIDGenerator();
		String oldFlowId = "";
		String oldCampId = "";

		mapoList.setId(topLevelId);
		List<MAPO> DOs = (List<MAPO>) ((MAPO) mapoList).getProperties().get("_doListToPersist");
		boolean isCampaign = false;
		Iterator iter = DOs.iterator();

		// Update the campaign and flow ids before the node ids
		while (iter.hasNext()) {
			MAPO mapo = (MAPO) iter.next();
			if ((mapo).getClassName().endsWith("CampaignDO")) {
				oldCampId = (String) (mapo).getProperties().get("_id");
				(mapo).getProperties().put("_id", topLevelId);
				uuidGen.setMappedUUID(oldCampId, topLevelId);
				isCampaign = true;
			} else if ((mapo).getClassName().endsWith("FlowDO")) {
				oldFlowId = (String) (mapo).getProperties().get("_id");
				(mapo).getProperties().put("_id", flowId);
				uuidGen.setMappedUUID(oldFlowId, flowId);
				(mapo).getProperties().put("_headNodeID",
						uuidGen.getNewUUID((String) (mapo).getProperties().get("_headNodeID")));
				// replace root campaign id if it exists
				String oldCampaignId = (String) (mapo).getProperties().get("_campaignId");
				if (oldCampaignId != null) {
					if (!(oldCampId.equals(""))) {
						(mapo).getProperties().put("_campaignId", topLevelId);
					}
				}
				// clean up XML annotations
				(mapo).getProperties().put("_annotationXml", "");
				(mapo).getProperties().put("_annotationXmlForFlex", newAnnotationXmlForFlex);
			}

		}
		iter = DOs.iterator();
		while (iter.hasNext()) {
			MAPO mapo = (MAPO) iter.next();
			if ((mapo).getClassName().endsWith("NodeDO")) {
				// replace node id
				String oldNodeId = (String) (mapo).getProperties().get("_id");
				String newNodeId = context.getUUIDMap().get(oldNodeId);
				if (null == newNodeId) {
					newNodeId = uuidGen.getNewUUID(oldNodeId);
				}
				(mapo).getProperties().put("_id", newNodeId);
			}
		}

		try {
			CICampaignMAPOFixup visitor = new CICampaignMAPOFixup(context, uuidGen);
			context.setMAPOVisitor(visitor);
			// fixup campaign ids
			if (isCampaign) {
				visitStoredMAPOs(context.getMAPOVisitor(), mapoList, CAMP_MAPO_PATTERN);
				visitor.setIgnoreLinkDO(true);
			}
			visitor.setIgnoreCommunicationDO(true);
			visitStoredMAPOs(context.getMAPOVisitor(), mapoList);

		} finally {
			context.setMAPOVisitor(null);
		}

		// replace treatment ids in the variable info objects
		replaceInMAPO(mapoList, context.getTreatmentUUIDMap(), importLogger, VARINFO_MAPO_PATTERN, true);

	}

	public static void visitStoredMAPOs(CIMAPOTemplateInterface visitor, MAPO mapoList) throws ApplicationException {
		visitStoredMAPOs(visitor, mapoList, null);
	}

	public static void visitStoredMAPOs(CIMAPOTemplateInterface visitor, MAPO mapoList, Pattern filter)
			throws ApplicationException {
		List<MAPO> DOs = (List<MAPO>) ((MAPO) mapoList).getProperties().get("_doListToPersist");
		ListIterator mapoIter = DOs.listIterator();
		while (mapoIter.hasNext()) {
			MAPO mapo = (MAPO) mapoIter.next();
			if (null != filter) {
				Matcher matcher = filter.matcher(mapo.getClassName());
				if (!matcher.find()) {
					// no match. move to next mapo
					continue;
				}
			}
			MAPO replMapo = visitor.visitMAPO(mapo);
			// replace if they are not the same
			if (mapo != replMapo) {
				mapoIter.set(replMapo);
			}
		}

	}

	public static String findProcessByName(ImportOperationInterface op, String name, FolderDO folder) {
		String processID = null;

		synchronized (op) {
			Map<String, Object> rv;
			rv = ((Map) op.getObjectFromCache("CIImportListener.CIImportSharedNewObjectInfoMap"));
			if (null != rv) {
				processID = (String) rv.get("CIDecisionProcess:" + getFullPathName(folder, name));
			}

			if (null == processID) {
				rv = ((Map) op.getObjectFromCache("CIImportListener.CIImportSharedTargetObjectInfoMap"));
				if (null != rv) {
					processID = (String) rv.get("CIDecisionProcess:" + getFullPathName(folder, name));
				}
			}

			return processID;
		}
	}

	/**
	 * Gets an indication as to whether the LOCKS capability has been assigned.
	 * <p>
	 * 
	 * @return True on enabled.
	 */
	public static boolean isUnlockEnabled() {
		return isUnlockEnabled(null);
	}

	/**
	 * Controls whether plugin is available or not.
	 * 
	 * @return True on enabled.
	 * @param lo
	 */
	public static boolean isUnlockEnabled(CILogicalObjectLockableInterface lo) {
		if (null != lo) {
			if (CAPABILITIES == null) {
				ConfigurationService cs = new ConfigurationService();
				CAPABILITIES = cs.getCapabilities("Customer Intelligence Studio 6.4");
			}
			if (CAPABILITIES != null) {
				return CAPABILITIES.contains(LOCKS_CAPABILITY);
			}
		}

		return false;
	}

	/**
	 * Determines whether or not mark for deployment is allowed on this item or not.
	 * <p>
	 * 
	 * @param lo
	 * @return True for allowed.
	 */
	public static boolean isMarkForDeploymentEnabled(CILogicalObjectLockableInterface lo) {
		boolean rv = false;
		if (null != lo) {
			if (lo instanceof CICampaignLogicalObject) {
				// only some campaign types can be deployed
				CICampaignLogicalObject campLO = (CICampaignLogicalObject) lo;
				int loType = campLO.getType();
				if ((loType == 4) || (loType == 2) || (loType == 8)) {
					rv = true;
				}
			} else if (lo instanceof CITreatmentCampaignSetLogicalObject) {
				// treatment campaign sets can always be deployed
				rv = true;
			}

			if (rv) {
				// have a candidate, verify that user has MARK for deployment rights
				try {
					UserContextInterface uc = UtilPlatformServices.getUserContext();
					if (null != uc) {
						SessionContextInterface sci = uc.getSessionContext();
						if (null != sci) {
							Boolean isMarkForDeploymentAttr = (Boolean) (sci.getAttribute("MAMarkForDeployment"));
							if (null == isMarkForDeploymentAttr) {
								isMarkForDeploymentAttr = IOAuthorizationManager.isUserAuthorized(uc,
										"MAMarkForDeployment");
								sci.setAttribute("MAMarkForDeployment", isMarkForDeploymentAttr);
							}
							rv = isMarkForDeploymentAttr.booleanValue();
						}
					}
				} catch (RemoteException e) {
				} catch (ApplicationException e) {
				}
			}

		}
		return rv;
	}

	/**
	 * Checks current context user to see if they are defined in the unrestricted class of users.
	 * <p>
	 * 
	 * @return True if user is unrestricted, false if user is not.
	 */
	public static boolean isUnrestrictedUser() {
		UserContextInterface uc = UtilPlatformServices.getUserContext();

		if (null != uc) {
			try {
				MetadataServerInterface mdServer = (MetadataServerInterface) uc.getAuthServer();
				java.util.List<String> types = mdServer.getIdentityInfo().getUserClass();
				Iterator typeIter = types.iterator();
				while (typeIter.hasNext()) {
					String type = (String) typeIter.next();
					if (type.equalsIgnoreCase("Unrestricted")) {
						return true;
					}
				}

			} catch (RemoteException e) {
			} catch (ServiceException e) {
			}
		}

		return false;

	}

	/**
	 * Retrieves the context actions for a logical object without root, config or frame.
	 * 
	 * @param logicalObject
	 * @return The action array.
	 */
	public static Action[] getContextActionArray(LogicalObjectInterface logicalObject) {

		return getContextActionArray(logicalObject, null, null, null);
	}

	/**
	 * Builds the context actions for a lockable CI logical object.
	 * 
	 * @param root
	 * @param config
	 * @param frame
	 * @return An array of action objects. The actions depend on what kind of logical object has been defined.
	 */
	public static Action[] getContextActionArray(LogicalObjectInterface logicalObject, Root root, Config config,
			Frame frame) {
		if (logicalObject instanceof CILogicalObjectLockableInterface) {
			CILogicalObjectLockableInterface co = (CILogicalObjectLockableInterface) logicalObject;
			List<Action> items = new ArrayList<Action>(0);
			// handle the unlock action
			if (LOHelper.isUnlockEnabled(co)) {
				items.add(new CICommonActionUnlock(co));
			}
			// add metadata delete
			if (null != System.getProperty("sas.crm.allowMetaDeleteAction")) {
				items.add(new CICommonActionMetadataDelete(co));
			}
			// add mark for deployment
			if (isMarkForDeploymentEnabled(co)) {
				items.add(new CICommonActionMarkForDeployment(co, root, config, frame));
			}
			// add generate input data for CI

			if ((null != System.getProperty("sas.crm.allowGenerateInputDataAction"))
					&& (logicalObject instanceof CICampaignGroupLogicalObject)) {
				// handle the generate input data action
				items.add(new CIDebugActionGenerateInputData(co));
			}

			// add Toggle Holdout for CI
			if ((null != System.getProperty("sas.crm.allowChangeHoldoutFailureMode"))
					&& (logicalObject instanceof CICampaignLogicalObject)) {
				// handle the toggle holdout failure mode action
				items.add(new CIDebugActionToggleHoldoutFailureMode(co));
			}

			// add UpdatePositions
			if ((null != System.getProperty("sas.crm.allowUpdateNodePositions"))
					&& (logicalObject instanceof CICampaignLogicalObject)) {
				items.add(new CIDebugActionUpdateNodePositions((CILogicalObjectLockableInterface) logicalObject));
			}

			if (null != System.getProperty("sas.crm.allowDebugHostAction")) {
				items.add(new CICommonActionDebugConnectedHost((CILogicalObjectLockableInterface) logicalObject));
			}

			Action[] actions = items.toArray(new Action[0]);
			return actions;
		} else {
			return new Action[0];
		}

	}

	private boolean allLogicalObjectsAreCILockable(LogicalObjectInterface[] logicalObjects) {
		if (logicalObjects.length == 0) {
			return false;
		}

		for (int i = 0; i < logicalObjects.length; i++) {
			if (!(logicalObjects[i] instanceof CILogicalObjectLockableInterface)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the context actions for a multiple selection of decision campaigns.
	 * 
	 * @param logicalObjects
	 * @param roots
	 * @param config
	 * @param frame
	 * @param type
	 * @return The action array, wrapped with class loading advice.
	 */
	@SuppressWarnings("unchecked")
	public static Action[] getContextActionArray(LogicalObjectInterface[] logicalObjects, Root[] roots, Config config,
			Frame frame, Object type) {

		List<Action> items = new ArrayList<Action>(0);
		List<CILogicalObjectLockableInterface> coList = new ArrayList<CILogicalObjectLockableInterface>();
		boolean actionUnlock = true;
		boolean actionMetadataDelete = false;
		boolean actionMarkForDeployment = true;

		if (type instanceof CIDecisionCampaignType) {

			if (null != System.getProperty("sas.crm.allowMetaDeleteAction")) {
				actionMetadataDelete = true;
			}

			// verify all campaigns are lockable
			if (null != logicalObjects && logicalObjects.length != 0) {
				for (LogicalObjectInterface lo : logicalObjects) {
					if (!actionUnlock && !actionMetadataDelete && !actionMarkForDeployment) {
						break;
					}
					if (!(lo instanceof CILogicalObjectLockableInterface)) {
						actionUnlock = false;
						actionMetadataDelete = false;
						actionMarkForDeployment = false;
						break;
					}
					CILogicalObjectLockableInterface co = (CILogicalObjectLockableInterface) lo;
					if (actionMarkForDeployment) {
						if (!isMarkForDeploymentEnabled(co)) {
							// one item that can't be deployed removes the action
							actionMarkForDeployment = false;
						}
					}
					coList.add(co);
				}
			} else {
				actionUnlock = false;
				actionMetadataDelete = false;
				actionMarkForDeployment = false;
			}

			if (null != coList && !coList.isEmpty()) {
				CILogicalObjectLockableInterface[] ciLOs = new CILogicalObjectLockableInterface[coList.size()];
				int index = 0;
				for (CILogicalObjectLockableInterface ciLOLI : coList) {
					ciLOs[index++] = ciLOLI;
				}
				if (actionUnlock) {
					actionUnlock = isUnlockEnabled(ciLOs[0]);
					// handle the unlock action
					if (actionUnlock) {
						items.add(new CICommonActionUnlock(ciLOs));
					}
				}
				if (actionMetadataDelete) {
					// metadata delete (may be multiselect)
					items.add(new CICommonActionMetadataDelete(ciLOs));
				}
				if (actionMarkForDeployment) {
					items.add(new CICommonActionMarkForDeployment(ciLOs, roots, config, frame));
				}

			}
		}

		// Create array of actions and wrap w/class loading advice
		items = ClassWrapUtilDJP.wrapEntriesWithAdvice(items, new Advice[] { ClassWrapUtilDJP.classLoadingAdvice() });

		Action actions[] = items.toArray(new Action[0]);
		return actions;

	}

	public static String convertMapToString(Map<String, String> bcMap) {

		StringBuilder sb = new StringBuilder(2048);

		if (null != bcMap) {
			if (!bcMap.isEmpty()) {
				for (Map.Entry<String, String> e : bcMap.entrySet()) {
					sb.append(e.getKey());
					sb.append('\n');
					sb.append(e.getValue());
					sb.append('\n');
				}
			}

		}

		return sb.toString();
	}

	public static Map<String, String> convertStringToMap(String buf) {

		Map bcMap = new HashMap<String, String>();
		String[] strArray = buf.split("\n");
		int len = strArray.length;

		for (int i = 0; i < (len - 1);) {
			bcMap.put(strArray[i++], strArray[i++]);
		}
		return bcMap;
	}

	/**
	 * Gets a Diag or Camp logical object
	 * 
	 * @param op
	 * @param omrId
	 * @return
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ServiceException
	 */
	public static LogicalObjectInterface getDiagOrCampLogicalObject(PromotionInterface op, String omrId)
			throws RemoteException, LogicalTypeException, ServiceException {
		return getMetadataLogicalObject(op, omrId, "TransformationActivity");
	}

	/**
	 * Gets a Transformation logical object
	 * 
	 * @param op
	 * @param omrId
	 * @return
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ServiceException
	 */
	public static LogicalObjectInterface getTransformationLogicalObject(PromotionInterface op, String omrId)
			throws RemoteException, LogicalTypeException, ServiceException {
		return getMetadataLogicalObject(op, omrId, "Transformation");
	}

	/**
	 * Gets a Group logical object
	 * 
	 * @param op
	 * @param omrId
	 * @return
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ServiceException
	 */
	public static LogicalObjectInterface getGroupLogicalObject(PromotionInterface op, String omrId)
			throws RemoteException, LogicalTypeException, ServiceException {
		return getMetadataLogicalObject(op, omrId, "Group");
	}

	/**
	 * Gets a logical object of the metadata type provided
	 * 
	 * @param op
	 * @param omrId
	 * @param metaType
	 * @return A LogicalObjectInterface.
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ServiceException
	 */
	public static LogicalObjectInterface getMetadataLogicalObject(PromotionInterface op, String omrId, String metaType)
			throws RemoteException, LogicalTypeException, ServiceException {
		MetadataInterface mi = PromotionUtil.getSmartObject(op, omrId, metaType);
		TypeInterface defType = Factory.getInstance().getTypeInterface(mi.getType());
		LogicalObjectInterface lo = defType.getObjectFactory().createItemFromMetadataObject(
				(Root) mi.getRepositoryEntity());

		return lo;
	}

	/**
	 * Returns a list of LogicalObjectInterface items of the metadata type based on a list of metadata interface objects.
	 * This makes the call to the logical objects factory create method and returns the result as a list.
	 * 
	 * @param op
	 * @param miList
	 * @return A list of metadata logical objects.
	 * @throws RemoteException
	 * @throws LogicalTypeException
	 * @throws ServiceException
	 */
	public static List<LogicalObjectInterface> getMetadataLogicalObjectsFromSmartObjects(PromotionInterface op,
			List<MetadataInterface> miList) throws RemoteException, LogicalTypeException, ServiceException {
		List<LogicalObjectInterface> loList = new ArrayList<LogicalObjectInterface>(0);

		if (null != miList) {
			for (MetadataInterface mi : miList) {
				TypeInterface defType = Factory.getInstance().getTypeInterface(mi.getType());
				LogicalObjectInterface lo = defType.getObjectFactory().createItemFromMetadataObject(
						(Root) mi.getRepositoryEntity());
				if (null != lo) {
					loList.add(lo);
				}
			}
		}

		return loList;
	}

	/**
	 * @param targetPath
	 * @return
	 */
	public static FolderDO folderDOFromPath(String[] targetPath) {
		if (null == targetPath) {
			return null;
		}

		FolderDO rv = null;
		int size = targetPath.length - 1;

		if (size > 0) {
			rv = new FolderDO(targetPath[size]);
			String[] targetParent = new String[size];
			for (int i = 0; i < size; i++) {
				targetParent[i] = targetPath[i];
			}

			rv.setParentFolder(FolderDO.makePath(targetParent));
		} else {
			rv = new FolderDO(targetPath[0]);
		}

		return rv;
	}

	public static void setConfigParameters(LogicalObjectInterface logicalObject, Config config) throws RemoteException {

		if ((null == logicalObject) || (null == config)) {
			return;
		}

		try {
			if (!logicalObject.isRenameAllowed()) {
				config.setEnabled(ConfigGeneralPanel.NAME, false);
			}
		} catch (LogicalTypeException e) {
			UtilGui.displayExceptionError(e);
			config.setEnabled(ConfigGeneralPanel.NAME, false);
		}

	}

	public static LogicalObjectInterface findDefinitionLO(PromotionInterface op, RepositoryInterface repository,
			String id, String name, FolderDO folder, String publicType) throws ApplicationException, RemoteException,
			ServiceException, LogicalTypeException {
		if (null == publicType) {
			throw new IllegalArgumentException("null publicType");
		}

		LogicalObjectInterface rv = null;
		MASmartObjectIOInterface mi = null;
		String omrID = null;

		// first locate by ID
		if (null != id) {
			mi = MAOMRQueries.getMIFromGUID(id, "Group",
					"<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", repository);
			if (null != mi) {
				omrID = mi.getReposId();
				if (null != omrID) {
					rv = getMetadataLogicalObject(op, omrID, "Group");
				}
			}
		}

		// now by name and folder
		if ((null == rv) && (null != name) && (null != folder)) {
			mi = MAOMRQueries.getMIFromNameAndFolder(name, folder, "Group", publicType,
					"<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", repository.getServer());
			if (null != mi) {
				omrID = mi.getReposId();
				if (null != omrID) {
					rv = getMetadataLogicalObject(op, omrID, "Group");
				}
			}
		}

		return rv;
	}

	public static String getMetaTypeFromPublicType(String publicType) {
		if ("CICampaign".equals(publicType)
				|| "CICampaign_Selection".equals(publicType)
				|| "CICampaign_Decision".equals(publicType)
				|| "CICampaign_DecisionTreatment".equals(publicType)
				|| "CIDiagram".equals(publicType)) {
			return "TransformationActivity";
		} else if ("CICellNode".equals(publicType)) {
			return "TransformationStep";
		} else if ("RTDMVariable".equals(publicType)
				|| "RTDMEvent".equals(publicType)) {
			return "Transformation";
		} else {
			return "Group";
		}

	}

	public static void populateBusinessContextDataPaths(ServerInterface serverInterface, Map<String, String> target)
			throws ApplicationException {
		if ((null == serverInterface) || (null == target)) {
			throw new IllegalArgumentException();
		}

		Map<String, String> davMap = getMapOfBusinessContextPaths(getRepositoryForPath("Products/SAS Customer Intelligence/Business Contexts"));
		if (null != davMap) {
			target.putAll(davMap);
		}
	}

	public static BCData getBCForPath(String path, Log logger, Map<String, String> pathMap) throws ApplicationException {
		if (null == path) {
			return null;
		}

		path = makeAbsolutePath(path);

		RepositoryInterface repository = getRepositoryForPath(path);
		if (null == pathMap) {
			pathMap = new HashMap<String, String>();
		}

		if (pathMap.isEmpty()) {
			try {
				populateBusinessContextDataPaths(repository.getServer(), pathMap);
			} catch (ServiceException se) {
				throw new ApplicationException(se);
			} catch (RemoteException re) {
				throw new ApplicationException(re);
			}
		}

		BCData rv = new BCData();
		String bcName = null;

		for (Map.Entry<String, String> entry : pathMap.entrySet()) {
			String bcPath = entry.getKey();
			bcPath = makeAbsolutePath(bcPath);

			// try to locate the query path in the business context path
			if (pathIsInTree(path, bcPath)) {
				rv.absolutePath = bcPath;
				bcName = entry.getValue();
				break;
			}
		}

		if (null == bcName) {
			return null;
		}

		if ("<Hidden>".equals(bcName)) {
			// hidden business contexts are not loaded
			return rv;
		}

		String pSession = null;
		try {

			BusinessContextServiceImpl impl = new BusinessContextServiceImpl();
			OmrSearch bcsearch = new OmrSearch("Group", "CIBusinessContextRecord");
			bcsearch.equals("Name", bcName);
			List<MetadataInterface> milist = bcsearch.execute(true);
			/*
			 * in the event of an empty business context, don't blow up
			 */

			if ((null == milist) || (milist.isEmpty())) {
				return null;
			}

			List<TextStore> notes = ((Root) milist.get(0).getRepositoryEntity()).getNotes();
			if (notes.isEmpty()) {
				return null;
			}

			String uid = NoteUtil.getValue("uid", notes.get(0).getStoredText());
			BusinessContextRecord bcr = (BusinessContextRecord) ((BusinessContextService) impl).load(uid, true);
			if (null == bcr) {
				return rv;
			}
			BusinessContextDO bcdo = (BusinessContextDO) BusinessContextDOConverter.create(bcr,
					BusinessContextDO.class);
			if (null != bcdo) {
				rv.loadableDO = bcdo;
			}

		} catch (Exception e) {
			if (null != logger) {
				logger.error(e.getMessage(), e);
			}
		}

		return rv;
	}

	public static String makeAbsolutePath(String path) {
		if ((path.charAt(0) == '\\') || (path.charAt(0) == '/')) {
			path = path.substring(1);
		}

		path = path.replace('\\', '/');

		return path;
	}

	public static String getAbsolutePathFor(String[] importTargetPath) {
		return getAbsolutePathFor(importTargetPath, -1);
	}

	public static String getAbsolutePathFor(String[] importTargetPath, int numElements) {
		if ((null == importTargetPath) || (0 == importTargetPath.length)) {
			return null;
		}

		int i = 0;
		StringBuilder rv = new StringBuilder(1024);
		for (String segment : importTargetPath) {
			if ((-1 != numElements) && (i >= numElements)) {
				break;
			}
			i++;

			if (rv.length() > 0) {
				rv.append('/');
			}

			rv.append(segment);
		}

		return rv.toString();
	}

	/**
	 * The assumption here is: queryPath starts at repository, rootPath starts with repository too
	 * 
	 * @param queryPath
	 * @param rootPath
	 * @return boolean
	 */
	public static boolean pathIsInTree(String queryPath, String rootPath) {
		if ((null == queryPath) || (null == rootPath)) {
			return false;
		}

		// first simple cases
		if (queryPath.equals(rootPath)) {
			return true;
		}

		// queryPath has to be longer to be inside rootPath
		if (queryPath.length() <= rootPath.length()) {
			return false;
		}

		if (queryPath.startsWith(rootPath)) {
			// possible case. make sure it is at a tree boundary
			if (queryPath.charAt(rootPath.length()) == '/') {
				return true;
			}
		}

		return false;
	}

	public static RepositoryInterface getRepositoryForPath(String absolutePath) throws ApplicationException {
		try {
			UserContextInterface userContext = UtilPlatformServices.getUserContext();
			List<ServerInterface> servers = userContext.getServers();

			for (ServerInterface server : servers) {

				List<RepositoryInterface> repos = server.getRepositories(true);

				for (RepositoryInterface repo : repos) {
					// match the path against the root folder names
					List<FolderInterface> folders = repo.getRootFolders();
					for (FolderInterface folder : folders) {
						if (pathIsInTree(absolutePath, folder.getName())) {
							return repo;
						}

					}

				}
			}

		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}

		return null;
	}

	public static Field findReflectFieldByValue(Class c, Object o, Object fieldValue)
			throws IllegalArgumentException, IllegalAccessException {
		if (o == null)
			return null;

		Field[] fields = c.getDeclaredFields();
		if (null != fields) {
			for (Field field : fields) {
				field.setAccessible(true);
				// we are going for same instance here, so ==
				if (field.get(o) == fieldValue) {
					return field;
				}

			}
		}

		return null;

	}

	/**
	 * Gets a flag to determine if the debug commands are enabled.
	 * 
	 * @return True for enabled.
	 */
	public static boolean areDebugCommandEnabled() {
		return (System.getProperties().get(SYSPROP_DEBUGCOMMANDS) != null);
	}

	/**
	 * Queries property to see if the icon is enabled.
	 * 
	 * @param property
	 * @return True for enabled.
	 */
	public static boolean isDebugIconEnabled(String property) {
		return (System.getProperties().get(property) != null);
	}

	/**
	 * Gets a flag to indicate whether the logical object should check for group membership in addition to other
	 * permissions.
	 * 
	 * @return
	 */
	public static boolean isPre64LogicalObjectSecurityChecking() {
		boolean rv = Boolean.getBoolean(SYSPROP_PRE64_LO_SECURITY_CHECKING);
		return rv;
	}

	public static String utilCorrectInfoMapURL(String URL) {
		// Change old servers to metaserver
		PathUrl url = new PathUrl(URL);
		if (!"METASERVER".equals(url.getRepository())) {
			url.setRepository("METASERVER");
			URL = url.toString();
		}
		return URL;
	}

	public static void validatePromotionAllowed(ExportOperationInterface operation, List<? extends CIExportItem> objects)
			throws MdException {

		try {
			// ensure user rights - only check on paste
			if (CIImportListener.isAnyPaste(operation.getPromotionType())) {
				boolean throwError = false;
				for (CIExportItem item : objects) {

					CILockableLogicalObject lo = item.getLogicalObject();

					if (null == lo) {
						continue;
					}
					MetadataInterface mi = lo.getSmartObject();

					if (null == mi) {
						continue;
					}

					if (!mi.isAuthorized("WriteMetadata")) {
						// no metadata permissions
						Object[] args = { item.getName() };
						String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt", args);
						operation.getLogger().error(message);
						throwError = true;

					}
				}
				if (throwError) {
					throw new MdException(CILogicalObjectResources.getNoMetadataPermissions());
				}
			}
			// if exporting, check EVERYTHING before failing
			boolean stopExport = false;
			String invalidItems = "\n";
			for (CIExportItem item : objects) {

				CILockableLogicalObject lo = item.getLogicalObject();

				// all good if note exists AND we are fully imported
				if (lo.hasSanityNoteId() && !lo.isPartiallyImported()) {
					continue;
				}
				String path = "";
				String[] srcPath = item.getSourcePath();
				if (null != srcPath) {
					path = LOHelper.getAbsolutePathFor(srcPath) + "/";
				}
				if (!path.startsWith("/")) {
					path = "/" + path;
				}

				String[] args = { path + item.getName(),
						item.getTypeInterface().getDisplayType() };
				String message = CILogicalObjectResources.getResource("CIEL.NotReady.fmt.txt", args);
				operation.getLogger().error(message);
				invalidItems = invalidItems + "\n" + item.getName();
				stopExport = true;

			}
			if (stopExport) {
				boolean checkNoExecute = true;

				// see if batch process and if -noexecute present, do not throw exception
				if (operation.isBatchProcess()) {
					String cmdLine = System.getProperty("sun.java.command");
					if (null != cmdLine) {
						String[] cmdArgs = cmdLine.split(" ");
						for (String cmdArg : cmdArgs) {
							if (cmdArg.equals("-noexecute")) {
								// no execute on what might be an illegal object, OK. Drop out
								checkNoExecute = false;
								break;
							}
						}

					}
				}
				if (checkNoExecute) {

					throw new MdException(CILogicalObjectResources.getResource("CIEL.NotReady.txt") + invalidItems);
				} else {
					String message = CILogicalObjectResources.getResource("CIEL.NoExecute.NotReady.txt");
					operation.getLogger().info(message);
				}
			}

		} catch (MdException e) {
			throw e;
		} catch (Exception e) {
			throw new MdException(e);
		}

	}

	protected static void fixAllMetadataNoteIDS() {
		try {
			StringBuilder incompleteItems = new StringBuilder(10 * 1024);

			UserContextInterface userContext = UtilPlatformServices.getUserContext();
			List<ServerInterface> servers = userContext.getServers();

			List<RepositoryInterface> repos = new ArrayList<RepositoryInterface>();
			for (ServerInterface server : servers) {
				repos.addAll(server.getRepositories(true));
			}

			String[] types = { "TransformationActivity", "Group", "Transformation" };
			long count = 0;
			long unfixCount = 0;
			StopWatch sw = new StopWatch();
			sw.start();
			for (String type : types) {
				// Fix note ID for all CI objects of this type
				MAPublicObjectTypeFilter filter = new MAPublicObjectTypeFilter(null, type, "CI");
				filter.setPublicTypeOperator("=:");
				// search each repository once
				Set<RepositoryInterface> searchedRepos = new HashSet<RepositoryInterface>();
				for (RepositoryInterface repo : repos) {
					if (searchedRepos.contains(repo)) {
						continue;
					}
					searchedRepos.add(repo);

					List<MASmartObjectIOInterface> objects = repo.search(filter);
					for (MASmartObjectIOInterface maso : objects) {
						TypeInterface defType = Factory.getInstance().getTypeInterface(maso.getType());
						LogicalObjectInterface lo = defType.getObjectFactory().createItemFromMetadataObject(
								(Root) maso.getRepositoryEntity());

						if (lo instanceof CILockableLogicalObject) {
							CILockableLogicalObject cilo = (CILockableLogicalObject) lo;
							// if no note, fix partial import/fully import object to cause note to be written
							if (!cilo.hasSanityNoteId()) {
								cilo.markFullyImported();
								if (cilo.hasSanityNoteId()) {
									count++;

								} else {
									unfixCount++;
								}
							}
						}

					}
				}

			}
			sw.stop();
			incompleteItems.append(count + " items fixed.\n");
			incompleteItems.append(unfixCount + " items could not be fixed.\n");
			incompleteItems.append("Operation completed in " + sw.toString() + "\n");

			UtilGui.displayWarning(incompleteItems.toString());
		} catch (Exception e) {
			UtilGui.displayExceptionError(e);
		}
	}

	public static List resetTestCaseResults(List testCases, String importVersion) throws ApplicationException {
		if (null == importVersion) {
			importVersion = "5.3";
		}

		if (null != testCases) {
			int testCasesSize = testCases.size();
			for (int i = 0; i < testCasesSize; i++) {
				TestCaseDO testCaseDO = (TestCaseDO) testCases.get(i);
				testCaseDO.setLastRunDate(null);
				testCaseDO.setLastRunBy("");
				testCaseDO.setReturnedType("reply");
				List replyVars = testCaseDO.getReplyVars();
				List newReplyVars = new ArrayList();
				int replyVarsSize = replyVars.size();
				for (int j = 0; j < replyVarsSize; j++) {
					IBVariableDO ibVariableDO = (IBVariableDO) replyVars.get(j);
					if (importVersion.equals("5.3") && (null == ibVariableDO.getExpectedValue())) {
						continue;
					}
					ibVariableDO.setValue(null);
					newReplyVars.add(ibVariableDO);
				}
				testCaseDO.setReplyVars(newReplyVars);
				testCaseDO.setResults(new TestCaseResultsDO());
			}
		}
		return testCases;
	}

	public static List resetBatchSimulationResults(List batchSimulations, String importVersion)
			throws ApplicationException {
		if (null == importVersion) {
			importVersion = "5.3";
		}
		if (null != batchSimulations) {
			int batchSimulationsSize = batchSimulations.size();
			for (int i = 0; i < batchSimulationsSize; i++) {
				TestBatchJobDO batchJobDO = (TestBatchJobDO) batchSimulations.get(i);
				batchJobDO.setLastRunStatus(0);
				batchJobDO.setLastRunBy("");
				batchJobDO.setLastRunDate((Date) null);
				batchJobDO.setLastRunTotalRecordsIn(0L);
				batchJobDO.setLastRunTotalRecordsOut(0L);
			}
		}
		return batchSimulations;
	}

	public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath, String logicalType)
			throws ServiceException, RemoteException {
		if (null != logicalType) {
			absolutePath = absolutePath + '(' + logicalType + ')';
		}

		return PathUrl.newPathUrlFromAbsolutePath(server, absolutePath);
	}

	public static MdObjectStore getObjectStore(Root root) throws LogicalTypeException {
		try {
			Tree tree = getTree(root);
			MdObjectStore store = (MdObjectStore) tree.getObjectStore();
			return store;
		} catch (RemoteException e) {
			throw new LogicalTypeException(e);
		}
	}

	public static void refreshFolder(Root root, MdObjectStore store, boolean deleted) throws LogicalTypeException {
		try {
			Tree tree = getTree(root);
			store.refreshObjectFromServer(tree, false, true, true);

			Map objectMap = new HashMap();
			objectMap.put(root.getFQID(), root.getCMetadataType());

			MdFactory factory = (MdFactory) store.getFactory();
			if (deleted) {
				factory.fireMdObjectsDeleted(new MdFactoryEvent(factory, objectMap));
			} else {
				factory.fireMdObjectsModified(new MdFactoryEvent(factory, objectMap));
			}
		} catch (RemoteException e) {
			throw new LogicalTypeException(e);
		} catch (MdException e) {
			throw new LogicalTypeException(e);
		}
	}

	public static Tree getTree(Root root) throws LogicalTypeException {
		Tree tree = null;

		try {
			List trees = root.getTrees();
			if ((null != trees) && (trees.size() > 0)) {
				tree = (Tree) trees.get(0);
			}
		} catch (RemoteException e) {
			throw new LogicalTypeException(e);
		} catch (MdException e) {
			throw new LogicalTypeException(e);
		}

		return tree;
	}

	public static void applySubstitutions(BaseDO defDO, PropertyMap map, String nestedName)
			throws ApplicationException {
		List substProps = DOHelper.getPropInfoForSubstitutionProperties(defDO.getClass());
		Iterator itProps = substProps.iterator();
		while (itProps.hasNext()) {
			PropInfo propInfo = (PropInfo) itProps.next();
			String propName = propInfo.getName();
			// if we have a suffix, update the property name to include the suffix
			String substSuffix = propInfo.getSubstitutionSuffix();
			if (null != substSuffix && substSuffix.length() > 0) {
				propName = propName + "." + substSuffix;
			}
			// first check on the plain name
			if (map.containsProperty(propName)) {
				String propVal = (String) DOHelper.getPropValue(defDO, propInfo.getName());
				String newPropVal = map.getProperty(propName);
				if (!propVal.equals(newPropVal)) {
					DOHelper.setPropValue(defDO, propInfo.getName(), newPropVal);
				}
			} else {
				// otherwise, try again with nestedName
				propName = nestedName + "." + propName;
				if (map.containsProperty(propName)) {
					String propVal = (String) DOHelper.getPropValue(defDO, propInfo.getName());
					String newPropVal = map.getProperty(propName);
					if (!propVal.equals(newPropVal)) {
						DOHelper.setPropValue(defDO, propInfo.getName(), newPropVal);
					}
				}
			}
		}

	}

	public static void fixupSubstitutions(PropertyMap pMap, List<SubstitutionInterface> substList) {

		if ((null == pMap) || (null == substList)) {
			return;
		}

		// for each property, if subst
		PropertyMap newMap = new PropertyMap();
		Iterator itSubst = substList.iterator();
		while (itSubst.hasNext()) {
			Substitution subst = (Substitution) itSubst.next();
			// only fixup on non-equal source and target
			if (!subst.getSourceValue().equals(subst.getTargetValue())) {
				// walk properties and replace
				Iterator itProp = pMap.getPropertyIterator();
				while (itProp.hasNext()) {
					String propName = (String) itProp.next();
					String propVal = pMap.getProperty(propName);
					// only consider if the name contains the subst name
					if (propName.contains(subst.getSubstitutionType().getSubstitutionTypeName())) {
						if (propVal.equals(subst.getSourceValue())) {
							propVal = subst.getTargetValue();
							newMap.setProperty(propName, propVal);
						}
					}

				}
			}
		}

		// walk new properties and apply to pMap
		Iterator itProp = newMap.getPropertyIterator();
		while (itProp.hasNext()) {
			String propName = (String) itProp.next();
			String propVal = newMap.getProperty(propName);
			pMap.removeProperty(propName);
			pMap.setProperty(propName, propVal);
		}

	}

	public static void putExportDefinitionPathLibSubstitution(ImportOperationInterface op, SubstitutionInterface subst) {
		List<SubstitutionInterface> substList = getExportDefinitionPathLibSubstitutionList(op);
		if (substList.contains(subst)) {
			substList.remove(subst);
		}

		substList.add(subst);
	}

	public static List<SubstitutionInterface> getExportDefinitionPathLibSubstitutionList(ImportOperationInterface op) {
		synchronized (op) {
			List<SubstitutionInterface> rv = (List<SubstitutionInterface>) op
					.getObjectFromCache(CI_EXPDEFPATHLIB_SUBST_LIST);
			if (null == rv) {
				rv = new ArrayList<SubstitutionInterface>();
				op.addObjectToCache(CI_EXPDEFPATHLIB_SUBST_LIST, rv);
			}

			return rv;
		}
	}

	/**
	 * exportPathExists
	 * <p>
	 * This method checks a path on a server for existence as a folder or a library.
	 * 
	 * @param server
	 *            The server to check the path
	 * @param destination
	 *            The path to check
	 * @return boolean True if found, false if not.
	 * @throws ApplicationException
	 */
	public static boolean exportPathExists(ServerInterface server, String destination) throws ApplicationException {
		int typeNotKnown = -997;
		return exportPathExists(server, destination, -1);
	}

	/**
	 * exportPathExists
	 * <p>
	 * This method checks a path on a server for existence, type can be used as a hint for the path type to check.
	 * 
	 * @param server
	 *            The server to check the path
	 * @param destination
	 *            The path to check
	 * @param type
	 *            A hint about what the path is expected to point to.
	 * 
	 * @return boolean True if found, false if not.
	 * @throws ApplicationException
	 */
	public static boolean exportPathExists(ServerInterface server, String destination, int type)
			throws ApplicationException {

		LOHelper instance = new LOHelper();
		boolean exists = instance.doesExportPathExist(server, destination, type);

		return exists;
	}

	private boolean doesExportPathExist(ServerInterface server, String path, int type) throws ApplicationException {

		boolean exists = false;
		List<String> searchTypes = new ArrayList<String>();

		// Determine what to search for, folder, library or both.
		switch (type) {
		case 2:
		case 4:
		case 6:
		case 7:
			searchTypes.add("DIR");
			break;
		case 3:
		case 5:
		case 8:
			searchTypes.add("LIBRARY");
			break;
		default:
			searchTypes.add("DIR");
			searchTypes.add("LIBRARY");
			break;
		}

		MAPathExistsStoredProcess pathExistsSTP = null;
		for (String searchType : searchTypes) {
			if (pathExistsSTP == null) {
				pathExistsSTP = new MAPathExistsStoredProcess(server);
			}
			exists = pathExistsSTP.pathExists(path, searchType);
			if (exists) {
				break;
			}
		}

		return exists;
	}

	public static void putDecisionProcessLibSubstitution(ImportOperationInterface op, SubstitutionInterface subst) {
		List<SubstitutionInterface> substList = getDecisionProcessLibSubstitutionList(op);
		if (substList.contains(subst)) {
			substList.remove(subst);
		}

		substList.add(subst);
	}

	public static List<SubstitutionInterface> getDecisionProcessLibSubstitutionList(ImportOperationInterface op) {
		synchronized (op) {
			List<SubstitutionInterface> rv = (List<SubstitutionInterface>) op
					.getObjectFromCache(CI_DECPROCLIB_SUBST_LIST);
			if (null == rv) {
				rv = new ArrayList<SubstitutionInterface>();
				op.addObjectToCache(CI_DECPROCLIB_SUBST_LIST, rv);
			}

			return rv;
		}
	}

	public static boolean libExists(ServerInterface server, String lib) throws ApplicationException {
		// first, try to locate the library in metadata
		boolean exists = false;
		FolderInterface defFolder = OMRFolderUtil.getOMRFolderInterface(server,
				"System\\Applications\\SAS Customer Intelligence");
		try {

			RepositoryInterface defRepository = defFolder.getRepository();
			Filter filter = new Filter();
			filter.setType("SASLibrary");
			filter.setName(lib);
			List libList = defRepository.search(filter);
			Iterator iter = libList.iterator();

			if (iter.hasNext()) {
				SASLibraryInterface slib = (SASLibraryInterface) iter.next();
				if (null != slib) {
					exists = true;
				}
			}
		} catch (RemoteException e) {
			// don't report this exception, just fall out and check the path.
		} catch (ServiceException e) {
			// don't report this exception, just fall out and check the path.
		}

		// if we found the library in metadata, drop out.
		if (!exists) {
			// Could not find by library name, so continue the search by path
			LOHelper instance = new LOHelper();
			exists = instance.doesLibExist(server, lib);
		}

		return exists;
	}

	private boolean doesLibExist(ServerInterface server, String lib) throws ApplicationException {
		boolean exists = false;
		MAPathExistsStoredProcess pathExistsSTP = new MAPathExistsStoredProcess(server);
		exists = pathExistsSTP.pathExists(lib, "LIBRARY");

		return exists;
	}

	public static boolean addCISystemVersionToProperties(ExportOperationInterface operation) {
		boolean rv = false;

		// check if System Property (to simulate older version for testing)
		// ex. -DCIExportPackageSystemVersion="5.3"
		PromotionPropertiesFile propFile = operation.getPropertiesFile();
		if (null != propFile && !propFile.containsKey("CISystemVersion")) {
			String ciExportPackageSystemVersion = System.getProperty("CIExportPackageSystemVersion");
			// hidden system property to simulate previous version imports for testing, ex 5.3, 6.1, etc
			if (null == ciExportPackageSystemVersion) {
				ciExportPackageSystemVersion = System.getenv("CIExportPackageSystemVersion");

			}
			if (null == ciExportPackageSystemVersion) {
				// use the latest version known to the data objects
				BaseDO baseDO = new AudienceDO();

				ciExportPackageSystemVersion = baseDO.getLatestVersionNumber();
			}

			propFile.addProperty("CISystemVersion", ciExportPackageSystemVersion);
			rv = true;
			Log exportLogger = operation.getLogger();
			Object[] args = { ciExportPackageSystemVersion };
			String message = CILogicalObjectResources.getResource("CIGEN.SystemVersion.fmt.txt", args);
			exportLogger.info(message);
		}

		return rv;
	}

	public static boolean addCIObjectVersionToContent(String objectID, ExportOperationInterface operation,
			CILockableLogicalObject ciLogicalObject) throws TransportException, IOException, ApplicationException {
		boolean rv = false;

		ContentHandlerInterface contentHandler = operation.getContentHandler();
		if (null != objectID && null != contentHandler) {

			// Object Version
			String objectVersion = ciLogicalObject.getMAVersion();
			StringReader sr = new StringReader(objectVersion);
			contentHandler.addTextContent(objectID, "CIObjectVersion", sr);
			sr.close();
			rv = true;
			Log exportLogger = operation.getLogger();
			Object[] args = { ciLogicalObject.getName(), objectVersion };
			String message = CILogicalObjectResources.getResource("CIGEN.ObjectVersion.fmt.txt", args);
			exportLogger.info(message);
		}

		return rv;
	}

	public static String getCISystemVersionFromProperties(PromotionPropertiesFile propFile) {
		// check if System Property (to simulate older version for testing)
		// ex. -DCIImportPackageSystemVersion="5.3"
		String rv = "5.3";

		// hidden system property to simulate previous version imports for testing, ex 5.3, 6.1, etc
		String ciImportPackageSystemVersion = System.getProperty("CIImportPackageSystemVersion");

		if (null == ciImportPackageSystemVersion) {
			ciImportPackageSystemVersion = System.getenv("CIImportPackageSystemVersion");
		}

		if (null != ciImportPackageSystemVersion) {
			// simulate importing of previous versions by changing the version number indicator
			rv = ciImportPackageSystemVersion;
		} else if (null != propFile) {
			if (propFile.containsKey("CISystemVersion")) {
				rv = propFile.getProperty("CISystemVersion");
			}
		}

		return rv;
	}

	public static String logCISystemVersion(PromotionInterface operation) {

		String rv = (String) operation.getObjectFromCache("CIImportListener.PackageSystemVersion");

		if (null == rv) {
			// not cached, calculate from the properties file
			PromotionPropertiesFile propFile = operation.getPropertiesFile();

			rv = getCISystemVersionFromProperties(propFile);

		}

		if (null == operation.getObjectFromCache("CIImportListener.PackageSystemVersionLogged")) {
			operation.addObjectToCache("CIImportListener.PackageSystemVersionLogged", true);
			Log logger = operation.getLogger();
			Object[] args = { rv };
			String message = CILogicalObjectResources.getResource("CIGEN.SystemVersion.fmt.txt", args);
			logger.info(message);
		}

		return rv;
	}

	public static boolean isPackageFromLaterCISystemVersion(ImportOperationInterface operation,
			ProblemReport problemReport) {
		boolean rv = false;

		PromotionPropertiesFile propFile = operation.getPropertiesFile();
		BaseDO baseDO = new AudienceDO();
		String sysVersion = baseDO.getLatestVersionNumber();

		String pkgVersion = getCISystemVersionFromProperties(propFile);
		baseDO.setVersionNumber(pkgVersion);

		boolean isPrev = baseDO.isPreviousTo(sysVersion);

		if (!isPrev && !sysVersion.equals(pkgVersion)) {

			String errorMsg = CILogicalObjectResources.getResource("CIIL.InvalidPackageVersion.fmt.txt", new String[] {
					pkgVersion, sysVersion });
			MAProblem maProblem = new MAProblem("userException", errorMsg);
			List<MAProblem> maProblemList = new ArrayList<MAProblem>();
			maProblemList.add(maProblem);
			problemReport.setProblemList(maProblemList);

			rv = true;
		}

		return rv;
	}

	/**
	 * This method checks the cisystemversion migration property against the supported list of migrations.
	 * 
	 * @param propFile
	 * @return boolean true if the version is less than 6.1
	 */

	public static boolean isVersionLessThan61(PromotionPropertiesFile propFile) {
		String pkgVersion = getCISystemVersionFromProperties(propFile);
		String[] parts = pkgVersion.split("\\.");
		if (null != parts && null != parts[0]) {
			int majorRelease = Integer.parseInt(parts[0]);
			if (majorRelease < 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method checks the cisystemversion migration property against the supported list of migrations.
	 * 
	 * @param propFile
	 * @param version
	 * @return boolean true if the version is less than the version passed in
	 */

	public static boolean isVersionLessThanMajorMinor(PromotionPropertiesFile propFile, String version) {
		String pkgVersion = getCISystemVersionFromProperties(propFile);
		if (null == version || null == propFile) {
			return false;
		}
		String[] majorMinorParts = version.split("\\.");
		if (null == majorMinorParts || majorMinorParts.length < 2) {
			return false;
		}
		int major = Integer.parseInt(majorMinorParts[0]);
		int minor = Integer.parseInt(majorMinorParts[1]) * 10;

		String[] parts = pkgVersion.split("\\.");
		if (null != parts && null != parts[0]) {
			int majorRelease = Integer.parseInt(parts[0]);
			if (majorRelease < major) {
				return true;
			}
			if (parts.length > 1 && null != parts[1]) {
				int minorRelease = Integer.parseInt(parts[1]);
				if (minorRelease < 10) {
					minorRelease = minorRelease * 10;
				}
				if (majorRelease == major && minorRelease < minor) {
					return true;
				}
			}
		}
		return false;
	}

	public static void replaceInMAPO(MAPO mapo, Map<String, String> replacementMap, CIPromotionLog importLogger)
			throws ApplicationException {
		replaceInMAPO(mapo, replacementMap, importLogger, null, false);
	}

	@SuppressWarnings("unchecked")
	public static void replaceInMAPO(MAPO mapo, Map<String, String> replacementMap, CIPromotionLog importLogger,
			Pattern mapoFilter, boolean isSubStringReplacement) throws ApplicationException {

		boolean okToProcess = false;

		// check if we should be processing this mapo
		if (null == mapoFilter) {
			// everything processed
			okToProcess = true;
		} else {
			Matcher matcher = mapoFilter.matcher(mapo.getClassName());
			if (matcher.find()) {
				okToProcess = true;
			}
		}

		// Attempt to replace all string values in the replacement map
		Map<String, Object> allProps = mapo.getProperties();
		if (null == allProps) {
			return;
		}
		Set<Map.Entry<String, Object>> mapoSet = allProps.entrySet();
		Iterator mapoIter = mapoSet.iterator();
		while (mapoIter.hasNext()) {
			Object next = mapoIter.next();
			Map.Entry<String, Object> mapoProp = (Map.Entry<String, Object>) next;
			Object objVal = mapoProp.getValue();
			if (objVal instanceof String) {
				if (isSubStringReplacement && okToProcess) {
					// get the replacement key and value
					String sVal = (String) objVal;
					for (Map.Entry<String, String> replacementEntry : replacementMap.entrySet()) {
						String oldVal = replacementEntry.getKey();
						String newVal = replacementEntry.getValue();
						if (sVal.contains(oldVal)) {
							String newPropVal = sVal.replace(oldVal, newVal);
							mapoProp.setValue(newPropVal);
							sVal = newPropVal;
						}
					}
				} else {
					String sVal = (String) objVal;
					String keyToUse = getKeyIgnoreQualifier(replacementMap, sVal);
					String mapoVal = replacementMap.get(keyToUse);
					if (mapoVal == null) {
						if (replacementMap.containsKey(keyToUse)) {
							mapoProp.setValue(null);
						}
					} else {
						mapoProp.setValue(mapoVal);
					}
				}
			} else if (objVal instanceof MAPO) {
				replaceInMAPO((MAPO) objVal, replacementMap, importLogger, mapoFilter, isSubStringReplacement);
			} else if (objVal instanceof List) {
				List targetList = (List) objVal;
				ListIterator iter = targetList.listIterator();
				while (iter.hasNext()) {
					Object o = iter.next();
					if (o instanceof MAPO) {
						replaceInMAPO((MAPO) o, replacementMap, importLogger, mapoFilter, isSubStringReplacement);
					} else if (o instanceof String) {
						String value = (String) o;
						String target = replacementMap.get(value);
						if (null == target) {
							// check if we are mapping to null
							if (replacementMap.containsKey(value)) {
								iter.set(null);
							}
						} else {
							iter.set(target);
						}
					}
				}
			}
		}
	}

	public static String logApplicationException(boolean emitError, CILogger log, ApplicationException e) {

		String message = null;
		if (null != e.getProblemReport() && ProblemReport.hasProblems(e.getProblemReport())) {
			StringBuffer builder = new StringBuffer(1024);
			List<String> problems = ErrorCodeHelper.getErrorMessage(e.getProblemReport());
			for (String p : problems) {
				builder.append(p);
				builder.append('\n');
			}
			message = builder.toString();
		} else {
			message = e.getLocalizedMessage();
		}

		if (null != log) {
			if (emitError) {
				log.error(message);
			} else {
				log.debug(message);
			}
		}

		return message;
	}

	public static void addItemListToExportItem(List<String> itemList, DefaultExportItem expItem, String contentKey)
			throws TransportException, IOException {
		StringBuilder strBuf = new StringBuilder(1024);

		for (String item : itemList) {
			strBuf.append(item);
			strBuf.append('\n');
		}

		if (strBuf.length() > 0) {
			Reader reader = new StringReader(strBuf.toString());
			expItem.getExportOperation().getContentHandler()
					.addTextContent(expItem.getID(), contentKey, reader);
			reader.close();
		}
	}

	public static void addItemListToExportItem(Map<String, String> itemMap, DefaultExportItem expItem, String contentKey)
			throws TransportException, IOException {
		StringBuilder strBuf = new StringBuilder(1024);

		if (null != itemMap && !itemMap.isEmpty()) {
			for (Map.Entry<String, String> e : itemMap.entrySet()) {
				String key = e.getKey();
				if ((null != key) && (!key.isEmpty())) {
					strBuf.append(key);
					strBuf.append('=');
					String value = e.getValue();
					if (null != value) {
						strBuf.append(value);
					}
					strBuf.append('\n');
				}

			}
		}

		if (strBuf.length() > 0) {
			Reader reader = new StringReader(strBuf.toString());
			expItem.getExportOperation().getContentHandler()
					.addTextContent(expItem.getID(), contentKey, reader);
			reader.close();
		}
	}

	public static List<String> getItemListFromImportItem(DefaultImportItem impItem, String contentKey)
			throws TransportException, IOException {
		List<String> rv = new ArrayList<String>();

		Map<String, Reader> content = impItem.getImportOperation().getContentHandler()
				.getTextContent(impItem.getID());
		Reader reader = content.get(contentKey);
		if (null != reader) {
			BufferedReader ir = new BufferedReader(reader);
			if (null != ir) {
				String line = null;
				while ((line = ir.readLine()) != null) {
					rv.add(line);
				}
				ir.close();
			}

			reader.close();
		}

		return rv;
	}

	public static Map<String, String> removeQualifiersFromIDs(Map<String, String> qualifiedMap) {
		Map<String, String> rv = new HashMap<String, String>();
		if (null == qualifiedMap) {
			return rv;
		}
		for (Map.Entry<String, String> entry : (qualifiedMap).entrySet()) {
			rv.put(removeQualifierFromID(entry.getKey()), removeQualifierFromID(entry.getValue()));
		}
		return rv;
	}

	// remove the desc. Note that the 64 bit hex IDs have a '-' in them, so it isn't safe to use
	// calculation based on available. Look for the '.' desc, and remove up to and including that
	public static String removeQualifierFromID(String id) {
		String rv = id;

		int idx = id.indexOf("."); // find desc delimiter, if success, +=1
		if (idx != -1) {
			idx++;
			rv = id.substring(idx);
		}

		return rv;
	}

	public static String getQualifierFromID(String id) {
		String rv = "";
		// Look for the '.' desc, and keep up to and including that
		int idx = id.indexOf("."); // find desc delimiter, if success, +=1
		if (idx != -1) {
			idx++;
			rv = id.substring(0, idx);
		}
		return rv;
	}

	// remove duplicates keeping the order of the list
	public static List<String> deduplicateList(List<String> idList) {
		List<String> rv = new ArrayList<String>();
		if (null == idList) {
			return rv;
		}

		for (String entry : idList) {
			if (!rv.contains(entry)) {
				rv.add(entry);
			}
		}
		return rv;
	}

	/**
	 * Check if we have any problems.
	 * 
	 * @param report
	 *            The problem report to verify
	 * @return true if we have problems to report
	 */
	public static boolean hasProblems(ProblemReport report) {
		return (report != null && report.getProblemList() != null && !report.getProblemList().isEmpty());
	}

	/**
	 * Shows the problem report, if any.
	 * 
	 * @param report
	 *            The report to check and show non-null and non-zero length errors.
	 * @param objectName
	 *            An object name in which the problem report was generated (used for informational text in the report).
	 */
	public static void showProblemReport(ProblemReport report, String objectName) {
		if (!hasProblems(report)) {
			// no errors or reports to display
			return;
		}

		// filter message for non-null and non-zero length names
		if ((null == objectName) || (0 == objectName.length())) {
			objectName = "";
		} else {
			objectName = (" - " + objectName); // use the passed in name
		}

		String title = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt")
				+ objectName;
		String message = report.getProblemsText();
		UtilGui.displayWarning(title + "\n" + message);
	}

	public static void dumpMAPO(MAPO mapo, CIPromotionLog importLogger, int indent) throws ApplicationException {

		// Log all properties of the mapo
		Map<String, Object> allProps = mapo.getProperties();
		if (null == allProps) {
			return;
		}

		sysOut("MAPO: " + mapo.getClassName(), importLogger, indent);
		indent += 2;
		Set<Map.Entry<String, Object>> mapoSet = allProps.entrySet();
		Iterator mapoIter = mapoSet.iterator();
		while (mapoIter.hasNext()) {
			Map.Entry<String, Object> mapoProp = (Map.Entry<String, Object>) mapoIter.next();
			String objKey = mapoProp.getKey();
			Object objVal = mapoProp.getValue();
			if (objVal instanceof MAPO) {
				dumpMAPO((MAPO) objVal, importLogger, indent);
			} else if (objVal instanceof List) {
				dumpList(objKey, (List) objVal, importLogger, indent);
			} else if (objVal instanceof Map) {
				dumpMap(objKey, (Map) objVal, importLogger, indent);
			} else {
				sysOutKeyVal(objKey, objVal, importLogger, indent);
			}
		}
	}

	public static void dumpList(String listName, List list, CIPromotionLog importLogger, int indent)
			throws ApplicationException {
		sysOut("LIST: " + listName, importLogger, indent);
		indent += 2;

		ListIterator iter = list.listIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof MAPO) {
				dumpMAPO((MAPO) o, importLogger, indent);
			} else if (o instanceof List) {
				dumpList(">", (List) o, importLogger, indent);
			} else if (o instanceof Map) {
				dumpMap(">", (Map) o, importLogger, indent);
			} else {
				sysOutKeyVal("", o, importLogger, indent);
			}

		}

	}

	public static void dumpMap(String mapName, Map map, CIPromotionLog importLogger, int indent)
			throws ApplicationException {
		sysOut("MAP: " + mapName, importLogger, indent);
		indent += 2;

		Set<Map.Entry<String, Object>> mapSet = map.entrySet();
		Iterator mapIter = mapSet.iterator();
		while (mapIter.hasNext()) {
			Map.Entry<String, Object> mapEntry = (Map.Entry<String, Object>) mapIter.next();
			String mapEntryKey = mapEntry.getKey();
			Object mapEntryVal = mapEntry.getValue();
			if (mapEntryVal instanceof MAPO) {
				dumpMAPO((MAPO) mapEntryVal, importLogger, indent);
			} else if (mapEntryVal instanceof List) {
				dumpList(">", (List) mapEntryVal, importLogger, indent);
			} else if (mapEntryVal instanceof Map) {
				dumpMap(">", (Map) mapEntryVal, importLogger, indent);
			} else {
				sysOutKeyVal(">", mapEntryVal, importLogger, indent);
			}

		}

	}

	public static String padLeft(String s, int n) {
		if (null == s) {
			return s;
		}
		char[] ch = new char[n];
		Arrays.fill(ch, ' ');
		String fs = new String(ch);
		return fs + s;
	}

	public static void sysOut(String s, CIPromotionLog logger, int indent) {
		if (null != s) {
			String fs = LOHelper.padLeft(s, indent);
			logger.info(fs);
		}
	}

	public static void sysOutKeyVal(String objKey, Object objVal, CIPromotionLog logger, int indent) {
		if ((null != objKey) && (null != objVal)) {
			String fs = LOHelper.padLeft(objKey + "=", indent) + objVal.toString();
			logger.info(fs);
		}
	}

	public static Object getMappedNewObjectFor(ImportOperationInterface op, String objectType, String name) {
		Map<String, Object> map = getNewObjectInfoMap(op);
		return map.get(objectType + ':' + name);
	}

	public static void setMappedNewObjectFor(ImportOperationInterface op, Object obj, String objectType, Object name) {
		Map<String, Object> map = getNewObjectInfoMap(op);
		map.put(objectType + ':' + name, obj);
	}

	public static Map<String, Object> getNewObjectInfoMap(ImportOperationInterface op) {
		synchronized (op) {
			Map<String, Object> rv = (Map<String, Object>) op
					.getObjectFromCache("CIImportListener.CIImportSharedNewObjectInfoMap");

			if (null == rv) {
				rv = new HashMap<String, Object>();
				op.addObjectToCache("CIImportListener.CIImportSharedNewObjectInfoMap", rv);
			}
			return rv;
		}
	}

	/**
	 * Checks to see if the lockable object is locked after confirming the object is not null.
	 * 
	 * @param lo
	 *            Can be null
	 * @return True on OK to save, or false for no saving.
	 */
	public static boolean isOKToSaveChanges(CILogicalObjectLockableInterface lo) {
		boolean rv = true;
		if (null != lo) {
			if (lo.isLocked()) {
				UtilGui.displayWarning(CILogicalObjectResources.getResource("CIMSG.ObjectLockedCannotSave.txt"));
				rv = false;
			}
		}
		return rv;
	}

	/**
	 * Switches the business context based on a folder path.
	 * 
	 * @param oui
	 * @param smi
	 * @param sid
	 * @param folderPath
	 *            Context to switch to
	 * @param ciLog
	 * @return User that is logged in based on the business context implications, or null if no business context was
	 *         found for the path.
	 */
	public static MAUser switchBusinessContextByFolderPath(OperationUserInteractionInterface oui,
			SecurityManagerInterface smi, SID sid, String folderPath, CILogger ciLog) throws ApplicationException {
		return switchBusinessContextByFolderPath(oui.isUserInteractionSupported(), smi, sid, folderPath, ciLog);
	}

	/**
	 * Switches the business context based on a folder path.
	 * 
	 * @param isUserInteractionSupported
	 * @param smi
	 * @param sid
	 * @param folderPath
	 *            Context to switch to
	 * @param ciLog
	 * @return User that is logged in based on the business context implications, or null if no business context was
	 *         found for the path.
	 */
	public static MAUser switchBusinessContextByFolderPath(boolean isUserInteractionSupported,
			SecurityManagerInterface smi, SID sid, String folderPath, CILogger ciLog) throws ApplicationException {
		MAUser rv = null;

		Map<String, String> pathMap = new HashMap<String, String>();
		BCData bcData = getBCForPath(folderPath, null, pathMap);
		if ((null != bcData) && (null != bcData.loadableDO)) {
			try {
				rv = smi.switchBusinessContextByFolderPath(sid, folderPath);
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		} else {
			// no business context could be loaded for the passed in path
			Object[] args = { (null == bcData ? folderPath : bcData.absolutePath) };
			String message = CILogicalObjectResources.getResource("CIGEN.NoBCPermission.fmt.txt", args);
			ciLog.error(message);
			if (isUserInteractionSupported) {
				UtilGui.displayError(message);
			}
		}

		return rv;
	}

	/**
	 * @param bcdo
	 * @param nodes
	 * @param log
	 * @throws ApplicationException
	 */
	public static void updateNonVisualControlGroups(BusinessContextDO bcdo, List<Object> nodes, Log log)
			throws ApplicationException {

		List<String> nodeNameList = new ArrayList<String>();

		// find all the node names that are in use
		for (Object o : nodes) {
			if (o instanceof NodeDataDO) {
				NodeDataDO ndDO = (NodeDataDO) o;
				if (!nodeNameList.contains(ndDO.getNodeName())) {
					nodeNameList.add(ndDO.getNodeName());
				}
			}
		}

		Map<String, Integer> marketingCellMap = new HashMap<String, Integer>();

		// find the nodes with cg that are nonvisual or parent provided and give them a name/code and default
		// cgnumber
		for (Object o : nodes) {
			List<AudienceDO> audienceDOList = null; // from a communication node or a reply node
			if (o instanceof CommunicationDO) {
				CommunicationDO cDO = (CommunicationDO) o;
				audienceDOList = cDO.getAudienceList();
			} else if (o instanceof ReplyNodeDataDO) {
				ReplyNodeDataDO rndDO = (ReplyNodeDataDO) o;
				audienceDOList = rndDO.getAudienceList();
			}
			if (null != audienceDOList && audienceDOList.size() > 0) {
				for (AudienceDO audienceDO : audienceDOList) {
					if ((!"nonVisual".equals(audienceDO.getControlGroupType()))
							&& (!"parentProvided".equals(audienceDO.getControlGroupType()))) {
						continue;
					}

					// get at the first number
					int cgNumber = 0; // default it to 0
					String nodeId = audienceDO.getNodeID();
					if (!marketingCellMap.containsKey(nodeId)) {
						// if not found, start at the default
						marketingCellMap.put(nodeId, cgNumber);
					} else {
						cgNumber = marketingCellMap.get(nodeId).intValue();
					}
					// now advance to find a cg name that does not exist
					boolean newCGNameFound = false;
					String newCGName = "";
					while (!newCGNameFound && (cgNumber < Integer.MAX_VALUE)) {
						newCGName = AudienceControlGroupDOHelper.generateAudienceControlGroupNameOrCode(
								bcdo.getDefaultControlGroupNameFormat(), audienceDO.getNodeName(), cgNumber);
						if (nodeNameList.contains(newCGName)) {
							// increment the number and try again
							cgNumber++;
							continue;
						}
						// not found, add to list
						nodeNameList.add(newCGName);
						newCGNameFound = true;
					}

					if (!newCGNameFound) {
						// no unique control group name could be generated
						String errorMsg = CILogicalObjectResources.getResource("CIGEN.NameNotUnique.fmt.txt",
								new String[] { newCGName });
						log.info(errorMsg);
						throw new ApplicationException(errorMsg);
					} else {
						String newCGCode = AudienceControlGroupDOHelper.generateAudienceControlGroupNameOrCode(
								bcdo.getDefaultControlGroupCodeFormat(), audienceDO.getCellCode(), cgNumber);
						audienceDO.setControlGroupName(newCGName);
						audienceDO.setControlGroupCode(newCGCode);
						// now increment the number, then add back into the map of marketingcell to name
						cgNumber++;
						marketingCellMap.put(nodeId, cgNumber);
					}
				}

			}
		}

		// Now update the cg numbers on the marketing cell nodes
		for (Object o : nodes) {
			if (o instanceof MarketingCellNodeDataDO) {
				MarketingCellNodeDataDO mcndDO = (MarketingCellNodeDataDO) o;
				String nodeId = ((NodeDataDO) mcndDO).getNodeId();
				if (!marketingCellMap.containsKey(nodeId)) {
					// this cell does not have a non visual control group
					continue;
				}

				int newCGNumber = ((Integer) ((Map) marketingCellMap).get(nodeId)).intValue();
				mcndDO.setCellControlGroupNumber(newCGNumber);
			}

		}

	}

	public static MAUser logonWithGeneratedPassword() throws RemoteException, ApplicationException {
		synchronized (_userSync) {

			UserContextInterface uc = UtilPlatformServices.getUserContext();
			MAUser user = null;

			// verify that our shared user is still relevant
			String host = null;
			try {
				host = "" + uc.getAuthServer().getHost();
			} catch (ServiceException e) {
				throw new ApplicationException(e);
			}

			// shared user might not be safe to use
			if (null != _sharedUserContext) {
				if (null != _sharedUserContext.getAuthClient()
						&& (_sharedUserContext.getAuthClient() == AuthenticationClientHolder.get())
						&& _sharedUserContext.getHost().equals(host)) {
					// shared user is ok
					user = _sharedUserContext.getMAUser();
				} else {
					// if not, cleanup previous shared user and clear it out
					cleanupSharedUser(_sharedUserContext, -1L);
					_sharedUserContext = null;
				}
			}

			// touch the user to keep them alive
			if (null != _sharedUserContext) {
				try {
					_sharedUserContext.activateContext();
					SecurityManagerFactory.getInstance().getSecurityManager().touch(_sharedUserContext.getMAUser().getSessionId());
				} catch (Exception e) {
					_sharedUserContext = null; // on failure, delete shared user on the
												// assumption it is bad.
				}
			}

			// If a new logon is required...
			if (null == user) {
				BusinessInterfaceFactory.incrementAndGetSessionCounter();

				if (null == AuthenticationClientHolder.get()) {
					// we know we need to logon, so what we will do here
					try {
						String otUserId = null;
						String otPassword = null;
						String domain = null;

						if (ControlProperties.isMidtierRunningLocalServices()) {
							if (CIAuthenticationService.isUnrestricted(uc) == false) {

								// iterate over identities, looking for a password
								List<UserIdentityInterface> identities = uc.getIdentities();
								for (UserIdentityInterface identity : identities) {
									if (identity.isPrimary()) {
										otPassword = (String) identity.getCredential();
										if (null != otPassword) {
											domain = identity.getDomain();
											otUserId = (String) identity.getPrincipal();
											// we found what want
											break;
										}
									}
								}
							}
						}

						// only create a one time password here
						boolean createdOTP = false;
						if (null == otUserId) {
							// no user found, so make a generated password
							ServerInterface si = uc.getAuthServer();
							UserIdentityInterface identity = si.generatePassword(null);
							otUserId = (String) identity.getPrincipal();
							otPassword = (String) identity.getCredential();
							createdOTP = true;
						}

						// log on using authentication helper
						ServiceContext context = new ServiceContext(uc, true);
						UrlGeneratorInterface ugi = context.getUrlGenerator();
						AuthenticationHelper helper = new AuthenticationHelper();
						helper.setUrlGenerator(ugi);

						helper.logon(otUserId, otPassword);
						batchAuthHelper = helper;
					} catch (ServiceException e) {
						throw new ApplicationException(e);
					} catch (Throwable e) {
						if (e instanceof ApplicationException) {
							throw (ApplicationException) e;
						}
						throw new ApplicationException(e);
					}
				}

				/*
				 * Metadata login
				 */
				try {
					CookieCutter.setMode(com.ralnoro.ci.services.common.remoting.CookieCutter.Mode.GLOBAL);
					CookieCutter.init();
					touchTask.activate();
					user = SecurityManagerFactory.getInstance().getSecurityManager().login(uc.getName(), null, null, 9);

					// if we got here, we have a user
					AuthenticationClient ac = AuthenticationClientHolder.get();
					if (null != ac) {
						CIDelegatingAuthenticationClient delegatedClient = CIDelegatingAuthenticationClient
								.wrappedAuthenticationClient(ac);
						if (ac != delegatedClient) {
							delegatedClient.addLogoutCallback(new Runnable() {

								@Override
								public void run() {
									try {
										SecurityManagerFactory.getInstance().getSecurityManager();
										SharedUserContext toCleanup;
										synchronized (_userSync) {
											toCleanup = _sharedUserContext;
											_sharedUserContext = null;
										}
										cleanupSharedUser(toCleanup, -1L);
									} catch (Throwable t) {
										t.printStackTrace();
									}
								}
							});
						}

						AuthenticationClientHolder.set(delegatedClient);
						SharedUserContext context = new SharedUserContext(user, delegatedClient, uc.getAuthServer()
								.getHost());
						sharedUserContexts.put(user.getSessionId().toString(), context);
						_sharedUserContext = context;
					}
				} catch (Throwable e) {
					if (e instanceof ApplicationException) {
						throw (ApplicationException) e;
					}
					throw new ApplicationException(e);
				}
			}

			return user;
		}
	}

	public static void cleanupSharedUser(MAUser user) {
		cleanupSharedUser(user, 30000L);
	}

	public static void cleanupSharedUser(MAUser user, long timeout) {
		// do nothing
	}

	private static final Timer _userMonitor = new Timer(true);

	private static final Object _userSync = new Object();

	public static void cleanupSharedUser(final SharedUserContext user, long timeout) {
		if ((null == user) || (null == batchAuthHelper)) {
			return;
		}

		final Runnable logoutRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					boolean needsLogout = false;
					synchronized (_userSync) {
						if (user != _sharedUserContext) {
							// the user is not the shared context
							needsLogout = true;

							if (user == _sharedUserContext) {
								_sharedUserContext = null; // invalidate shared user
								batchAuthHelper.logoff();
							}
						}
					}

					if (needsLogout) {
						user.destroyContext();
					}
				} catch (Exception e) {
					return;
				} finally {
					batchAuthHelper = null;
				}
			}

		};

		if (timeout > 0) {
			_userMonitor.schedule(new TimerTask() {

				@Override
				public void run() {
					logoutRunnable.run();
				}

			}, timeout);
		} else {
			logoutRunnable.run();
		}
	}

	private static volatile SharedUserContext _sharedUserContext = null;

	public static Map<String, String> getMapOfBusinessContextPaths(RepositoryInterface repos)
			throws ApplicationException {
		Map<String, String> rv = new TreeMap<String, String>();

		try {
			// pull from metadata using current user
			FilterInterface filter = new MABCFilter();
			filter.setOMRFlags(388);
			List<MetadataInterface> items = repos.getServer().search(filter);

			if ((items == null) || (items.size() == 0))
				return null;

			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				MetadataInterface bc = (MetadataInterface) iter.next();
				FolderInterface parent = bc.getParent();
				if (null == parent) {
					// no folder parent, skip it
					continue;
				}
				rv.put(parent.getPath(), bc.getName());

			}

		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}

		return rv;
	}

	/**
	 * Returns the list of users and groups that are defined to the CI system. May have users and groups outside of the
	 * rights of the current user. You have to do other things with this to find out what rights you have with the user.
	 * This is an un-trimmed list.
	 * <p>
	 * 
	 * @return The list of users and groups.
	 */
	public static List<UserAndGroupDO> getCIUsersAndGroups() {

		List<UserAndGroupDO> rv = null;
		String sid = null;
		rv = UserGroupAdapter.loadWithNoBCInfo();

		return rv;
	}

	public static <T> T logonAndExecute(ExecutableAfterLogin<T> loginExecutable, boolean useSharedUser)
			throws ApplicationException {
		// switch our threads classloader to the plugins classloader so that we don't taint other plugin classloaders
		ClassLoader pluginCL = LOHelper.class.getClassLoader();
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(pluginCL);
			MAUser user = null;
			try {
				user = LOHelper.logonWithGeneratedPassword();

				return loginExecutable.execute(user);

			} catch (RemoteException re) {
				throw new ApplicationException(re);
			} finally {
				LOHelper.cleanupSharedUser(user);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(originalCL);
		}
	}

	public static <T> void logonAndExecuteWithVoidReturn(ExecutableAfterLoginWithVoidReturn loginExecutable,
			boolean useSharedUser) throws ApplicationException {
		// switch our threads classloader to the plugins classloader so that we don't taint other plugin classloaders
		ClassLoader pluginCL = LOHelper.class.getClassLoader();
		ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(pluginCL);
			MAUser user = null;
			try {
				user = LOHelper.logonWithGeneratedPassword();

				loginExecutable.execute(user);

			} catch (RemoteException re) {
				throw new ApplicationException(re);
			} finally {
				LOHelper.cleanupSharedUser(user);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(originalCL);
		}
	}

	public static Boolean isRDMLicensed() throws ApplicationException {
		Boolean bRet = false;
		bRet = isLicensed(RDM);
		return bRet;
	}

	public static Boolean isMALicensed() throws ApplicationException {
		Boolean bRet = false;
		bRet = isLicensed(MA);
		return bRet;
	}

	private static Boolean isLicensed(final String product) throws ApplicationException {
		ExecutableAfterLogin<Boolean> myExecutable = new ExecutableAfterLogin<Boolean>() {
			@Override
			public Boolean execute(MAUser user) throws ApplicationException, RemoteException {
				Boolean bRet = null;
				MAConfigInterface configManager = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
				bRet = configManager.setInitCheck(user.getSessionId(), product);
				return bRet;
			}
		};

		return LOHelper.logonAndExecute(myExecutable, true);
	}

	public static boolean removeUnlicensedProductItemsByImportItem(ImportOperationInterface operation, List objects,
			boolean isMALicensed, boolean isRDMLicensed) throws TransportException, IOException,
			ApplicationException {
		boolean allSetStateOff = false;
		int objectsSize = objects.size();
		int setStateOff = 0;

		String unlicensedProducts = "";
		StringBuffer msg = new StringBuffer();
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			boolean rdmRelated = false;
			boolean maRelated = false;
			CIImportItem ciImpItem = (CIImportItem) it.next();
			TypeInterface ciImpType = (TypeInterface) ciImpItem.getTypeInterface();
			if (ciImpItem instanceof CICampaignImportItem || ciImpItem instanceof CIDiagramImportItem) {
				if (ciImpType instanceof CIDecisionCampaignType || ciImpType instanceof CIDecisionTreatmentCampaignType
						|| ciImpType instanceof CISelectionCampaignType) {
					maRelated = ciImpItem.isMARelated();
					rdmRelated = ciImpItem.isRDMRelated();
				} else {
					String objID = ciImpItem.getID();
					ContentHandlerInterface contentHandler = operation.getContentHandler();
					Map contentMap = contentHandler.getBinaryContent(objID);
					InputStream is = (InputStream) contentMap.get("DAVContent");

					byte[] davContent = CIImportListener.inputStreamToByteArray(is);
					if (null != davContent) {
						PersistenceDO pDO = (PersistenceDO) (Object) IODavUtil.loadDO(objID, davContent, null, null);
						List<BaseDO> doListToPersist = pDO.getDoListToPersist();
						for (BaseDO baseDO : doListToPersist) {
							if ((Object) baseDO instanceof FlowDO) {
								String flowType = ((FlowDO) (Object) baseDO).getFlowType();
								if ("ibFlow".equals(flowType)) {
									rdmRelated = true;
									break;
								}
							}
						}
					}
					if (!rdmRelated) {
						maRelated = true;
					}
				}
			} else {
				maRelated = ciImpItem.isMARelated();
				rdmRelated = ciImpItem.isRDMRelated();
			}

			if (maRelated && rdmRelated) {
				if (!isMALicensed && !isRDMLicensed) {
					ciImpItem.setImportState(0);
					setStateOff++;

					String displayName = ciImpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
					unlicensedProducts = LOHelper.MA + ", " + LOHelper.RDM;

				}
			} else if (maRelated) {
				if (!isMALicensed) {
					ciImpItem.setImportState(0);
					setStateOff++;

					String displayName = ciImpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
					unlicensedProducts = LOHelper.MA;

				}
			} else if (rdmRelated) {
				if (!isRDMLicensed) {
					ciImpItem.setImportState(0);
					setStateOff++;

					String displayName = ciImpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
					unlicensedProducts = LOHelper.RDM;
				}
			}
		}

		if (objectsSize == setStateOff)
			allSetStateOff = true;

		// Log the items that belong to an unlicensed product
		String itemDesc = ((CIImportItem) objects.get(0)).getTypeInterface().getDisplayType();
		logRemoveProductItemsMsg(msg, operation, itemDesc, unlicensedProducts,
				"CIIL.Import.Product.NotLicensed.fmt.txt");

		return allSetStateOff;

	}

	public static void reportUnlicensedProductItemsByExportItem(ExportOperationInterface operation, List objects,
			boolean isMALicensed, boolean isRDMLicensed) throws MdException {
		int objectsSize = objects.size();
		int unlicensed = 0;

		StringBuffer msg = new StringBuffer();
		String unlicensedProducts = "";
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			CIExportItem ciExpItem = (CIExportItem) it.next();
			TypeInterface ciExpType = ciExpItem.getTypeInterface();

			boolean rdmRelated = ciExpItem.isRDMRelated();
			boolean maRelated = ciExpItem.isMARelated();

			if (maRelated && rdmRelated) {
				if (!isMALicensed && !isRDMLicensed) {
					unlicensed++;
					String displayName = ciExpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
					unlicensedProducts = LOHelper.MA + ", " + LOHelper.RDM;
				}
			} else if (maRelated) {
				if (!isMALicensed) {
					unlicensed++;
					String displayName = ciExpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
					unlicensedProducts = LOHelper.MA;
				}
			} else if (rdmRelated) {
				if (!isRDMLicensed) {
					unlicensed++;
					String displayName = ciExpItem.getDisplayName();
					msg = msg.append(displayName + ", ");
				}
				unlicensedProducts = LOHelper.RDM;
			}
		}

		// Log the items that belong to an unlicensed product
		String itemDesc = ((CIExportItem) objects.get(0)).getTypeInterface().getDisplayType();
		String errorMessage = logRemoveProductItemsMsg(msg, operation, itemDesc, unlicensedProducts,
				"CIEL.Export.Product.NotLicensed.fmt.txt");

		// throw MdException for export operation.
		if (unlicensed > 0) {
			throw new MdException(errorMessage);
		}

	}

	private static String logRemoveProductItemsMsg(StringBuffer msg, PromotionInterface operation, String itemDesc,
			String unlicensedProducts, String unlicensedMsg) {
		String unlicensedProductArtifacts = "";
		int msgLength = msg.length();
		if (null != msg && msgLength > 0) {
			CIPromotionLog opLogger = CIPromotionLog.getLogger(operation.getLogger());
			String[] args = { unlicensedProducts, itemDesc };
			unlicensedProductArtifacts = CILogicalObjectResources.getResource(unlicensedMsg, args);
			msg.delete(msgLength - 2, msgLength);

			unlicensedProductArtifacts = unlicensedProductArtifacts + "\n" + msg;
			opLogger.error(unlicensedProductArtifacts);
		}

		return unlicensedProductArtifacts;
	}

	private static String getKeyIgnoreQualifier(Map<String, String> map, String key) {
		String keyToUse = key;
		if (isIdQualified(key) && !map.containsKey(key)) {
			// key has qualifer, but the key is not in the map
			String shortKey = removeQualifierFromID(key);
			Set<String> keys = map.keySet();
			for (String thisKey : keys) {
				// look for a map key that has a qualifier and is the same short key
				if (isIdQualified(thisKey)) {
					// only check keys that have qualifiers
					String thisKeyShort = removeQualifierFromID(thisKey);
					if (shortKey.equals(thisKeyShort)) {
						keyToUse = thisKey;
						break;
					}
				}
			}
		}

		return keyToUse;
	}

	private static boolean isIdQualified(String id) {
		boolean qualified = false;
		if ((null != id) && (id.length() > 14)) { // shorter ids are not treated as qualified
			// get the short key
			String qualifiedId = removeQualifierFromID(id);
			if (!id.equals(qualifiedId)) {
				// qualifier found, continue
				qualified = true;
			}
		}

		return qualified;
	}

	public static List<SubjectDO> getBCSubjectList(final BusinessContextDO bcdo) throws ApplicationException {
		ExecutableAfterLogin<List<SubjectDO>> myExecutable = new ExecutableAfterLogin<List<SubjectDO>>() {
			@Override
			public List<SubjectDO> execute(MAUser user) throws ApplicationException, RemoteException {
				List<SubjectDO> subjectList = new ArrayList<SubjectDO>();
				SID sid = user.getSessionId();
				DataPatternManagerInterface dpmi = DataPatternManagerFactory.getInstance().getBusinessInterfaceImpl(
						user);
				// get all subject info of the business context's information map
				UrlDataPatternsDO dpdo = dpmi.getDataPatternsForInformationMap(sid,
						bcdo.getInformationMapUrl());
				subjectList = dpdo.getSubjects();

				return subjectList;
			}
		};

		return logonAndExecute(myExecutable, true);
	}

	public static SubjectDO getMatchingSubject(BusinessContextDO bcdo, SubjectDO subjectDO)
			throws ApplicationException, RemoteException {
		SubjectDO rv = null;
		List<SubjectDO> subjectList = LOHelper.getBCSubjectList(bcdo);
		if (null != subjectList && !subjectList.isEmpty()) {
			Iterator subIter = subjectList.iterator();
			while (subIter.hasNext()) {
				SubjectDO subDO = (SubjectDO) subIter.next();
				if (subDO.getId().equals(subjectDO.getId())) {
					rv = subDO;
					break;
				}
			}
		}

		return rv;
	}

	public static SubjectDO getMatchingSubject(BusinessContextDO bcdo, String subjectId) throws ApplicationException,
			RemoteException {
		SubjectDO rv = null;
		List<SubjectDO> subjectList = LOHelper.getBCSubjectList(bcdo);
		if (null != subjectList && !subjectList.isEmpty()) {
			Iterator subIter = subjectList.iterator();
			while (subIter.hasNext()) {
				SubjectDO subDO = (SubjectDO) subIter.next();
				if (subDO.getId().equals(subjectId)) {
					rv = subDO;
					break;
				}
			}
		}

		return rv;
	}

	public static <T> T[] toArgList(T... args) {
		return args;
	}

	public static <T> T newExImItem(Class<T> targetClass, String name, String id, TransportableTypeInterface type) {
		Object o = ClassWrapUtilJA.newWithCLProtection(targetClass, toArgList(new Class[] { String.class, String.class,
				TransportableTypeInterface.class }), new Object[] { name, id, type });

		return (T) o;
	}

	public static <T, V extends Root> T newLogicalObject(Class<T> targetClass, Class<V> firstParamType,
			Root firstParam, TypeInterface ti, Factory factory) {
		Class<?> optArgTypes[] = { firstParamType, TypeInterface.class, Factory.class };
		Object o = ClassWrapUtilJA.newWithCLProtection(targetClass, optArgTypes, new Object[] { firstParam, ti,
				factory });

		return (T) o;
	}

	public static String getFullPathName(FolderDO folder, String name) {
		return folder.getFullPathName() + "\\" + name;
	}

}
