/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a campaign group: its
 * member campaigns (GUIDs), owner, folder, code and surrogate key, definition, users and roles, optimization
 * data and the dates of its runs and publication. The association list (group to member) is what the
 * repository's associations are made from when the group is saved.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

public class CampaignGroupDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private FolderDO _folder;
    private String _owner;
    private String _businessContextId;
    private String _code;
    private long _surrogateKeyNbr;
    private CampaignGroupDefinitionDO _definition;
    private List<String> _members = new ArrayList<String>();
    private List<AssociationDO> _associationList = new ArrayList<AssociationDO>();
    private List<UserAndGroupDO> _userRoles = new ArrayList<UserAndGroupDO>();
    private OptimizeSummaryDO _optimizationData;
    private boolean _optimizationGroup;
    private boolean _sentToMO;
    private boolean _groupPublished;
    private boolean _noLoadSinceImport;
    private String _moProjectName;
    private String _moScenarioName;
    private Date _lastRunDate;
    private Date _datePublishSave;
    private Date _scenarioRunDate;
    private List<String> _scheduleFlowIds = new ArrayList<String>();
    private List<String> _calculatedItemsReferenced = new ArrayList<String>();

    public CampaignGroupDO()
    {
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public String getOwner()
    {
        return _owner;
    }

    public void setOwner(String owner)
    {
        _owner = owner;
    }

    public String getBusinessContextId()
    {
        return _businessContextId;
    }

    public void setBusinessContextId(String businessContextId)
    {
        _businessContextId = businessContextId;
    }

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public CampaignGroupDefinitionDO getDefinition()
    {
        return _definition;
    }

    public void setDefinition(CampaignGroupDefinitionDO definition)
    {
        _definition = definition;
    }

    public List<String> getMembers()
    {
        return _members;
    }

    public void setMembers(List<String> members)
    {
        _members = members;
    }

    public List<AssociationDO> getAssociationList()
    {
        return _associationList;
    }

    public void setAssociationList(List<AssociationDO> associationList)
    {
        _associationList = associationList;
    }

    public List<UserAndGroupDO> getUserRoles()
    {
        return _userRoles;
    }

    public void setUserRoles(List<UserAndGroupDO> userRoles)
    {
        _userRoles = userRoles;
    }

    public OptimizeSummaryDO getOptimizationData()
    {
        return _optimizationData;
    }

    public void setOptimizationData(OptimizeSummaryDO optimizationData)
    {
        _optimizationData = optimizationData;
    }

    public boolean isOptimizationGroup()
    {
        return _optimizationGroup;
    }

    public void setOptimizationGroup(boolean optimizationGroup)
    {
        _optimizationGroup = optimizationGroup;
    }

    public boolean isSentToMO()
    {
        return _sentToMO;
    }

    public void setSentToMO(boolean sentToMO)
    {
        _sentToMO = sentToMO;
    }

    public boolean isGroupPublished()
    {
        return _groupPublished;
    }

    public void setGroupPublished(boolean groupPublished)
    {
        _groupPublished = groupPublished;
    }

    public boolean isNoLoadSinceImport()
    {
        return _noLoadSinceImport;
    }

    public void setNoLoadSinceImport(boolean noLoadSinceImport)
    {
        _noLoadSinceImport = noLoadSinceImport;
    }

    public String getMoProjectName()
    {
        return _moProjectName;
    }

    public void setMoProjectName(String moProjectName)
    {
        _moProjectName = moProjectName;
    }

    public String getMoScenarioName()
    {
        return _moScenarioName;
    }

    public void setMoScenarioName(String moScenarioName)
    {
        _moScenarioName = moScenarioName;
    }

    public Date getLastRunDate()
    {
        return _lastRunDate;
    }

    public void setLastRunDate(Date lastRunDate)
    {
        _lastRunDate = lastRunDate;
    }

    public Date getDatePublishSave()
    {
        return _datePublishSave;
    }

    public void setDatePublishSave(Date datePublishSave)
    {
        _datePublishSave = datePublishSave;
    }

    public Date getScenarioRunDate()
    {
        return _scenarioRunDate;
    }

    public void setScenarioRunDate(Date scenarioRunDate)
    {
        _scenarioRunDate = scenarioRunDate;
    }

    public List<String> getScheduleFlowIds()
    {
        return _scheduleFlowIds;
    }

    public void setScheduleFlowIds(List<String> scheduleFlowIds)
    {
        _scheduleFlowIds = scheduleFlowIds;
    }

    public List<String> getCalculatedItemsReferenced()
    {
        return _calculatedItemsReferenced;
    }

    public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
    {
        _calculatedItemsReferenced = calculatedItemsReferenced;
    }

    /** Forgets the group's links to Marketing Optimization (project, scenario, sent flag). */
    public void clearAllMOReferences()
    {
        _moProjectName = null;
        _moScenarioName = null;
        _sentToMO = false;
    }

    /** Makes the association list: one association from this group to each member campaign. */
    public void createAssociationList(List<String> members)
    {
        List<AssociationDO> list = new ArrayList<AssociationDO>();
        if (members != null)
        {
            for (String member : members)
            {
                list.add(new AssociationDO("CICampaignGroup", getId(), getName(), member, null));
            }
        }
        _associationList = list;
    }

    /** The ids of the schedule flows of the group. */
    public List<String> getAllScheduleFlowIDs()
    {
        List<String> ids = new ArrayList<String>();
        if (_scheduleFlowIds != null)
        {
            for (String id : _scheduleFlowIds)
            {
                if (id != null && id.length() > 0 && !ids.contains(id))
                {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
