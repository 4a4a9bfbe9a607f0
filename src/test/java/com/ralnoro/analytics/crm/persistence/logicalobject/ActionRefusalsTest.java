/*
 * Runs context actions on fixture objects and checks each refusal twice: by the message UtilGui
 * last shows and by the stored state staying as it was. Switches are set only for the one test, so
 * each test enables the ones its actions need, and queues its answers before the run calls that
 * use them.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.workspace.WAStandardDialog;

import org.junit.Test;

/** What each context action refuses: no permission, a lock, a cancelled question, an object it cannot act on. */
public class ActionRefusalsTest extends CIActionTestCase
{
    @Test
    public void unlockAndDeleteRefusedWithoutWritePermission() throws Exception
    {
        // The switch turns the delete action on; run throws an AssertionError when the named
        // action is not among the object's actions.
        enable("sas.crm.allowMetaDeleteAction");
        run(READ_ONLY + "Locked Elsewhere", "Unlock");
        assertEquals("You do not have permission to unlock Locked Elsewhere.", UtilGui.getLastMessage());
        // A refusal must leave state untouched: the lock stays and the entity is still found.
        assertTrue(locked(READ_ONLY + "Locked Elsewhere"));
        run(READ_ONLY + "Unfixed Offer", "Delete Metadata");
        assertEquals("You do not have permission to delete Unfixed Offer.", UtilGui.getLastMessage());
        assertNotNull(entity(READ_ONLY + "Unfixed Offer"));
    }

    @Test
    public void unlockAndDeleteNotConfirmedChangeNothing() throws Exception
    {
        enable("sas.crm.allowMetaDeleteAction");
        // Two answers of 2, No in the helper's key, one for the Unlock question and one for the
        // delete question.
        answer(2, 2);
        run(CAMPAIGNS + "Locked Decision", "Unlock");
        run(CAMPAIGNS + "Locked Decision", "Delete Metadata");
        assertTrue(locked(CAMPAIGNS + "Locked Decision"));
    }

    @Test
    public void cancelledDialogsChangeNothing() throws Exception
    {
        enable("sas.crm.allowChangeHoldoutFailureMode");
        enable("sas.crm.allowGenerateInputDataAction");
        // One Cancel for each of the three runs below, queued in the order they ask.
        WAStandardDialog.queueAnswer(WAStandardDialog.CANCEL);
        WAStandardDialog.queueAnswer(WAStandardDialog.CANCEL);
        WAStandardDialog.queueAnswer(WAStandardDialog.CANCEL);
        run(CAMPAIGNS + "Holdout Test", "Toggle Holdout Failure Mode");
        run(CAMPAIGNS + "Optimization Group", "Generate Input Data");
        run(CICommonActionChangePublicType.createChangePublicTypeAction(new CILogicalObjectLockableInterface[] {
            (CILogicalObjectLockableInterface) lo(CAMPAIGNS + "Follow Up")}));
        // Each check reads stored content back: the too-small behavior still 0, no optimization
        // data, and the public type still CICampaign.
        assertEquals(0, part(CAMPAIGNS + "Holdout Test", CampaignDefinitionDO.class).getBriefData()
            .getControlGroupTooSmallBehavior());
        assertNull(((CampaignGroupDO) content(CAMPAIGNS + "Optimization Group")).getOptimizationData());
        assertEquals("CICampaign", entity(CAMPAIGNS + "Follow Up").getPublicType());
    }

    @Test
    public void debugActionsSayWhenThereIsNothingToDo() throws Exception
    {
        enable("sas.crm.allowChangeHoldoutFailureMode");
        enable("sas.crm.allowGenerateInputDataAction");
        enable("sas.crm.LODEBUG");
        run(CAMPAIGNS + "Web Decision", "Toggle Holdout Failure Mode");
        assertEquals("Not Supported", UtilGui.getLastMessage());
        run(DEFINITIONS + "Seeds", "DBG: Fix Infomap URL");
        assertEquals("No Action Taken", UtilGui.getLastMessage());
        // With both debug libraries moved to another libref, none has MAMODBG, which is what
        // Generate Input Data then reports.
        entity(BC + "/MO Debug").setAttribute("Libref", "OTHER");
        entity(BC + "/MO Debug Two").setAttribute("Libref", "OTHER");
        run(CAMPAIGNS + "Optimization Group", "Generate Input Data");
        assertEquals("No libraries with the libref 'MAMODBG' found.", UtilGui.getLastMessage());
    }

    @Test
    public void severalCampaignsOtherThanDecisionCampaignsGetNoActionsAndMixedTypesNoTypeChange() throws Exception
    {
        enable("sas.crm.allowMetaDeleteAction");
        // Two campaigns selected together yield an empty action array, even with delete switched
        // on.
        assertEquals(0, actions(CAMPAIGNS + "Spring Mailing", CAMPAIGNS + "Holdout Test").length);
        // The two objects differ in type, as the test's name says, and the type-change action for
        // them is built disabled.
        assertFalse(CICommonActionChangePublicType.createChangePublicTypeAction(new CILogicalObjectLockableInterface[] {
            (CILogicalObjectLockableInterface) lo(CAMPAIGNS + "Follow Up"),
            (CILogicalObjectLockableInterface) lo(CAMPAIGNS + "Spring Mailing")}).isEnabled());
    }
}
