/*
 * Checks how a folder path resolves to the business context record above it, both through LOHelper
 * and through an import listener asked for one import operation. The fixture's context at BC has
 * id bc-1; the tests add folders or a second record to probe the nearest match, paths outside
 * every context, and reuse of the resolved data.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import org.junit.Test;

/** The business context of a target folder: the import takes its settings (codes, libraries) from it. */
public class BusinessContextPathTest extends CITestCase
{
    @Test
    public void folderBelowABusinessContextFindsIt() throws Exception
    {
        LOHelper.BCData bcd = LOHelper.getBCForPath(BC + "/Imported/Campaigns", null, null);
        // The returned path is BC without its first character, the form the listener lookups below
        // are given as well.
        assertEquals(BC.substring(1), bcd.absolutePath);
        assertEquals("bc-1", bcd.loadableDO.getId());
        assertEquals("CELL######", bcd.loadableDO.getDefaultCellCodeFormat());
    }

    @Test
    public void importTakesTheDeepestBusinessContextOfAFolder() throws Exception
    {
        MdRepository repository = MdRepository.getInstance();
        // A second record, in a folder below BC and with a note naming bc-2, sets up the nested
        // case.
        MdEntity inner = repository.createObject("Group", "CIBusinessContextRecord", "Inner", repository.getOrCreateFolder(BC + "/Inner"));
        inner.setNoteText("BC", "uid=bc-2");
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Seeds"), IMPORTED);
        CIImportListener listener = importListener("CISeedList");
        assertEquals("bc-2", listener.getBCDataFromAbsolutePath(imp, BC.substring(1) + "/Inner/Campaigns").loadableDO.getId());
        assertEquals("bc-1", listener.getBCDataFromAbsolutePath(imp, BC.substring(1) + "/Campaigns").loadableDO.getId());
    }

    @Test
    public void folderOutsideEveryBusinessContextHasNone() throws Exception
    {
        assertNull(LOHelper.getBCForPath("/System/Applications", null, null));
        // BC + "2" begins with BC's own text, so a null here shows the lookup does not match on a
        // bare string prefix.
        MdRepository.getInstance().getOrCreateFolder(BC + "2/Campaigns");
        assertNull(LOHelper.getBCForPath(BC + "2/Campaigns", null, null));
    }

    @Test
    public void importOperationKeepsOneBusinessContextPerRoot() throws Exception
    {
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Seeds"), IMPORTED);
        CIImportListener listener = importListener("CISeedList");
        LOHelper.BCData campaigns = listener.getBCDataFromAbsolutePath(imp, BC.substring(1) + "/Campaigns");
        // assertSame, not equals: paths under one context, even when asked through a listener of
        // another type, get the same BCData object for this import.
        assertSame(campaigns, listener.getBCDataFromAbsolutePath(imp, BC.substring(1) + "/Imported/Definitions"));
        assertSame(campaigns, importListener("CICampaign").getBCDataFromAbsolutePath(imp, BC.substring(1)));
        assertEquals("bc-1", campaigns.loadableDO.getId());
    }
}
