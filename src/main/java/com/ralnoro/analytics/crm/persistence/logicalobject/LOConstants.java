/*
 * Shared constants for the logical-object persistence layer: integer codes for object kinds,
 * string keys for content and import-context entries, type and repository names, and
 * connection-type class lists. Fields in an interface are implicitly public, static and final, so
 * any class implementing this interface can use them by simple name. The only value computed
 * rather than written out is the migration map, which IODavUtil fills when the interface is first
 * initialized.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.metadata.logical.informationmap.InformationMapConnectionType;

import java.util.Map;

public interface LOConstants
{
	/**
	 * Object kind codes: 0 means an unknown kind and 1 to 9 each name one campaign, diagram or
	 * definition kind, so every value must stay distinct.
	 */
	static final int CI_UNKNOWN = 0;
	static final int CI_CAMPAIGN = 1;
	static final int CI_INBOUNDDIAGRAM = 2;
	static final int CI_OUTBOUNDDIAGRAM = 3;
	static final int CI_INBOUNDCAMPAIGN = 4;
	static final int CI_OUTBOUNDCAMPAIGN = 5;
	static final int CI_INBOUNDCAMPAIGNDEFINITION = 6;
	static final int CI_OUTBOUNDCAMPAIGNDEFINITION = 7;
	static final int CI_INBOUNDTREATMENTCAMPAIGN = 8;
	static final int CI_INBOUNDTREATMENTCAMPAIGNDEFINITION = 9;

	/**
	 * Unlike the key names around it, this constant holds a version string rather than a key name.
	 */
	static final String CONTENTKEY_CIROOTSYSTEMVERSION = "5.3";

	static final String CONTENTKEY_CISYSTEMVERSION = "CISystemVersion";
	static final String CONTENTKEY_CIOBJECTVERSION = "CIObjectVersion";
	static final String CONTENTKEY_CIIMPORTPACKAGESYSTEMVERSION = "CIImportPackageSystemVersion";
	static final String CONTENTKEY_CIEXPORTPACKAGESYSTEMVERSION = "CIExportPackageSystemVersion";
	static final String CONTENTKEY_DAV = "DAVContent";
	static final String CONTENTKEY_ACL = "CIACL";
	static final String CONTENTKEY_BCMEMBERSHIP = "BCMembership";
	static final String CONTENTKEY_LINKABLE_CELLS = "LinkableCells";
	static final String CONTENTKEY_LINKABLE_DIAGRAMS = "LinkableDiagrams";
	static final String CONTENTKEY_LINKABLE_TREATMENTCAMPAIGNSETS = "LinkableTreatmentCampaignSets";

	static final String CONTENTKEY_CALCULATED_ITEMS = "CalculatedItems";

	static final String CONTENTKEY_TABLEDATA = "TableData";

	static final String CONTENTKEY_CAMPAIGNS_REFERENCED = "CampaignsReferenced";
	static final String CONTENTKEY_CAMPAIGNS_REFERENCED_BY = "CampaignsReferencedBy";

    static final String CONTENTKEY_CAMPAIGNS_REFERENCED_PRIORITY = "CampaignsReferencedPriority";

    static final String CONTENTKEY_CAMPAIGNS_REFERENCED_PRIORITY_GUID = "CampaignsReferencedPriorityGUID";
    static final String CONTENTKEY_CAMPAIGNS_REFERENCED_PRIORITY_NAME = "CampaignsReferencedPriorityName";
    static final String CONTENTKEY_CAMPAIGNS_REFERENCED_PRIORITY_PARENT_FOLDER = "CampaignsReferencedPriorityParentFolder";

	static final String CONTENTKEY_ANNOTATIONS = "Annotations";

	static final String CONTENTKEY_RESPONSE_CODES_REFERENCED = "ResponseCodesReferenced";

	static final String CONTENTKEY_REFERENCING_RESPONSE_GUIDS = "ReferencingResponseGUIDs";

	static final String CONTENTKEY_ATTACHMENTS = "Attachments";
	static final String CONTENTKEY_IMAGE_ATTACHMENTS = "ImageAttachment";

	static final String MAMETAVERSION = "_versionNumber";

	static final String ICTX_FLOWTYPE =  "ImportContext.FlowType";
	static final String ICTX_UPDATECODES = "ImportContext.UpdateCodes";
	static final String ICTX_ERASESCHEDULE = "ImportCentext.EraseSchedule";

	static final String TYPE_BRIEFINFORMATIONMAP = "BriefInformationMap";

	/**
	 * The default connection type list is empty, while the information map list holds exactly one
	 * class, InformationMapConnectionType.
	 */
	static final Class[] CONN_TYPES_DEFAULT = {};
	static final Class[] CONN_TYPES_INFOMAP = {InformationMapConnectionType.class};

	static final String RTDM_VARIABLE = "RTDMVariable";
	static final String RTDM_EVENT = "RTDMEvent";
	static final String RTDM_ACTIVITY = "RTDMActivity";
	static final String RTDM_MODEL = "MiningResults";
	static final String METASERVER = "METASERVER";

	/**
	 * Computed once by IODavUtil.getMigrationMap() when the interface is initialized; every
	 * implementer sees this same Map reference, so a change made through one is seen by all.
	 */
	static final Map<String, Class> MigrationMap = IODavUtil.getMigrationMap();

	// ConnectionPoint support
	static final String CPOINT_NODEID = "CIConnectionPoint.NodeID";
	/**
	 * All connection point keys share the CIConnectionPoint prefix, which keeps them apart from
	 * the other key names declared here.
	 */
	static final String CPOINT_SUBNODEID = "CIConnectionPoint.SubNodeID";
	static final String CPOINT_FLOWNAME = "CIConnectionPoint.FlowName";
	static final String CPOINT_NODENAME = "CIConnectionPoint.NodeName";
	static final String CPOINT_NODEREPOSID = "CIConnectionPoint.NodeKey";
	static final String CPOINT_DEFAULT = "CIConnectionPoint.Default";
	static final String CPOINT_ORIGINALSOURCEPATH = "CIConnectionPoint.OriginalSourcePath";
	static final String CPOINT_ORIGINALSOURCEID = "CIConnectionPoint.OriginalSourceId";
	static final String CPOINT_SOURCECODE = "CIConnectionPoint.SourceCode";

    /**
     * The public modifier changes nothing, since interface fields are public anyway.
     */
    public static final String RESPONSE_DEFINITIONS_FOLDER = "Products/SAS Customer Intelligence";

    /**
     * Key formed from a fully qualified panel class name followed by LastUsedFolder.
     */
    static final String CONNECTION_MAPPING_LASTUSEDFOLDER = "com.ralnoro.analytics.crm.persistence.logicalobject.ui.CIFilteredConnectionPanel.LastUsedFolder";

}
