/*
 * Imports the Mailing List export definition and the Score decision process, and fills each
 * substitution panel that has rows, as a wizard user would. It then checks the panel titles, the
 * substitution lists LOHelper derives from the operation, and the path and library in the imported
 * content.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractSubstitutionPanel;

import org.junit.Test;

/** The import wizard's substitution panels give export definitions and decision processes new paths and libraries. */
public class SubstitutionPanelsTest extends CITestCase
{
    @Test
    public void substitutedPathAndLibraryReachTheImportedDefinitions() throws Exception
    {
        String exports = _temp.newFolder("exports").getPath();
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Mailing List",
            BC + "/Definitions/Score"), IMPORTED);
        imp.createImportItems();
        StringBuilder panels = new StringBuilder();
        for (SubstitutionTypeInterface type : imp.getSubstitutionTypes())
        {
            // Types with no substitutions for these objects get no panel, so only two titles are
            // expected.
            if (imp.getSubstitutions(type).isEmpty())
                continue;
            AbstractSubstitutionPanel panel = (AbstractSubstitutionPanel) imp.createSubstitutionPanel(type);
            panel.populatePanel();
            // The decision-process panel takes a library name and the export panel takes a folder;
            // only row 0 is set in each.
            boolean library = "CIDecisionProcess".equals(type.getSubstitutionTypeName());
            panel.setTargetValue(0, library ? "MATABLES" : exports);
            assertTrue(panel.validateData());
            panels.append(panel.getPanelTitle()).append(';');
        }
        assertEquals("Export Paths and Libraries;Decision Process Libraries;", panels.toString());
        // The export definition's source path /tmp maps to the temporary folder, and the process's
        // RTDM Data library maps to MATABLES.
        assertEquals("[/tmp -> " + exports + "]", LOHelper.getExportDefinitionPathLibSubstitutionList(imp).toString());
        assertEquals("[RTDM Data -> MATABLES]", LOHelper.getDecisionProcessLibSubstitutionList(imp).toString());

        // The substitutions take effect through the import steps, after which the content carries
        // the new values.
        importSteps(imp);
        assertEquals(exports, ((ExportDefinitionDO) content(imported(imp, "Mailing List"))).getPath());
        assertEquals("MATABLES", ((ProcessDO) content(imported(imp, "Score"))).getLibname());
    }
}
