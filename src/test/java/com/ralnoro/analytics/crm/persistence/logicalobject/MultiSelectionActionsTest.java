/*
 * Builds the action list for two selected decision campaigns, one locked and one not. It checks
 * which actions are offered for the whole selection, and that Delete Metadata, confirmed with Yes
 * to All, removes both campaigns.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.Action;

import org.junit.Test;

/** The actions for several decision campaigns act on all selected. */
public class MultiSelectionActionsTest extends CIActionTestCase
{
    @Test
    public void actionsOfSeveralDecisionCampaignsActOnAllSelected() throws Exception
    {
        // With this property enabled, Delete Metadata is one of the three actions counted below,
        // next to Unlock and Mark for Deployment.
        enable("sas.crm.allowMetaDeleteAction");
        String[] selected = {CAMPAIGNS + "Locked Decision", CAMPAIGNS + "Web Decision"};
        Action[] actions = actions(selected);
        assertEquals(3, actions.length);
        assertNotNull(named(actions, "Unlock"));
        assertNotNull(named(actions, "Mark for Deployment"));
        answer(1); // Yes to All
        run(named(actions, "Delete Metadata"));
        assertNull(entity(selected[0]));
        assertNull(entity(selected[1]));
    }
}
