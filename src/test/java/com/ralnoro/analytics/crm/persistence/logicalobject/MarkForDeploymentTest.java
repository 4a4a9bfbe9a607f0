/*
 * Runs the Mark for Deployment action on the Web Decision campaign, then reads the campaign's flow
 * part to check its deployment status and marked version. It also checks that the action leaves no
 * lock behind.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnoro.analytics.crm.flow.client.FlowDO;

import org.junit.Test;

/** Mark for Deployment marks a decision campaign's flow through the mid-tier. */
public class MarkForDeploymentTest extends CIActionTestCase
{
    @Test
    public void markForDeploymentMarksTheFlowThroughTheMidTier() throws Exception
    {
        run(CAMPAIGNS + "Web Decision", "Mark for Deployment");
        FlowDO flow = part(CAMPAIGNS + "Web Decision", FlowDO.class);
        assertEquals("markedForDeployment", flow.getDeploymentStatus());
        assertEquals(1, flow.getMarkedForDeploymentVersion());
        assertFalse(locked(CAMPAIGNS + "Web Decision"));
    }
}
