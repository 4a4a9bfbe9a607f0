/*
 * Queues a dialog answer that checks and swaps the two holdout failure mode combo boxes, then runs
 * the action on the Holdout Test campaign. It finally reads the campaign definition's brief to
 * confirm that the control group mode became 1 and the challenger mode became 0.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.cm.client.CampaignBriefDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.workspace.WAStandardDialog;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/** Toggle Holdout Failure Mode (-Dsas.crm.allowChangeHoldoutFailureMode) shows and changes both modes. */
public class ToggleHoldoutFailureModeTest extends CIActionTestCase
{
    @Test
    public void toggleHoldoutFailureModeShowsAndChangesBothModes() throws Exception
    {
        enable("sas.crm.allowChangeHoldoutFailureMode");
        // The answer is queued before run, because the dialog the action opens takes its answer
        // from this queue.
        WAStandardDialog.queueAnswer(new WAStandardDialog.Answer()
        {
            public int answer(WAStandardDialog d)
            {
                // The first combo box is treated as the control group mode and the second as the
                // challenger mode, in the order the components are found.
                List<JComboBox> modes = components(d.getMainPanel(), JComboBox.class);
                assertTrue(String.valueOf(modes.get(0).getSelectedItem()).endsWith("(0)"));
                assertTrue(String.valueOf(modes.get(1).getSelectedItem()).endsWith("(1)"));
                // Swaps the modes: the selections ending in (0) and (1) change to indexes 1 and 0,
                // which the brief must then hold.
                modes.get(0).setSelectedIndex(1);
                modes.get(1).setSelectedIndex(0);
                return WAStandardDialog.OK;
            }
        });
        run(CAMPAIGNS + "Holdout Test", "Toggle Holdout Failure Mode");
        CampaignBriefDO brief = part(CAMPAIGNS + "Holdout Test", CampaignDefinitionDO.class).getBriefData();
        assertEquals(1, brief.getControlGroupTooSmallBehavior());
        assertEquals(0, brief.getChallengerTooSmallBehavior());
    }
}
