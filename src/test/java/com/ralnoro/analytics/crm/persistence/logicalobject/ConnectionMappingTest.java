/*
 * Checks how a package's connections find their targets and what imported objects then point at.
 * The first test exports a campaign, moves the campaign that holds its linked cell to another
 * folder, and checks that the diagram connection panel still maps the cell to that campaign's
 * first step. The second imports a seed list once, then imports an email definition and a campaign
 * into another folder with the package's seed list skipped, browses to the imported copy, and
 * checks that both imported objects list the copy as their live seeds.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.flow.client.ExportNodeDataDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** How the connections of a package find their targets, and what the objects that use them then point at. */
public class ConnectionMappingTest extends CITestCase
{
    @Test
    public void cellIsFoundByItsKeyWhereverItsCampaignWentSinceTheExport() throws Exception
    {
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Campaigns/Follow Up"), IMPORTED);
        imp.createImportItems();
        MdEntity spring = entity(BC + "/Campaigns/Spring Mailing");
        // The move happens after the export, so the path recorded in the package no longer leads
        // to the campaign; the panel must still find its first step.
        spring.setFolder(MdRepository.getInstance().getOrCreateFolder(BC + "/Archive"));
        Map<String, String> targets = ConnectionPanelsTest.panels(imp, "CIDiagramConnectionType", null);
        assertEquals(spring.getAssociations("Steps").get(0).getId(), targets.get("/Campaigns/Spring Mailing/Cell A(CICellNode)"));
    }

    @Test
    public void seedListChosenOnceServesEveryObjectThatUsesIt() throws Exception
    {
        MdEntity copy = imported(roundTrip(BC + "/Definitions/Seeds"), "Seeds");
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Email",
            BC + "/Campaigns/Spring Mailing"), BC + "/Second");
        for (Object item : imp.createImportItems())
        {
            // State 0 keeps the package's seed list out of the import, so every reference to it
            // must go to the target chosen in the panel; importSteps leaves items in state 0 as
            // they are.
            if ("Seeds".equals(((ImportItemInterface) item).getName()))
                ((ImportItemInterface) item).setImportState(0);
        }
        Map<String, String> targets = ConnectionPanelsTest.panels(imp, "CISeedListConnectionType", ConnectionPanelsTest.choose(copy));
        assertEquals(copy.getId(), targets.get("/Definitions/Seeds(CISeedList)"));

        importSteps(imp);
        // Content refers to the copy by its _id value from the sixth character on.
        String seeds = concise(copy).get("_id").substring(5);
        CommunicationDefinitionDO email = (CommunicationDefinitionDO) content(imported(imp, "Email"));
        assertEquals(Arrays.asList(seeds), email.getExportData().get(0).getExportDefinitionDO().getLiveSeeds().getSeedListIds());
        // The node at index 2 of the imported campaign's flow is taken as the export node; the
        // cast fails if the flow's order differs.
        ExportNodeDataDO export = (ExportNodeDataDO) ((CampaignBundle) content(imported(imp, "Spring Mailing"))).getNodes().get(2);
        assertEquals(Arrays.asList(seeds), export.getExportDOList().get(0).getExportDefinitionDO().getLiveSeeds().getSeedListIds());
    }
}
