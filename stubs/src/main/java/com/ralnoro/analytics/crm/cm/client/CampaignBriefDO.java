/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the brief of a
 * campaign definition: its user-defined fields and the behaviour when a control group or challenger is too
 * small.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CampaignBriefDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private List<FieldInfoDO> _userDefinedFields = new ArrayList<FieldInfoDO>();
    private int _controlGroupTooSmallBehavior;
    private int _challengerTooSmallBehavior;

    public CampaignBriefDO()
    {
    }

    public List<FieldInfoDO> getUserDefinedFields()
    {
        return _userDefinedFields;
    }

    public void setUserDefinedFields(List<FieldInfoDO> userDefinedFields)
    {
        _userDefinedFields = userDefinedFields;
    }

    public int getControlGroupTooSmallBehavior()
    {
        return _controlGroupTooSmallBehavior;
    }

    public void setControlGroupTooSmallBehavior(int controlGroupTooSmallBehavior)
    {
        _controlGroupTooSmallBehavior = controlGroupTooSmallBehavior;
    }

    public int getChallengerTooSmallBehavior()
    {
        return _challengerTooSmallBehavior;
    }

    public void setChallengerTooSmallBehavior(int challengerTooSmallBehavior)
    {
        _challengerTooSmallBehavior = challengerTooSmallBehavior;
    }
}
