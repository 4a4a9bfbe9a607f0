/*
 * Runs Update Node Positions with its property enabled on the Holdout Test campaign. It then
 * collects the x,y pair of each node in the content's persist list, in list order.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;

import org.junit.Test;

/** Update Node Positions (-Dsas.crm.allowUpdateNodePositions) migrates the positions and saves the flow. */
public class UpdateNodePositionsTest extends CIActionTestCase
{
    @Test
    public void updateNodePositionsMigratesAndSavesThePositions() throws Exception
    {
        enable("sas.crm.allowUpdateNodePositions");
        run(CAMPAIGNS + "Holdout Test", "Update Node Positions");
        StringBuilder positions = new StringBuilder();
        for (Object o : ((PersistenceDO) content(CAMPAIGNS + "Holdout Test")).getDoListToPersist())
        {
            if (o instanceof NodeDO)
                positions.append(((NodeDO) o).getX()).append(',').append(((NodeDO) o).getY()).append(' ');
        }
        // Two nodes are expected, at 20,20 and 220,70; each pair is followed by a space.
        assertEquals("20,20 220,70 ", positions.toString());
    }
}
