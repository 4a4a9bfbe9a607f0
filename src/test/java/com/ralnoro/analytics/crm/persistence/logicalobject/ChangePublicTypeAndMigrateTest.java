/*
 * Runs two public actions on sample campaigns through the helpers of the action base class. The
 * first test queues an answer for the dialog that Change Public Type opens, picks a new type in
 * its first combo box and checks the type stored on the campaign afterwards. The second adds a
 * start node to a campaign's stored content, runs the in-place migration and checks the flow it
 * leaves and that no message was shown.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CIDiagramActionMigrateInPlace;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.workspace.WAStandardDialog;

import java.util.Collections;

import javax.swing.JComboBox;

import org.junit.Test;

/** The public actions Change Public Type and Migrate (in place). */
public class ChangePublicTypeAndMigrateTest extends CIActionTestCase
{
    /**
     * Both action factories take an array of lockable logical objects, so the object at the path
     * is cast and wrapped in a one-element array; the cast fails if the plug-in's object for that
     * path is not lockable.
     */
    private static CILogicalObjectLockableInterface[] selection(String path) throws Exception
    {
        return new CILogicalObjectLockableInterface[] {(CILogicalObjectLockableInterface) lo(path)};
    }

    @Test
    public void changePublicTypeChangesTheCampaignsPublicType() throws Exception
    {
        // The answer is queued before the action runs, so the dialog that the action opens takes
        // it instead of waiting for a user.
        WAStandardDialog.queueAnswer(new WAStandardDialog.Answer()
        {
            public int answer(WAStandardDialog d)
            {
                JComboBox types = components(d.getMainPanel(), JComboBox.class).get(0);
                assertEquals("CICampaign", String.valueOf(types.getSelectedItem()));
                // The campaign must start as CICampaign; the loop selects the item whose text
                // matches, and if none does the selection stays as it was and the final assert
                // fails.
                for (int i = 0; i < types.getItemCount(); i++)
                {
                    if ("CICampaign_Selection".equals(String.valueOf(types.getItemAt(i))))
                        types.setSelectedIndex(i);
                }
                return WAStandardDialog.OK;
            }
        });
        run(CICommonActionChangePublicType.createChangePublicTypeAction(selection(CAMPAIGNS + "Follow Up")));
        assertEquals("CICampaign_Selection", entity(CAMPAIGNS + "Follow Up").getPublicType());
    }

    @Test
    public void migrateRemovesStagingNodesWithoutAStagingService() throws Exception
    {
        // a start node whose event variables changed: the migration warns (to no log here) and goes on
        MdEntity e = entity(CAMPAIGNS + "Staged Decision");
        String xml = new String(e.getContent(), "UTF-8");
        // The extra node goes just before the last closing list tag, so it becomes the last
        // element of the stored list.
        int end = xml.lastIndexOf("</list>");
        e.setContent((xml.substring(0, end) + "<mapo class=\"com.ralnoro.analytics.crm.flow.inbound.client.StartNodeDataDO\">"
            + "<property name=\"_nodeId\">start-1</property><property name=\"_eventMarker\"><int>3</int></property></mapo>"
            + xml.substring(end)).getBytes("UTF-8"));
        run(CIDiagramActionMigrateInPlace.createMigrateAction(selection(CAMPAIGNS + "Staged Decision")));
        assertNull(part(CAMPAIGNS + "Staged Decision", NodeDO.class));
        // The warning about the changed event variables must not reach the user as a message.
        assertEquals(Collections.emptyList(), UtilGui.getMessages());
    }
}
