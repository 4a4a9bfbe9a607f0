/*
 * Queues an answer for the action's dialog that picks the second of two libraries and enters 30
 * and 90 days, runs the action on the optimisation campaign group, and checks the values stored in
 * the group's optimisation data.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.OptimizeSummaryDO;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/** Generate Input Data (-Dsas.crm.allowGenerateInputDataAction) on an optimisation campaign group. */
public class GenerateInputDataTest extends CIActionTestCase
{
    @Test
    public void generateInputDataRequestsTheDataForTheChosenLibrary() throws Exception
    {
        enable("sas.crm.allowGenerateInputDataAction");
        WAStandardDialog.queueAnswer(new WAStandardDialog.Answer()
        {
            public int answer(WAStandardDialog d)
            {
                JComboBox libraries = components(d.getMainPanel(), JComboBox.class).get(0);
                // The dialog must offer exactly two libraries; the one at index 1 is expected to
                // be MAMODBG, as checked after the run.
                assertEquals(2, libraries.getItemCount());
                libraries.setSelectedIndex(1);
                // The first integer field takes the horizon days and the second the contact
                // history days, as the asserts after the run show.
                List<WAIntTextField> days = components(d.getMainPanel(), WAIntTextField.class);
                days.get(0).setValue(30);
                days.get(1).setValue(90);
                return WAStandardDialog.OK;
            }
        });
        run(CAMPAIGNS + "Optimization Group", "Generate Input Data");
        OptimizeSummaryDO data = ((CampaignGroupDO) content(CAMPAIGNS + "Optimization Group")).getOptimizationData();
        assertEquals("MAMODBG", data.getMomaLibrary());
        assertEquals(30, data.getHorizonDays());
        assertEquals(90, data.getContactHistoryDays());
        // The generated data lists one campaign.
        assertEquals(1, data.getCampaignList().size());
    }
}
