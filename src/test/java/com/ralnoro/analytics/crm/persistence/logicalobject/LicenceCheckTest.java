/*
 * Tests the licence check that runs before the export and import steps. An export of a Report
 * Export must fail at analysis. An import of a four-object package must set unlicensed items to
 * state 0 and log one error per type.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.promotion.ExportOperation;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;

import java.util.List;

import org.junit.Test;

/**
 * Jobs 4 and 5 before their steps: MA and RDM are not licensed, so their objects are neither exported nor imported;
 * an object of neither product is imported.
 */
public class LicenceCheckTest extends CITestCase
{
    @Test
    public void exportIsRefusedAndImportSwitchesTheItemsOff() throws Exception
    {
        ExportOperation export = new ExportOperation();
        export.addObject(entity(BC + "/Campaigns/Responders").getId());
        try
        {
            // Analysis must throw MetadataPromotionException, so reaching fail() breaks the test;
            // the first error names the unlicensed products, the type and the object.
            export.analyzeObjectsToExport();
            fail();
        }
        catch (MetadataPromotionException e)
        {
            assertEquals("MA, RDM is not licensed. These objects of type Report Export cannot be exported:\nResponders",
                export.getLogger().getMessages(Log.ERROR).get(0));
        }

        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Campaigns/Responders",
            BC + "/Campaigns/Inbound Diagram", BC + "/Definitions/Seeds", BC + "/Definitions/Profile"), IMPORTED);
        List items = imp.createImportItems();
        // The analysis must count 8 items; only Profile keeps state 1, and every other item must
        // be at state 0.
        assertEquals(8, imp.analyzeObjectsToImport());
        for (Object item : items)
        {
            ImportItemInterface importItem = (ImportItemInterface) item;
            assertEquals(importItem.getName(), "Profile".equals(importItem.getName()) ? 1 : 0,
                importItem.getImportState());
        }
        // The three errors must come in this order: Report Export, Diagram, Seed List.
        assertEquals("[MA, RDM is not licensed. These objects of type Report Export are not imported:\nResponders, "
            + "RDM is not licensed. These objects of type Diagram are not imported:\nInbound Diagram, "
            + "MA is not licensed. These objects of type Seed List are not imported:\nSeeds]",
            imp.getLogger().getMessages(Log.ERROR).toString());
    }
}
