/*
 * Exposes one message bundle through static methods and holds the string keys used to look up its
 * texts. Every lookup goes through the single ResourceHelper built from BUNDLE_NAME when the class
 * is first initialised, so all callers share that one instance. The nested R interface inherits
 * every key from ResourceConstInterface, which lets callers write R.SOME_KEY.
 * getNoMetadataPermissions is the one method here that pairs a key with a fixed argument before
 * delegating.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.client.ResourceHelper;

import java.util.ResourceBundle;

/**
 * The class has only static members, so it is used without creating an instance.
 */
public class CILogicalObjectResources {
	/**
	 * The base name equals this class's fully qualified name. It is public, so other code can
	 * reach the same bundle by name.
	 */
	public static final String BUNDLE_NAME =  "com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources";
	/**
	 * Created once during static initialisation and shared by every static method below, so all
	 * lookups in the process see the same helper. The field is not final, so nothing in this class
	 * stops it from being reassigned.
	 */
	private static ResourceHelper  _helper = new ResourceHelper(BUNDLE_NAME );
	
	/**
	 * Returns whatever bundle the shared helper holds, for callers that need the whole
	 * ResourceBundle rather than one string.
	 */
	public static ResourceBundle getResourceBundle() { return _helper.getResourceBundle(); }

	/**
	 * Called with only a key, this overload wins over both varargs forms, because Java picks
	 * non-varargs methods first.
	 */
	public static String getResource(String key) {
		return _helper.getResource(key);
	}
	/**
	 * Delegates the existence test, so a caller can check a key before asking for its text.
	 */
	public static boolean keyExists(String key) {
		return _helper.keyExists(key);
	}
	/**
	 * Forwards the argument array as given. A call with mixed arguments, such as a String and an
	 * Integer, lands here because the String-varargs form below cannot accept it.
	 */
	public static String getResource(String key, Object... parms) {
		return _helper.getResource(key, parms);
	}
	/**
	 * Calls whose extra arguments are all Strings, such as getResource(k, "a", "b"), pick this
	 * overload because String[] is more specific than Object[].
	 */
	public static String getResource(String key, String... parms) {
		// The cast passes the String array to the helper as the whole argument array, so the
		// helper receives the same shape it gets from the Object-varargs overload.
		return _helper.getResource(key, (Object[])parms);
	}
	/**
	 * Builds the text for the case where the WriteMetadata permission is missing, using the
	 * EXPORT_WRITEMETADATA_PERMISSIONS key with that single fixed argument.
	 */
	public static String getNoMetadataPermissions() {
		// A one-element array holds the literal permission name passed as the only argument.
		String[] p = new String[1];
		p[0] = "WriteMetadata";
		// Because of the cast to Object[], only getResource(String, Object...) is applicable here.
		// Without the cast the String-varargs overload would be chosen, and it would reach the
		// same helper call through one more hop.
		return getResource(R.EXPORT_WRITEMETADATA_PERMISSIONS, (Object[])p);
	}

	/**
	 * Empty on purpose in its own code: it only inherits the constants, so
	 * R.EXPORT_WRITEMETADATA_PERMISSIONS above resolves to the field declared in
	 * ResourceConstInterface. Key constants added to ResourceConstInterface become visible through
	 * R with no change here.
	 */
	public interface R extends ResourceConstInterface {
	}	
	/**
	 * Fields of an interface are implicitly public, static and final, so each key is a
	 * compile-time constant. Each value is the literal bundle key, and only that string matters at
	 * lookup time. Renaming a constant is a source change only, but editing a string must be
	 * matched by the bundle entry.
	 */
	public interface ResourceConstInterface {
		/**
		 * Keys that end in .fmt.txt sit beside keys that end in plain .txt. The only call in this
		 * class that supplies an argument uses a .fmt.txt key.
		 */
		public static final String INFO_CI_SYSTEM_VERSION = "CIGEN.SystemVersion.fmt.txt";
		public static final String INFO_CI_OBJECT_VERSION = "CIGEN.ObjectVersion.fmt.txt";
		
		/**
		 * The title and body keys are separate entries, so the lookup code fetches each one on its
		 * own.
		 */
		public static final String MSG_UNLOCKTITLE = "CIMSG.UnlockConfirm.title.txt";
		public static final String MSG_UNLOCKMESSAGE= "CIMSG.UnlockConfirm.txt";
		public static final String MSG_UNLOCK_NOPERMISSION= "CIMSG.UnlockNoPermission.fmt.txt";

		/**
		 * These keys share the CIMSG.MarkForDeployment stem but are distinct entries; each one
		 * needs its own line in the bundle.
		 */
		public static final String MSG_MARKFORDEPLOYMENT_NOPERMISSION= "CIMSG.MarkForDeploymentNoPermission.fmt.txt";		
		public static final String MSG_MARKFORDEPLOYMENT_ALREADYLOCKED= "CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt";
		public static final String MSG_OK_TO_CONTINUE= "CIMSG.OKToContinue.txt";
		public static final String MSG_MARKFORDEPLOYMENTPROBLEMREPORTTITLE= "CIMSG.MarkForDeploymentProblemReport.title.txt";

		/**
		 * The progress title and message form another title and body pair under the same stem.
		 */
		public static final String MSG_MARKFORDEPLOYMENTPROGRESSTITLE= "CIMSG.MarkForDeploymentProgress.title.txt";
		public static final String MSG_MARKFORDEPLOYMENTPROGRESSMESSAGE= "CIMSG.MarkForDeploymentProgressMessage.txt";

		/**
		 * The title, message and no-permission keys for metadata deletion follow the same
		 * three-key pattern as the unlock group above.
		 */
		public static final String MSG_METADATADELETETITLE = "CIMSG.MetadataDeleteConfirm.title.txt";
		public static final String MSG_METADATADELETEMESSAGE= "CIMSG.MetadataDeleteConfirm.txt";
		public static final String MSG_METADATADELETE_NOPERMISSION= "CIMSG.MetadataDeleteNoPermission.fmt.txt";
		
		/**
		 * A plain .txt key with no .fmt marker, unlike the no-permission keys around it.
		 */
		public static final String MSG_OBJECTLOCKEDCANNOTSAVEMESSAGE= "CIMSG.ObjectLockedCannotSave.txt";
		
		/**
		 * The first key of this group carries the .fmt marker and the second does not, so the two
		 * differ in form even though they share a stem.
		 */
		public static final String MSG_CAMPAIGNDIAGRAM_MIGRATION="CIMSG.CampaignDiagramMigration.fmt.txt";
		public static final String MSG_CAMPAIGNDIAGRAM_STAGING_NODES_REMOVED="CIMSG.CampaignDiagramStagingNodesRemoved.txt";
		
		/**
		 * Three keys under the CIMSG.EventMarker stem, all plain .txt.
		 */
		public static final String MSG_EVENT_MARKER_REPLY_VARIABLES_CHANGED="CIMSG.EventMarkerReplyVariablesChanged.txt";
		public static final String MSG_EVENT_MARKER_REQUEST_VARIABLES_CHANGED="CIMSG.EventMarkerRequestVariablesChanged.txt";
		public static final String MSG_EVENT_MARKER_CREATED="CIMSG.EventMarkerCreated.txt";
		
		/**
		 * All three keys in this group carry the .fmt marker.
		 */
		public static final String MSG_IMPORT_NOT_CIUSER="CIMSG.ImportNotCIUser.fmt.txt";
		public static final String MSG_IMPORT_NO_WRITE_PERMISSION="CIMSG.ImportNoWritePermission.fmt.txt";
		public static final String MSG_IMPORT_FAILURE_TO_GET_PERMISSIONS="CIMSG.ImportFailureToGetPermissions.fmt.txt";

		/**
		 * The action keys use the CIACT prefix. These three share their verbs with the CIMSG
		 * message keys above.
		 */
		public static final String ACTION_UNLOCK = "CIACT.Unlock.txt";
		public static final String ACTION_MARKFORDEPLOYMENT = "CIACT.MarkForDeployment.txt";
		public static final String ACTION_METADELETE = "CIACT.MetadataDelete.txt";
		
		/**
		 * Four more CIACT keys. The last one shares the UpdateNodePositions stem and adds a
		 * .progress part before .txt.
		 */
		public static final String ACTION_DEBUG_TOGGLE_HOLDOUT_FAILURE = "CIACT.ToggleHoldoutFailure.txt";
		public static final String ACTION_DEBUG_GENERATE_INPUTDATA = "CIACT.GenerateInputData.txt";
		public static final String ACTION_DEBUG_UPDATE_NODE_POSITIONS = "CIACT.UpdateNodePositions.txt";
		public static final String ACTION_DEBUG_UPDATE_NODE_POSITIONS_PROGRESS = "CIACT.UpdateNodePositions.progress.txt";
		
		/**
		 * The CIGEN keys from here to GEN_NO_USER_CONTEXT mix .fmt and plain forms. Each string is
		 * looked up exactly as written.
		 */
		public static final String GEN_UNKNOWN_ERROR = "CIGEN.GeneralError.fmt.txt";
		public static final String GEN_NO_TARGET_PATH = "CIGEN.NoTargetPath.fmt.txt";
		public static final String GEN_NO_CONTENT_IN_PACKAGE = "CIGEN.NoBinaryContentInPkg.txt";
		public static final String GEN_NO_LOG = "CIGEN.NoLog.txt";
		public static final String GEN_NO_IMPORT_ITEMS = "CIGEN.NoImportItems.txt";
		public static final String GEN_NO_PASTE_ITEMS = "CIGEN.NoPasteItems.txt";
		public static final String GEN_NO_DELETE_PERM = "CIGEN.NoDeletePermissions.txt";
		public static final String GEN_PERMISSION_DENIED = "CIGEN.PermissionDenied.txt";
		public static final String GEN_OPERATION_FORBIDDEN = "CIGEN.OperationForbidden.fmt.txt";
		public static final String GEN_COPY_PASTE_FORBIDDEN = "CIGEN.CopyPasteForbidden.fmt.txt";
		public static final String GEN_NO_STOREDPROCESS = "CIGEN.NoStoredProcess.fmt.txt";
		public static final String GEN_NO_IMPORT_USER = "CIGEN.InvalidImportUser.fmt.txt";
		public static final String GEN_NO_IMPORT_OWNER = "CIGEN.InvalidImportOwner.fmt.txt";
		public static final String GEN_CHANGE_IMPORT_OWNER = "CIGEN.ChangeImportOwner.fmt.txt";
		public static final String GEN_NO_USER_CONTEXT = "CIGEN.NoUserContext.txt";
				
		/**
		 * More CIGEN keys; only the last three of this block carry the .fmt marker.
		 */
		public static final String GEN_INUSE_OR_NOTEMPTY = "CIGEN.BCInUseOrNotEmpty.txt";
		public static final String GEN_FAILED_LOGIN_CORE = "CIGEN.FailedCoreLogin.txt";
		public static final String GEN_FAILED_LOGOUT_CORE = "CIGEN.FailedCoreLogout.txt";
		public static final String GEN_NO_BC_PERMISSION = "CIGEN.NoBCPermission.fmt.txt";
		public static final String GEN_NAME_NOT_UNIQUE = "CIGEN.NameNotUnique.fmt.txt";
		public static final String GEN_PROBLEM_EXPORTING_OBJECT = "CIGEN.ProblemExportingObject.fmt.txt";
		
		/**
		 * The export keys mostly use the CIEL prefix; EXPORT_WRITEMETADATA_PERMISSIONS is the key
		 * that getNoMetadataPermissions looks up.
		 */
		public static final String EXPORT_INVALID_EXPORT_OBJECT = "CIEL.InvalidExportObject.fmt.txt";
		public static final String EXPORT_WRITEMETADATA_PERMISSIONS = "CIEL.NoWritePermissions.fmt.txt";		
		/**
		 * EXPORT_NOTREADY_FORMATTED and EXPORT_NOTREADY_EX below share the CIEL.NotReady stem.
		 * They are still two separate bundle entries, one with and one without .fmt.
		 */
		public static final String EXPORT_NOTREADY_FORMATTED = "CIEL.NotReady.fmt.txt";
		
		public static final String EXPORT_NOTREADY_EX = "CIEL.NotReady.txt";
		public static final String EXPORT_NOEXECUTE_NOTREADY_EX = "CIEL.NoExecute.NotReady.txt";
		public static final String EXPORT_DEPENDENT_CONTENT_CALCITEM = "CIEL.DependentContentCalcItem.fmt.txt";
		public static final String EXPORT_DEPENDENT_CONTENT_ATTACHMENT = "CIEL.DependentAttachment.txt";
		public static final String EXPORT_DEPENDENT_CONTENT_IMAGE_ATTACHMENT = "CIEL.DependentImageAttachment.txt";
		/**
		 * This value starts with CIREEL rather than CIEL, and lookups use that exact string.
		 */
		public static final String EXPORT_NOBC_PERMISSION = "CIREEL.NoBCPermission.fmt.txt";
		
		/**
		 * Export and import licensing keys are separate entries with different prefixes, CIEL and
		 * CIIL.
		 */
		public static final String EXPORT_PRODUCT_NOT_LICENSED= "CIEL.Export.Product.NotLicensed.fmt.txt";
		
		/**
		 * The CIIL keys that follow cover import and paste cases.
		 */
		public static final String IMPORT_PRODUCT_NOT_LICENSED= "CIIL.Import.Product.NotLicensed.fmt.txt";
		public static final String IMPORT_INVALID_IMPORT_OBJECT = "CIIL.InvalidImportObject.fmt.txt";
		public static final String IMPORT_INVALID_PASTE_OBJECT = "CIIL.InvalidPasteObject.fmt.txt";
		public static final String IMPORT_DEPENDENCY_NOTIMPORTABLE = "CIIL.DependencyNotImportable.fmt.txt";
		public static final String IMPORT_DEPENDENCY_NOTPASTEABLE = "CIIL.DependencyNotPasteable.fmt.txt";
		/**
		 * Three similar keys for codes that are not updated. Each is its own bundle entry, so
		 * changing one text does not affect the others.
		 */
		public static final String IMPORT_NO_CODE_OR_SK_UPDATE = "CIIL.NotUpdatingCodesOrSK.fmt.txt";
		public static final String IMPORT_NO_CODE_UPDATE = "CIIL.NotUpdatingCodes.fmt.txt";
		public static final String IMPORT_DIAGRAM_NO_CODE_UPDATE = "CIIL.NotUpdatingDiagramCodes.fmt.txt";
		public static final String IMPORT_NO_BC_ACCESS = "CIIL.NoBCAccess.fmt.txt";
		public static final String IMPORT_NO_BC_FOR_PATH = "CIIL.NoBcForPath.fmt.txt";
		
		/**
		 * CIIL keys whose middle parts read Warn or Error, plus one for an existing object that
		 * was renamed.
		 */
		public static final String IMPORT_WARN_ACL_READ = "CIIL.Warn.ReadACL.fmt.txt";
		public static final String IMPORT_ERROR_OBJECT_NEWTYPE_NOPERMOVERWRITE = "CIIL.Error.Object.AlreadyExistNewTypeNoPerm.fmt.txt"; 
		public static final String IMPORT_OBJECT_EXISTS_RENAMED = "CIIL.Objects.Exists.Renamed.fmt.txt"; 
		public static final String IMPORT_ERROR_OBJECT_FORBIDOVERWRITE="CIIL.Error.Object.ForbidOverwrite.fmt.txt";
		public static final String IMPORT_ERROR_TYPE_FORBIDOVERWRITE="CIIL.Error.Type.ForbidOverwrite.fmt.txt";
		
		/**
		 * Four .fmt keys that share the DependentContentCalcItem stem and differ only in their
		 * suffix word.
		 */
		public static final String IMPORT_DEPENDENT_CONTENT_CALCITEM = "CIIL.DependentContentCalcItem.fmt.txt";
		public static final String IMPORT_DEPENDENT_CONTENT_CALCITEM_NOCHANGE = "CIIL.DependentContentCalcItemNoChange.fmt.txt";
		public static final String IMPORT_DEPENDENT_CONTENT_CALCITEM_MAPPING = "CIIL.DependentContentCalcItemMapping.fmt.txt";
		public static final String IMPORT_DEPENDENT_CONTENT_CALCITEM_NEW = "CIIL.DependentContentCalcItemNew.fmt.txt";

		/**
		 * This value uses the CITCSLO prefix although the constant name starts with IMPORT_;
		 * lookups use the string as written.
		 */
		public static final String IMPORT_INVALID_DELETE_TREATMENTCAMPAIGNSET="CITCSLO.NoDelTrtCampSet.fmt.txt";
		
		/**
		 * A title key without .fmt paired with a message key that carries it.
		 */
		public static final String IMPORT_INVALID_PACKAGE_VERSION_TITLE= "CIIL.InvalidPackageVersionTitle.txt";
		public static final String IMPORT_INVALID_PACKAGE_VERSION= "CIIL.InvalidPackageVersion.fmt.txt";
		

		/**
		 * Unlike its neighbours, IMPORT_OLD_AND_NEW_PATH_FILE_LISTS_DO_NOT_MATCH has no .fmt
		 * marker.
		 */
		public static final String IMPORT_INVALID_NUMBER_FORMAT= "CIIL.InvalidNumberFormat.fmt.txt";
		public static final String IMPORT_CAMPAIGN_DIAGRAM_IMAGE_NOT_FOUND="CIIL.CampaignImageDiagramNotFound.fmt.txt";
		public static final String IMPORT_OLD_AND_NEW_PATH_FILE_LISTS_DO_NOT_MATCH="CIIL.OldAndNewPathFileListsDoNotMatch.txt";
		public static final String IMPORT_FILEPATH_IN_NEW_PATH_FILE_LIST_NOT_FOUND="CIIL.FilepathInNewPathFileListNotFound.fmt.txt";
		public static final String IMPORT_DIFFERENT_REPOSITORY="CIIL.Repository.Different.txt";
		
		/**
		 * Each channel case has a plain key and a key with a Nodename suffix, giving two distinct
		 * entries per case.
		 */
		public static final String IMPORT_NON_EXISTENT_CHANNEL_REPLACED="CIIL.NonExistentChannelReplaced.fmt.txt";
		public static final String IMPORT_NON_EXISTENT_CHANNEL_REPLACED_NODENAME="CIIL.NonExistentChannelReplacedNodename.fmt.txt";
		public static final String IMPORT_HIDDEN_CHANNEL="CIIL.HiddenChannel.fmt.txt";
		public static final String IMPORT_HIDDEN_CHANNEL_NODENAME="CIIL.HiddenChannelNodename.fmt.txt";
		public static final String IMPORT_MISSING_MEMBER_CAMPAIGN = "CIIL.MissingMemberCampaign.fmt.txt";
		
		/**
		 * The AutoDeploy key carries .fmt; its circular variant does not and uses an underscore in
		 * the key.
		 */
		public static final String IMPORT_AUTO_DEPLOY = "CIIL.AutoDeploy.fmt.txt";
		public static final String IMPORT_AUTO_DEPLOY_CIRCULAR = "CIIL.AutoDeploy_Circular.txt";
		
		//-- Deferred Item Related
		public static final String IMPORT_REQUIRES_INFORMATIONMAP = "CIDEFIL.RequiresInformationMap.fmt.txt";
		/**
		 * The keys up to IMPORT_NODE_SUBJECT_NAME_CHANGED use the CIDEFIL prefix. Two of them are
		 * plain .txt.
		 */
		public static final String IMPORT_FORCE_FROM_ROOT = "CIDEFIL.MustImportFromRoot.txt";
		public static final String IMPORT_DEF_BC_READONLY = "CIDEFIL.CouldNotConnectBC.ReadOnly.fmt.txt";
		public static final String IMPORT_DEF_BC_NOVIEW = "CIDEFIL.CouldNotConnectBC.DoesNotExist.fmt.txt";
		public static final String IMPORT_SUBJECT_NOT_FOUND = "CIDEFIL.SubjectNotFound.fmt.txt";
		public static final String IMPORT_SUBJECT_NAME_CHANGED = "CIDEFIL.SubjectNameChanged.fmt.txt";
		public static final String IMPORT_NODE_SUBJECT_NOT_FOUND = "CIDEFIL.NodeSubjectNotFound.fmt.txt";
		public static final String IMPORT_NODE_STATE_SET_NOT_READY = "CIDEFIL.NodeStateSetNotReady.txt";
		public static final String IMPORT_NODE_SUBJECT_NAME_CHANGED = "CIDEFIL.NodeSubjectNameChanged.fmt.txt";
		
		
		/**
		 * The connection-panel keys repeat a Border.Label, Panel.Desc, Panel.Title and LinkName
		 * set for each stem.
		 */
		public static final String CONPANEL_NO_CONNECTION = "CICONPANEL.NoConnection.txt";
		public static final String CONPANEL_TREATMENT_BORDER = "CICONPANEL.Treatment.Border.Label.txt";
		public static final String CONPANEL_TREATMENT_PANEL_DESC = "CICONPANEL.Treatment.Panel.Desc.txt";
		public static final String CONPANEL_TREATMENT_PANEL_TITLE = "CICONPANEL.Treatment.Panel.Title.txt";
		public static final String CONPANEL_TREATMENT_LINKNAME = "CICONPANEL.Treatment.LinkName.txt";
		
		public static final String CONPANEL_SEEDLIST_BORDER = "CICONPANEL.SeedList.Border.Label.txt";
		public static final String CONPANEL_SEEDLIST_PANEL_DESC = "CICONPANEL.SeedList.Panel.Desc.txt";
		public static final String CONPANEL_SEEDLIST_PANEL_TITLE = "CICONPANEL.SeedList.Panel.Title.txt";
		public static final String CONPANEL_SEEDLIST_LINKNAME = "CICONPANEL.SeedList.LinkName.txt";
				
		public static final String CONPANEL_RESPONSEDEFINITION_BORDER = "CICONPANEL.ResponseDefinition.Border.Label.txt";
		public static final String CONPANEL_RESPONSEDEFINITION_PANEL_DESC = "CICONPANEL.ResponseDefinition.Panel.Desc.txt";
		public static final String CONPANEL_RESPONSEDEFINITION_PANEL_TITLE = "CICONPANEL.ResponseDefinition.Panel.Title.txt";
		public static final String CONPANEL_RESPONSEDEFINITION_LINKNAME = "CICONPANEL.ResponseDefinition.LinkName.txt";
		
		/**
		 * In the DiagramLink set the LinkName entry is replaced by an Unknown entry.
		 */
		public static final String CONPANEL_DIAGRAMLINK_BORDER = "CICONPANEL.DiagramLink.Border.Label.txt";
		public static final String CONPANEL_DIAGRAMLINK_PANEL_DESC = "CICONPANEL.DiagramLink.Panel.Desc.txt";
		public static final String CONPANEL_DIAGRAMLINK_PANEL_TITLE = "CICONPANEL.DiagramLink.Panel.Title.txt";
		public static final String CONPANEL_DIAGRAMLINK_UNKNOWN_CELL = "CICONPANEL.DiagramLink.Unknown.txt";
		
		
		/**
		 * The ReportExport set has the full four-key pattern.
		 */
		public static final String CONPANEL_REPORTEXPORT_BORDER = "CICONPANEL.ReportExport.Border.Label.txt";
		public static final String CONPANEL_REPORTEXPORT_PANEL_DESC = "CICONPANEL.ReportExport.Panel.Desc.txt";
		public static final String CONPANEL_REPORTEXPORT_PANEL_TITLE = "CICONPANEL.ReportExport.Panel.Title.txt";
		public static final String CONPANEL_REPORTEXPORT_LINKNAME = "CICONPANEL.ReportExport.LinkName.txt";		
		
		/**
		 * The sub-panel keys add a TypeName entry ahead of the Border, Desc and Title set.
		 */
		public static final String SUBPANEL_EXPORTPATHLIB_TYPENAME="CISUBPANEL.ExportPathLib.TypeName.txt";
		public static final String SUBPANEL_EXPORTPATHLIB_BORDER = "CISUBPANEL.ExportPathLib.Border.Label.txt";
		public static final String SUBPANEL_EXPORTPATHLIB_PANEL_DESC = "CISUBPANEL.ExportPathLib.Panel.Desc.txt";
		public static final String SUBPANEL_EXPORTPATHLIB_PANEL_TITLE = "CISUBPANEL.ExportPathLib.Panel.Title.txt";
				
		/**
		 * ProcessLibname follows the same four-key layout as ExportPathLib.
		 */
		public static final String SUBPANEL_PROCESSLIBNAME_TYPENAME="CISUBPANEL.ProcessLibname.TypeName.txt";		
		public static final String SUBPANEL_PROCESSLIBNAME_BORDER = "CISUBPANEL.ProcessLibname.Border.Label.txt";
		public static final String SUBPANEL_PROCESSLIBNAME_PANEL_DESC = "CISUBPANEL.ProcessLibname.Panel.Desc.txt";
		public static final String SUBPANEL_PROCESSLIBNAME_PANEL_TITLE = "CISUBPANEL.ProcessLibname.Panel.Title.txt";
		
		/**
		 * The REPORTEXPORTIL prefix appears only on this key.
		 */
		public static final String REPORTEXPORT_QUERYTYPE_CHANGED_TO_DYNAMIC = "REPORTEXPORTIL.QuerytypeChangedToDynamic.fmt.txt";		
		
		//--Table Data Resources --//
		public static final String TABLEDATA_LIBREF_NOT_CONFIGURED = "TABLEDATA.LibRefNotConfigured.fmt.txt";
		/**
		 * The TABLEDATA keys describe table-data and server problems, mixing .fmt and plain forms.
		 */
		public static final String TABLEDATA_UNABLE_TO_GET_APPSERVER = "TABLEDATA.UnableToGetAppServer.fmt.txt";
		public static final String TABLEDATA_EXPORTING_CONTENT = "TABLEDATA.ExportingContent.fmt.txt";
		public static final String TABLEDATA_INVALID_TABLE_NAME= "TABLEDATA.InvalidTableName.fmt.txt";
		public static final String TABLEDATA_DOES_NOT_EXIST = "TABLEDATA.DoesNotExist.fmt.txt";
		public static final String TABLEDATA_ERROR_CREATING_DATA= "TABLEDATA.ErrorCreatingData.fmt.txt";
		public static final String TABLEDATA_IMPORT_NO_CONTENT= "TABLEDATA.Import.NoContent.fmt.txt";
		public static final String TABLEDATA_ERROR_EXTRACTING_DATA= "TABLEDATA.Import.ErrorExtractingData.fmt.txt";	
		/**
		 * The four keys from here to TABLEDATA_IMPORT_CONTENT_RENAME mix the plain and .fmt forms.
		 */
		public static final String TABLEDATA_ERROR_UNABLE_TO_FIND_SAS_SERVER="TABLEDATA.ErrorUnableToFindSasServer.txt";
		public static final String TABLEDATA_APPSERVER_FAILED_TO_CONNECT="TABLEDATA.AppServer.FailedToConnect.fmt.txt";
		
		public static final String TABLEDATA_IMPORT_CONTENT_RENAME = "TABLEDATA.Import.RenameTable.fmt.txt";
		public static final String TABLEDATA_ERROR_DEASSIGN_LIBREF= "TABLEDATA.ErrorDeAssigningLibRef.txt";
		public static final String TABLEDATA_UNABLE_TO_GET_DEFAULT_APPSERVER= "TABLEDATA.UnableToGetDefaultAppServer.txt";
		
		/**
		 * Only the first AppServer key here carries the .fmt marker; the rest are plain .txt.
		 */
		public static final String TABLEDATA_APPSERVER_LOGIN_FAILED="TABLEDATA.AppServer.LoginFailed.fmt.txt";
		public static final String TABLEDATA_APPSERVER_EXCEEDED_RETRIES="TABLEDATA.AppServer.ExceededRetries.txt";
		public static final String TABLEDATA_APPSERVER_CANCELLED="TABLEDATA.AppServer.Cancelled.txt";
		public static final String TABLEDATA_APPSERVER_INVALID_CREDENTIALS="TABLEDATA.AppServer.InvalidCredentials.txt";
		public static final String TABLEDATA_APPSERVER_UNKNOWN_HOST="TABLEDATA.AppServer.UnknownHost.txt";
		public static final String TABLEDATA_APPSERVER_CONNECTION_FAILED="TABLEDATA.AppServer.ConnectionFailed.txt";
		public static final String TABLEDATA_APPSERVER_ILLEGAL_PORT="TABLEDATA.AppServer.IllegalPort.txt";
		public static final String TABLEDATA_APPSERVER_INVALID_SERVER_DEFINITION="TABLEDATA.AppServer.InvalidServerDefinition.txt";
			
		
		//--PropertyTab Resources --//
		public static final String PROPERTYTAB_STATUS = "PROPERTYTAB.Status.name.txt";
		
		//--Property Panel Resources --//
		public static final String PROPERTY_COUNT = "PROPERTY.Count.txt";
		/**
		 * The PROPERTY keys are all plain .txt.
		 */
		public static final String PROPERTY_TABLENAME = "PROPERTY.Tablename.txt";
		public static final String PROPERTY_ERRORS = "PROPERTY.Errors.txt";
		public static final String PROPERTY_ERRORS_UNKNOWN = "PROPERTY.Errors.Unknown.txt";
		
		/**
		 * A single key whose name refers to a URL; it is looked up like every other key.
		 */
		public static final String PROPERTY_INFOMAP_URL = "PROPERTY.InfoMapUrl.txt";
		
		//--Default Campaign Definitions
		public static final String SELECTION_CAMPAIGN = "CAMPAIGN.Selection.txt";
		/**
		 * These CAMPAIGN keys pair with the DEFINITION keys below, one for each of the three kinds
		 * named.
		 */
		public static final String DECISION_CAMPAIGN = "CAMPAIGN.Decision.txt";
		public static final String DECISION_TREATMENT_CAMPAIGN = "CAMPAIGN.DecisionTreatment.txt";
		
		/**
		 * The DEFINITION keys use the same three kind names as the CAMPAIGN keys, in the same
		 * order.
		 */
		public static final String SELECTIONCAMPAIGNDEF = "DEFINITION.Selection.txt";
		public static final String DECISIONCAMPAIGNDEF = "DEFINITION.Decision.txt";
		public static final String DECISIONTREATMENTCAMPAIGNDEF = "DEFINITION.DecisionTreatment.txt";
		
	}
}
