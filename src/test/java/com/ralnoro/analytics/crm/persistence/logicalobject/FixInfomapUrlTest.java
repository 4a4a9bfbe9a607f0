/*
 * Runs the debug URL fix on a seed list and on a business context, checks the message it shows and
 * that the stored content now holds the information map URL with METASERVER as host; for the
 * business context a second run must find nothing to change.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.metadata.logical.visuals.UtilGui;

import org.junit.Test;

/** Fix Infomap URL (-Dsas.crm.LODEBUG) moves the information map of a definition or a business context to METASERVER and saves it. */
public class FixInfomapUrlTest extends CIActionTestCase
{
    @Test
    public void fixInfomapUrlCorrectsAndSavesTheUrl() throws Exception
    {
        enable("sas.crm.LODEBUG");
        run(DEFINITIONS + "Old Seeds", "DBG: Fix Infomap URL");
        // The expected URL is the sample's information map path under the business context, on the
        // METASERVER host.
        String url = "SBIP://METASERVER/Products/SAS Customer Intelligence/Sample/Customers(InformationMap)";
        assertEquals("URL Corrected: " + url, UtilGui.getLastMessage());
        assertEquals(url, ((SeedListDO) content(DEFINITIONS + "Old Seeds")).getInfoMapUrl());
    }

    @Test
    public void fixInfomapUrlCorrectsTheBusinessContextOnce() throws Exception
    {
        enable("sas.crm.LODEBUG");
        String bc = "/Products/SAS Customer Intelligence/Business Contexts/Sample";
        run(bc, "DBG: Fix Infomap URL");
        assertEquals("Corrected BC: Sample", UtilGui.getLastMessage());
        assertEquals("SBIP://METASERVER/Products/SAS Customer Intelligence/Sample/Customers(InformationMap)",
            ((BusinessContextDO) content(bc)).getInformationMapUrl());
        // The URL is already corrected, so this second run must report that it did nothing.
        run(bc, "DBG: Fix Infomap URL");
        assertEquals("No Action Taken", UtilGui.getLastMessage());
    }
}
