/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a flow (the diagram of a campaign, or a
 * diagram on its own); `_flowType` "ibFlow" is a decision (RDM) flow, "maFlow" a marketing flow.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StandardReplyDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;
import java.util.Date;
import java.util.List;

public class FlowDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private String _owner;
    private String _flowType;
    private String _campaignId;
    private String _headNodeID;
    private String _businessContextId;
    private boolean _hidden;
    private FolderDO _folderDO;
    private List _userRoles;
    private String _repositoryID;
    private String _scheduleFlowId;
    private ScheduleDO _schedule;
    private String _annotationXml;
    private String _annotationXmlForFlex;
    private List<String> _calculatedItemsReferenced;
    private FlowFixupStatusDO _fixupStatus;
    private List _testCases;
    private List _testBatchJobs;
    private String _deploymentStatus;
    private int _markedForDeploymentVersion;
    private int _errorReplyCount;
    private ImportDetailsDO _importDetails;
    private Date _lastModDate;
    private StandardReplyDO _standardReply;

    public FlowDO()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getOwner()
    {
        return _owner;
    }

    public void setOwner(String owner)
    {
        _owner = owner;
    }

    public String getFlowType()
    {
        return _flowType;
    }

    public void setFlowType(String flowType)
    {
        _flowType = flowType;
    }

    public String getCampaignId()
    {
        return _campaignId;
    }

    public void setCampaignId(String campaignId)
    {
        _campaignId = campaignId;
    }

    public String getHeadNodeID()
    {
        return _headNodeID;
    }

    public void setHeadNodeID(String headNodeID)
    {
        _headNodeID = headNodeID;
    }

    public String getBusinessContextId()
    {
        return _businessContextId;
    }

    public void setBusinessContextId(String businessContextId)
    {
        _businessContextId = businessContextId;
    }

    public boolean isHidden()
    {
        return _hidden;
    }

    public void setHidden(boolean hidden)
    {
        _hidden = hidden;
    }

    public FolderDO getFolderDO()
    {
        return _folderDO;
    }

    public void setFolderDO(FolderDO folderDO)
    {
        _folderDO = folderDO;
    }

    public List getUserRoles()
    {
        return _userRoles;
    }

    public void setUserRoles(List userRoles)
    {
        _userRoles = userRoles;
    }

    public String getRepositoryID()
    {
        return _repositoryID;
    }

    public void setRepositoryID(String repositoryID)
    {
        _repositoryID = repositoryID;
    }

    public String getScheduleFlowId()
    {
        return _scheduleFlowId;
    }

    public void setScheduleFlowId(String scheduleFlowId)
    {
        _scheduleFlowId = scheduleFlowId;
    }

    public ScheduleDO getSchedule()
    {
        return _schedule;
    }

    public void setSchedule(ScheduleDO schedule)
    {
        _schedule = schedule;
    }

    public String getAnnotationXml()
    {
        return _annotationXml;
    }

    public void setAnnotationXml(String annotationXml)
    {
        _annotationXml = annotationXml;
    }

    public String getAnnotationXmlForFlex()
    {
        return _annotationXmlForFlex;
    }

    public void setAnnotationXmlForFlex(String annotationXmlForFlex)
    {
        _annotationXmlForFlex = annotationXmlForFlex;
    }

    public List<String> getCalculatedItemsReferenced()
    {
        return _calculatedItemsReferenced;
    }

    public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
    {
        _calculatedItemsReferenced = calculatedItemsReferenced;
    }

    public void setFixupStatus(FlowFixupStatusDO fixupStatus)
    {
        _fixupStatus = fixupStatus;
    }

    public List getTestCases()
    {
        return _testCases;
    }

    public void setTestCases(List testCases)
    {
        _testCases = testCases;
    }

    public List getTestBatchJobs()
    {
        return _testBatchJobs;
    }

    public void setTestBatchJobs(List testBatchJobs)
    {
        _testBatchJobs = testBatchJobs;
    }

    public String getDeploymentStatus()
    {
        return _deploymentStatus;
    }

    public void setDeploymentStatus(String deploymentStatus)
    {
        _deploymentStatus = deploymentStatus;
    }

    public int getMarkedForDeploymentVersion()
    {
        return _markedForDeploymentVersion;
    }

    public void setMarkedForDeploymentVersion(int markedForDeploymentVersion)
    {
        _markedForDeploymentVersion = markedForDeploymentVersion;
    }

    public int getErrorReplyCount()
    {
        return _errorReplyCount;
    }

    public void setErrorReplyCount(int errorReplyCount)
    {
        _errorReplyCount = errorReplyCount;
    }

    public ImportDetailsDO getImportDetails()
    {
        return _importDetails;
    }

    public void setImportDetails(ImportDetailsDO importDetails)
    {
        _importDetails = importDetails;
    }

    public Date getLastModDate()
    {
        return _lastModDate;
    }

    public void setLastModDate(Date lastModDate)
    {
        _lastModDate = lastModDate;
    }

    public StandardReplyDO getStandardReply()
    {
        return _standardReply;
    }

    public void setStandardReply(StandardReplyDO standardReply)
    {
        _standardReply = standardReply;
    }

    /** The fixup status; a flow without one gets a default status. */
    public FlowFixupStatusDO getFixupStatus()
    {
        if (_fixupStatus == null)
        {
            _fixupStatus = new FlowFixupStatusDO();
            _fixupStatus.resetToDefaults();
        }
        return _fixupStatus;
    }

    /** Erases the flow's schedule: no schedule flow, an unscheduled schedule. */
    public void fixupSchedule()
    {
        _scheduleFlowId = "";
        if (_schedule == null)
        {
            _schedule = new ScheduleDO();
        }
        _schedule.reset();
    }
}
