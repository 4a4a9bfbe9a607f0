/*
 * Stand-in for the product's mid-tier server (stubs/): the approval workflow's rules for the users of a
 * campaign: the approvers of its definition become its approval users, and they may read and edit it.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

public class ApprovalHelper
{
    private ApprovalHelper()
    {
    }

    /** Makes the approvers of the definition the approval users of the campaign (copies of them). */
    public static void copyApprovalUsersToCampaign(CampaignDefinitionDO definition, CampaignDO campaign)
    {
        if (campaign == null)
        {
            return;
        }
        List<UserAndGroupDO> users = new ArrayList<UserAndGroupDO>();
        if (definition != null && definition.getApprovers() != null)
        {
            for (UserAndGroupDO approver : definition.getApprovers())
            {
                users.add(new UserAndGroupDO(approver.getName(), approver.getDisplayName(), approver.getEdit(),
                    approver.getRead(), approver.getViewInPortal(), approver.getIsAGroup(), approver.getId()));
            }
        }
        campaign.setApprovalUsers(users);
    }

    /**
     * Lets the campaign's approval users read and edit it: an approval user already in the user roles gets
     * read and edit rights, one that is missing is added with them.
     */
    public static void allowEditForApprovalUsers(CampaignDO campaign, List userRoles)
    {
        if (campaign == null || userRoles == null || campaign.getApprovalUsers() == null)
        {
            return;
        }
        for (UserAndGroupDO approver : campaign.getApprovalUsers())
        {
            UserAndGroupDO role = null;
            for (Object o : userRoles)
            {
                if (o instanceof UserAndGroupDO && approver.getName() != null
                    && approver.getName().equals(((UserAndGroupDO) o).getName()))
                {
                    role = (UserAndGroupDO) o;
                    break;
                }
            }
            if (role == null)
            {
                userRoles.add(new UserAndGroupDO(approver.getName(), approver.getDisplayName(), true, true,
                    approver.getViewInPortal(), approver.getIsAGroup(), approver.getId()));
            }
            else
            {
                role.setEdit(true);
                role.setRead(true);
            }
        }
    }
}
