/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: a campaign definition:
 * its brief, custom detail pages, check list, access controls and approvers, and whether campaigns of it are
 * restricted or optimization campaigns.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

public class CampaignDefinitionDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private CampaignBriefDO _briefData = new CampaignBriefDO();
    private List<CustomDetailPageDO> _customDetailPages = new ArrayList<CustomDetailPageDO>();
    private List<String> _checkListItems = new ArrayList<String>();
    private boolean _optimizationGroup;
    private boolean _restrictedCampaign;
    private List<UserAndGroupDO> _accessControls = new ArrayList<UserAndGroupDO>();
    private List<UserAndGroupDO> _approvers = new ArrayList<UserAndGroupDO>();

    public CampaignDefinitionDO()
    {
    }

    public CampaignBriefDO getBriefData()
    {
        return _briefData;
    }

    public void setBriefData(CampaignBriefDO briefData)
    {
        _briefData = briefData;
    }

    public List<CustomDetailPageDO> getCustomDetailPages()
    {
        return _customDetailPages;
    }

    public void setCustomDetailPages(List<CustomDetailPageDO> customDetailPages)
    {
        _customDetailPages = customDetailPages;
    }

    public List<String> getCheckListItems()
    {
        return _checkListItems;
    }

    public void setCheckListItems(List<String> checkListItems)
    {
        _checkListItems = checkListItems;
    }

    public boolean isOptimizationGroup()
    {
        return _optimizationGroup;
    }

    public void setOptimizationGroup(boolean optimizationGroup)
    {
        _optimizationGroup = optimizationGroup;
    }

    public boolean isRestrictedCampaign()
    {
        return _restrictedCampaign;
    }

    public void setRestrictedCampaign(boolean restrictedCampaign)
    {
        _restrictedCampaign = restrictedCampaign;
    }

    public List<UserAndGroupDO> getAccessControls()
    {
        return _accessControls;
    }

    public void setAccessControls(List<UserAndGroupDO> accessControls)
    {
        _accessControls = accessControls;
    }

    public List<UserAndGroupDO> getApprovers()
    {
        return _approvers;
    }

    public void setApprovers(List<UserAndGroupDO> approvers)
    {
        _approvers = approvers;
    }

    /** The check list item of the type ("optimize", "approval"...), or null. */
    public Object getCheckListItemByType(String type)
    {
        if (_checkListItems != null && type != null)
        {
            for (String item : _checkListItems)
            {
                if (type.equals(item))
                {
                    return item;
                }
            }
        }
        return null;
    }
}
