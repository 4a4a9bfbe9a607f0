/*
 * Drives the property tabs that an entity's type factory builds, as the Properties dialog would.
 * tabs fetches the tab list for the entity's public type. edit types into the general panel and
 * calls onParentOK on every tab. The tests check the saved name, description and content, the
 * refusal on a locked object, and the rows of a report's Status tab, which is found by a recursive
 * table search.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.persistence.logicalobject.ui.CISimplePropertyTab;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The Properties dialog of the plug-in's objects. */
public class PropertiesTest extends CITestCase
{
    /**
     * Looks up the type interface by the entity's public type and asks its object factory for the
     * tabs, passing the logical object, the remote view and null. The tests use index 0 as the
     * general panel and, for a report, index 1 as the Status tab.
     */
    private static List tabs(MdEntity e) throws Exception
    {
        return Factory.getInstance().getTypeInterface(e.getPublicType()).getObjectFactory()
            .getPropertyTabs(lo(e), MdViews.getRemote(e), null);
    }

    /** Types the name and description into the general tab and presses OK. */
    private static void edit(MdEntity e, String name, String description) throws Exception
    {
        List tabs = tabs(e);
        // edit relies on the general panel being first in the list; the cast throws
        // ClassCastException otherwise.
        ConfigGeneralPanel general = (ConfigGeneralPanel) tabs.get(0);
        ((JTextField) general.getUserControlledComponent(ConfigGeneralPanel.NAME)).setText(name);
        ((JTextComponent) general.getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION)).setText(description);
        // OK goes to every tab, not only the general one, so each tab can save its own part, as
        // when the dialog closes.
        for (Object tab : tabs)
            ((WAPropertyTab) tab).onParentOK();
    }

    @Test
    public void okRenamesAndDescribesUnlessLocked() throws Exception
    {
        MdEntity offer = entity(BC + "/Definitions/Offer");
        // This separate tabs call only reads the current name; edit fetches its own list.
        ConfigGeneralPanel general = (ConfigGeneralPanel) tabs(offer).get(0);
        assertEquals("Offer", ((JTextField) general.getUserControlledComponent(ConfigGeneralPanel.NAME)).getText());
        edit(offer, "Offer 2", "Ten percent off");
        assertEquals("Offer 2", offer.getName());
        assertEquals("Ten percent off", offer.getAttribute("Desc"));
        // The rename must reach the stored content as well, where the name sits between tags, and
        // not only the entity's name.
        assertTrue(contentText(offer).contains(">Offer 2<"));

        // The lock note makes the object count as locked. The second edit must then change neither
        // name nor description, and it must leave the lock message.
        offer.setNoteText("CI Application Lock", "user=someone");
        edit(offer, "Offer 3", "Changed while locked");
        assertEquals("Offer 2", offer.getName());
        assertEquals("Ten percent off", offer.getAttribute("Desc"));
        assertEquals("The object is locked. The changes cannot be saved.", UtilGui.getLastMessage());
    }

    @Test
    public void reportExportAddsTheStatusTab() throws Exception
    {
        List tabs = tabs(entity(BC + "/Campaigns/Responders"));
        CISimplePropertyTab status = (CISimplePropertyTab) tabs.get(1);
        assertEquals("Status", status.getName());
        JTable table = table(status);
        StringBuilder rows = new StringBuilder();
        // Writes label=value; for each row from the first two columns, so the expected string
        // lists the rows in table order.
        for (int r = 0; r < table.getRowCount(); r++)
            rows.append(table.getValueAt(r, 0)).append('=').append(table.getValueAt(r, 1)).append(';');
        assertEquals("Query type=Static;Information map=/Products/SAS Customer Intelligence/Sample/Customers;"
            + "Table name=responders;Count=3;", rows.toString());
    }

    /**
     * Depth-first search of the component tree that returns the first JTable, or null when there
     * is none. A nested container is searched fully before its later siblings.
     */
    private static JTable table(Container c)
    {
        for (Component k : c.getComponents())
        {
            JTable t = k instanceof JTable ? (JTable) k : k instanceof Container ? table((Container) k) : null;
            if (null != t)
                return t;
        }
        return null;
    }
}
