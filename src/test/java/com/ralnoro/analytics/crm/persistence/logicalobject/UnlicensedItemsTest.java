package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.Log;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Import items of products that are not licensed are switched off: MA items, RDM items, items of both and of neither. */
public class UnlicensedItemsTest extends CITestCase
{
    private File _package;

    @Before
    public void exportOneOfEachProduct() throws Exception
    {
        _package = exportBehindLicenceCheck(BC + "/Campaigns/Follow Up", BC + "/Campaigns/Web Decision",
            BC + "/Campaigns/Inbound Diagram", BC + "/Definitions/Purchase", BC + "/Definitions/Profile");
    }

    /** The names of the items that stay on when only the given products are licensed. */
    private String remaining(boolean ma, boolean rdm, boolean allOff) throws Exception
    {
        ImportOperation imp = new ImportOperation(_package, IMPORTED);
        List items = imp.createImportItems();
        assertEquals(allOff, LOHelper.removeUnlicensedProductItemsByImportItem(imp, items, ma, rdm));
        StringBuilder on = new StringBuilder();
        for (Object o : items)
        {
            if (0 != ((ImportItemInterface) o).getImportState())
                on.append(((ImportItemInterface) o).getName()).append(';');
        }
        return on.toString();
    }

    @Test
    public void onlyMALicensedKeepsMAItems() throws Exception
    {
        // Follow Up's flow is an MA flow, the diagram's an inbound (RDM) flow: their content decides
        assertEquals("Follow Up;Purchase;Profile;Spring Mailing;Seeds;Responders;", remaining(true, false, false));
    }

    @Test
    public void onlyRDMLicensedKeepsRDMItems() throws Exception
    {
        assertEquals("Web Decision;Inbound Diagram;Purchase;Profile;Responders;", remaining(false, true, false));
    }

    @Test
    public void nothingLicensedKeepsOnlyItemsOfNeitherProduct() throws Exception
    {
        assertEquals("Profile;", remaining(false, false, false));
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Seeds"), IMPORTED);
        assertTrue(LOHelper.removeUnlicensedProductItemsByImportItem(imp, imp.createImportItems(), false, false));
        assertEquals("MA is not licensed. These objects of type Seed List are not imported:\nSeeds",
            imp.getLogger().getMessages(Log.ERROR).get(0));
    }
}
