/*
 * Checks the Mark for Deployment action: which objects offer it, the user right it needs, and the
 * messages for missing write permission and for a lock. It also checks how the reply to a shown
 * problem decides the outcome for one campaign, a set, and a selection of several objects. answer
 * sets the reply before run, and marked reads the flow's deployment status.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.MdRepository;

import javax.swing.Action;

import org.junit.Test;

/** When Mark for Deployment is offered, and when it refuses, asks or stops. */
public class MarkForDeploymentRulesTest extends CIActionTestCase
{
    private static final String MARK = "Mark for Deployment";

    /**
     * True only when the FlowDO part's deployment status equals markedForDeployment; a null status
     * counts as unmarked.
     */
    private static boolean marked(String path) throws Exception
    {
        return "markedForDeployment".equals(part(path, FlowDO.class).getDeploymentStatus());
    }

    @Test
    public void offeredForInboundCampaignsDiagramsAndSetsOnly() throws Exception
    {
        // The decision campaigns, the inbound diagram and the set must offer the action; Spring
        // Mailing and Follow Up must not.
        assertNotNull(action(CAMPAIGNS + "Web Decision", MARK));
        assertNotNull(action(CAMPAIGNS + "Offer Decision", MARK));
        assertNotNull(action(CAMPAIGNS + "Inbound Diagram", MARK));
        assertNotNull(action(CAMPAIGNS + "Offer Set", MARK));
        assertNull(action(CAMPAIGNS + "Spring Mailing", MARK));
        assertNull(action(CAMPAIGNS + "Follow Up", MARK));
    }

    @Test
    public void notOfferedWithoutTheUserRight() throws Exception
    {
        // Removing MAMarkForDeployment from the current user's rights must hide the action.
        MdRepository.getInstance().getCurrentUser().getRights().remove("MAMarkForDeployment");
        assertNull(action(CAMPAIGNS + "Web Decision", MARK));
    }

    @Test
    public void refusedWithoutWritePermissionAndWhenLocked() throws Exception
    {
        // Each refusal must leave its message as the last one shown, and the locked campaign must
        // stay unmarked.
        run(READ_ONLY + "Locked Elsewhere", MARK);
        assertEquals("You do not have permission to mark Locked Elsewhere for deployment.", UtilGui.getLastMessage());
        run(CAMPAIGNS + "Locked Decision", MARK);
        assertEquals("Locked Decision is already locked.", UtilGui.getLastMessage());
        assertFalse(marked(CAMPAIGNS + "Locked Decision"));
    }

    @Test
    public void problemsAreShownAndTheAnswerDecides() throws Exception
    {
        // With answer 2 the problem naming "Stage" is shown and nothing is marked; with answer 0
        // the same run marks the campaign and leaves it unlocked.
        answer(2);
        run(CAMPAIGNS + "Staged Decision", MARK);
        assertTrue(UtilGui.getLastMessage(), UtilGui.getLastMessage().contains("\"Stage\" is not ready"));
        assertFalse(marked(CAMPAIGNS + "Staged Decision"));
        answer(0);
        run(CAMPAIGNS + "Staged Decision", MARK);
        assertTrue(marked(CAMPAIGNS + "Staged Decision"));
        assertFalse(locked(CAMPAIGNS + "Staged Decision"));
    }

    @Test
    public void setWithAnUndeployedMemberIsMarkedOnlyWhenConfirmed() throws Exception
    {
        // The set's message must name its member Offer Decision; answer 2 leaves the set unmarked
        // and unlocked, and answer 0 marks it.
        answer(2);
        run(CAMPAIGNS + "Offer Set", MARK);
        assertTrue(UtilGui.getLastMessage(), UtilGui.getLastMessage().contains("Offer Decision"));
        assertFalse(((TreatmentCampaignSetDO) content(CAMPAIGNS + "Offer Set")).getMarkedForDeployment());
        assertFalse(locked(CAMPAIGNS + "Offer Set"));
        answer(0);
        run(CAMPAIGNS + "Offer Set", MARK);
        assertTrue(((TreatmentCampaignSetDO) content(CAMPAIGNS + "Offer Set")).getMarkedForDeployment());
    }

    @Test
    public void refusalAmongSeveralAsksWhetherToGoOn() throws Exception
    {
        // One action covers a read-only and a writable campaign; after the refusal for the first,
        // answer 2 stops the run and answer 0 lets Web Decision be marked.
        Action mark = named(actions(READ_ONLY + "Locked Elsewhere", CAMPAIGNS + "Web Decision"), MARK);
        answer(2);
        run(mark);
        assertFalse(marked(CAMPAIGNS + "Web Decision"));
        answer(0);
        run(mark);
        assertTrue(marked(CAMPAIGNS + "Web Decision"));
    }
}
