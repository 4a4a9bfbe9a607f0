/*
 * Drives the import wizard's connection panels without showing them and collects the target that
 * each connection point received. panels builds, fills, optionally browses and validates the panel
 * of each connection type, and returns a map from source path (relative to the business context)
 * to target id; the mapping tests call it as well. find walks Swing containers, and choose builds
 * a queued dialog answer that uses search to select an object in the object selector's tree. The
 * tests check the default mapping by path, then a mapping chosen by browsing and the link that the
 * import writes for it.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.CITabbedTreePanel;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractPromptingPanel;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** The import wizard's connection panels map each connection of the package to an object of the target. */
public class ConnectionPanelsTest extends CITestCase
{
    /** The panel of each connection type with connections: filled, then validated as the wizard's Next does. */
    static Map<String, String> panels(ImportOperation imp, String onlyType, WAStandardDialog.Answer browse)
        throws Exception
    {
        // A TreeMap keeps the paths sorted; a later connection point with the same path replaces
        // the earlier one's target.
        Map<String, String> targets = new TreeMap<String, String>();
        for (ConnectionTypeInterface type : imp.getConnectionTypes())
        {
            // A type with no source connections gets no panel; onlyType, when given, is compared
            // with the simple class name of the type.
            if (type.getSourceConnections().isEmpty()
                || (null != onlyType && !type.getClass().getSimpleName().equals(onlyType)))
                continue;
            AbstractPromptingPanel panel = (AbstractPromptingPanel) imp.createConnectionPanel(type);
            // Populating fills the default targets, which are what the tests without browsing read
            // back.
            panel.populatePanel();
            if (null != browse)
            {
                // The answer must be queued before the click, because the click opens the object
                // selector dialog that takes it.
                WAStandardDialog.queueAnswer(browse);
                JTable table = find(panel, JTable.class);
                // Editing the last column of row 0 creates the table's editor component, whose
                // first button is clicked; only that first row is browsed, so with several
                // connections only the first gets the chosen target.
                table.editCellAt(0, table.getColumnCount() - 1);
                find((Container) table.getEditorComponent(), JButton.class).doClick();
            }
            // A false result fails the test before any target is read.
            assertTrue(panel.validateData());
            for (Object source : type.getSourceConnections())
            {
                for (Object p : ((SourceConnectionInterface) source).getConnectionPoints())
                {
                    ConnectionPointInterface point = (ConnectionPointInterface) p;
                    // Cutting off BC turns BC + "/Definitions/Offer(CITreatment)" into
                    // "/Definitions/Offer(CITreatment)", the form the tests look up.
                    targets.put(point.getSourcePath().substring(BC.length()), point.getTargetID());
                }
            }
        }
        return targets;
    }

    /**
     * Depth-first: each child is tested before its own children are searched, so the first match
     * in component order wins; null when nothing matches.
     */
    static <T> T find(Container c, Class<T> kind)
    {
        for (Component k : c.getComponents())
        {
            T found = kind.isInstance(k) ? kind.cast(k) : k instanceof Container ? find((Container) k, kind) : null;
            if (null != found)
                return found;
        }
        return null;
    }

    @Test
    public void connectionsAreMappedToTheObjectsOfTheirPaths() throws Exception
    {
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Campaigns/Follow Up",
            BC + "/Campaigns/Offer Decision", BC + "/Definitions/Email"), IMPORTED);
        imp.createImportItems();
        Map<String, String> targets = panels(imp, null, null);
        // Without browsing, each connection maps to the object at the same path in the sample.
        assertEquals(entity(BC + "/Definitions/Offer").getId(), targets.get("/Definitions/Offer(CITreatment)"));
        assertEquals(entity(BC + "/Definitions/Seeds").getId(), targets.get("/Definitions/Seeds(CISeedList)"));
        assertEquals(entity(BC + "/Definitions/Purchase").getId(), targets.get("/Definitions/Purchase(CIResponseDefinition)"));
        assertEquals(entity(BC + "/Campaigns/Web Decision").getId(), targets.get("/Campaigns/Web Decision(CICampaign_Decision)"));
        assertEquals(entity(BC + "/Customers").getId(), targets.get("/Customers(InformationMap)"));
        // The cell is compared with a fixed id string from the sample rather than with an entity
        // lookup.
        assertEquals("A5000001.B0000202", targets.get("/Campaigns/Spring Mailing/Cell A(CICellNode)"));
    }

    @Test
    public void browseChoosesTheTargetInTheObjectSelector() throws Exception
    {
        // A first round trip creates a second copy of Spring Mailing, whose first step is the cell
        // that the browse chooses.
        MdEntity cell = imported(roundTrip(BC + "/Campaigns/Spring Mailing"), "Spring Mailing").getAssociations("Steps").get(0);
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Campaigns/Follow Up"), BC + "/Linked");
        for (Object item : imp.createImportItems())
        {
            // Every item except Follow Up is skipped, so its link must resolve to the browsed cell
            // and not to a newly imported campaign.
            if (!"Follow Up".equals(((ImportItemInterface) item).getName()))
                ((ImportItemInterface) item).setImportState(0);
        }
        Map<String, String> targets = panels(imp, "CIDiagramConnectionType", choose(cell));
        assertEquals(cell.getId(), targets.get("/Campaigns/Spring Mailing/Cell A(CICellNode)"));

        CampaignBundle follow = (CampaignBundle) content(imported(importSteps(imp), "Follow Up"));
        LinkNodeDataDO link = (LinkNodeDataDO) follow.getNodes().get(0);
        // The link node stores the chosen cell's _id value from its sixth character on.
        assertEquals(concise(cell).get("_id").substring(5), link.getCellId());
    }

    /** Browse's answer: the object selector's tree shows the object, which the user selects before OK. */
    static WAStandardDialog.Answer choose(final MdEntity object)
    {
        // The object selector's tabbed tree panel is found inside the dialog's property tab; if
        // the object is not in the selected tree, search returns null and the selection holds a
        // null element.
        return new WAStandardDialog.Answer()
        {
            public int answer(WAStandardDialog dialog)
            {
                CITabbedTreePanel trees = find(dialog.getPropertyTab(), CITabbedTreePanel.class);
                TreeModel model = trees.getSelectedTree().getModel();
                trees.setSelectedObjects(new SimpleObject[] {search(model, model.getRoot(), object.getId())});
                return WAStandardDialog.OK;
            }
        };
    }

    /** The object with the id in the tree of the object selector, expanding the nodes on the way. */
    private static SimpleObject search(TreeModel model, Object node, String id)
    {
        // Children are unwrapped from IDataTreeNode to their data before the id is compared; only
        // non-leaf children are searched further, and the first match in depth-first order is
        // returned.
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            Object child = model.getChild(node, i);
            Object data = child instanceof IDataTreeNode ? ((IDataTreeNode) child).getData() : child;
            if (data instanceof SimpleObject && id.equals(((SimpleObject) data).getID()))
                return (SimpleObject) data;
            SimpleObject found = model.isLeaf(child) ? null : search(model, child, id);
            if (null != found)
                return found;
        }
        return null;
    }
}
