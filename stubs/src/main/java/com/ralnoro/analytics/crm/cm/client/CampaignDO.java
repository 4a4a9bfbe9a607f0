/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a campaign (the
 * reference data of a campaign's bundle): business context, owner, folder, code and surrogate key, definition,
 * image, schedule, approval users, deployment type and the history of its runs (executions, occurrences,
 * schedule actions, messages).
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ralnoro.analytics.crm.client.ImageDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.HasImage;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;

public class CampaignDO extends LockableDO implements HasImage
{
    private static final long serialVersionUID = 1L;

    private String _businessContextId;
    private String _owner;
    private FolderDO _folder;
    private String _repositoryID;
    private String _code;
    private Long _surrogateKeyNbr;
    private CampaignDefinitionDO _definition;
    private ImageDO _image;
    private String _deploymentType;
    private Date _groupScheduleSyncDate;
    private boolean _approvalProcessUsed;
    private List<UserAndGroupDO> _approvalUsers = new ArrayList<UserAndGroupDO>();
    private boolean _commScheduleUsed;
    private ScheduleDO _schedule;
    private List<TreatmentDO> _treatmentUniverse = new ArrayList<TreatmentDO>();
    private List<Object> _executionHistory = new ArrayList<Object>();
    private List _occurences = new ArrayList();
    private List<Object> _scheduleActionHistory = new ArrayList<Object>();
    private List<String> _campaignMessages = new ArrayList<String>();

    public CampaignDO()
    {
    }

    public String getBusinessContextId()
    {
        return _businessContextId;
    }

    public void setBusinessContextId(String businessContextId)
    {
        _businessContextId = businessContextId;
    }

    public String getOwner()
    {
        return _owner;
    }

    public void setOwner(String owner)
    {
        _owner = owner;
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public String getRepositoryID()
    {
        return _repositoryID;
    }

    public void setRepositoryID(String repositoryID)
    {
        _repositoryID = repositoryID;
    }

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public CampaignDefinitionDO getDefinition()
    {
        return _definition;
    }

    public void setDefinition(CampaignDefinitionDO definition)
    {
        _definition = definition;
    }

    public ImageDO getImage()
    {
        return _image;
    }

    public void setImage(ImageDO image)
    {
        _image = image;
    }

    public String getDeploymentType()
    {
        return _deploymentType;
    }

    public void setDeploymentType(String deploymentType)
    {
        _deploymentType = deploymentType;
    }

    public Date getGroupScheduleSyncDate()
    {
        return _groupScheduleSyncDate;
    }

    public void setGroupScheduleSyncDate(Date groupScheduleSyncDate)
    {
        _groupScheduleSyncDate = groupScheduleSyncDate;
    }

    public boolean isApprovalProcessUsed()
    {
        return _approvalProcessUsed;
    }

    public void setApprovalProcessUsed(boolean approvalProcessUsed)
    {
        _approvalProcessUsed = approvalProcessUsed;
    }

    public List<UserAndGroupDO> getApprovalUsers()
    {
        return _approvalUsers;
    }

    public void setApprovalUsers(List<UserAndGroupDO> approvalUsers)
    {
        _approvalUsers = approvalUsers;
    }

    public boolean isCommScheduleUsed()
    {
        return _commScheduleUsed;
    }

    public void setCommScheduleUsed(boolean commScheduleUsed)
    {
        _commScheduleUsed = commScheduleUsed;
    }

    public ScheduleDO getSchedule()
    {
        return _schedule;
    }

    public void setSchedule(ScheduleDO schedule)
    {
        _schedule = schedule;
    }

    public List<TreatmentDO> getTreatmentUniverse()
    {
        return _treatmentUniverse;
    }

    public void setTreatmentUniverse(List<TreatmentDO> treatmentUniverse)
    {
        _treatmentUniverse = treatmentUniverse;
    }

    public List<Object> getExecutionHistory()
    {
        return _executionHistory;
    }

    public void setExecutionHistory(List<Object> executionHistory)
    {
        _executionHistory = executionHistory;
    }

    public List getOccurences()
    {
        return _occurences;
    }

    public void setOccurences(List occurences)
    {
        _occurences = occurences;
    }

    public List<Object> getScheduleActionHistory()
    {
        return _scheduleActionHistory;
    }

    public void setScheduleActionHistory(List<Object> scheduleActionHistory)
    {
        _scheduleActionHistory = scheduleActionHistory;
    }

    public List<String> getCampaignMessages()
    {
        return _campaignMessages;
    }

    public void setCampaignMessages(List<String> campaignMessages)
    {
        _campaignMessages = campaignMessages;
    }

    /** Forgets the campaign's executions. */
    public void resetCampaignExecutionHistory()
    {
        _executionHistory = new ArrayList<Object>();
    }

    /** Forgets what the scheduler did with the campaign. */
    public void resetScheduleActionHistory()
    {
        _scheduleActionHistory = new ArrayList<Object>();
    }

    /** Forgets the campaign's messages. */
    public void resetCampaignMessages()
    {
        _campaignMessages = new ArrayList<String>();
    }

    /** Erases the schedule of the campaign (and its occurrences and schedule actions). */
    public void fixupSchedule()
    {
        _schedule = null;
        _commScheduleUsed = false;
        _occurences = new ArrayList();
        _scheduleActionHistory = new ArrayList<Object>();
    }
}
