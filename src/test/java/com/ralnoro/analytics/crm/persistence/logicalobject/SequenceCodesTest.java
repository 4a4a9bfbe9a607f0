/*
 * Exercises the sequence counter that the CICampaign import listener provides. countSpringMailing
 * visits the stored parts of the Spring Mailing campaign with a counter tied to an import of the
 * Seeds export. The tests check the counts, the ids mapped before import, the backup and restore
 * of counts, and the cell code a pasted campaign receives.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.SequenceGenerator;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.services.information.ServerInterface;

import java.io.File;

import org.junit.Test;

/** Surrogate keys and codes of imported campaigns: counted first, fetched in one block per sequence, then handed out. */
public class SequenceCodesTest extends CITestCase
{
    /**
     * Set by countSpringMailing so the mapped-id checks query the same operation the counter was
     * created for.
     */
    private ImportOperation _operation;

    /** The operation's counter, after counting the flow of Spring Mailing in the sample's business context. */
    private CIMAPOSequenceCounter countSpringMailing() throws Exception
    {
        _operation = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Seeds"), IMPORTED);
        CIMAPOSequenceCounter counter = importListener("CICampaign").getSequenceVisitor(_operation);
        // The business context is set before visiting; the cell-number count below relies on that
        // context generating cell codes.
        counter.setBCDO(LOHelper.getBCForPath(BC, null, null).loadableDO);
        // Wraps the campaign's stored content in a MAPO and visits its stored parts with the
        // counter, which adds to its counts.
        LOHelper.visitStoredMAPOs(counter, MAPO.newInstance("", entity(BC + "/Campaigns/Spring Mailing").getContent()));
        return counter;
    }

    private static long next(ServerInterface server, String sequence) throws Exception
    {
        // A block size of 1 draws a single number from the server sequence; the paste test uses it
        // to read the current position.
        return new SequenceGenerator(server, sequence, 1).getNextSequenceNumber();
    }

    @Test
    public void counterCountsTheKeysAndCodesOfAFlow() throws Exception
    {
        CIMAPOSequenceCounter.Counts counts = countSpringMailing().getCounts();
        assertEquals(1, counts.skCommunicationCount);
        assertEquals(1, counts.skCellPackageCount);
        assertEquals(1, counts.skPackageCount);
        assertEquals(1, counts.packageNumberCount);
        assertEquals(1, counts.skCellCount);
        // the business context generates cell codes: one for the cell, one for the report link
        assertEquals(2, counts.cellNumberCount);
        // the nodes that become metadata objects have their new ids before the content is imported
        assertNotNull(importListener("CICampaign").getMappedUUID(_operation, "cell-1"));
        assertNotNull(importListener("CICampaign").getMappedUUID(_operation, "comm-node-1"));
    }

    @Test
    public void restoreDropsTheCountsOfAFailedObject() throws Exception
    {
        CIMAPOSequenceCounter counter = countSpringMailing();
        counter.backup();
        // Visiting the same campaign again after backup raises the communication count from 1 to
        // 2; restore then returns it to the backed-up 1.
        LOHelper.visitStoredMAPOs(counter, MAPO.newInstance("", entity(BC + "/Campaigns/Spring Mailing").getContent()));
        assertEquals(2, counter.getCounts().skCommunicationCount);
        counter.restore();
        assertEquals(1, counter.getCounts().skCommunicationCount);
    }

    @Test
    public void pastedCampaignGetsNewCellCodesInTheFormatOfTheBusinessContext() throws Exception
    {
        File pkg = exportBehindLicenceCheck(BC + "/Campaigns/Spring Mailing");
        ImportOperation paste = new ImportOperation(pkg, IMPORTED, 2);
        // One number is taken before the paste, so the pasted cell should receive the next one,
        // before + 1, formatted with the CELL###### pattern.
        long before = next(paste.getServer(), "CellNbr");
        // The paste is run through the import steps, and the first node of the imported bundle is
        // expected to be the cell.
        CellNodeDataDO cell = (CellNodeDataDO) ((CampaignBundle) content(imported(importSteps(paste), "Spring Mailing")))
            .getNodes().get(0);
        assertEquals(BusinessContextDO.applyJavaFormatting("CELL######", before + 1), cell.getNodeCode());
    }
}
