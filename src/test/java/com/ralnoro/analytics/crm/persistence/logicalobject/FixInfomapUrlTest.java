package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.metadata.logical.visuals.UtilGui;

import org.junit.Test;

/** Job 12: Fix Infomap URL (-Dsas.crm.LODEBUG) moves a definition's information map to METASERVER and saves it. */
public class FixInfomapUrlTest extends CIActionTestCase
{
    @Test
    public void fixInfomapUrlCorrectsAndSavesTheUrl() throws Exception
    {
        enable("sas.crm.LODEBUG");
        run(DEFINITIONS + "Old Seeds", "DBG: Fix Infomap URL");
        String url = "SBIP://METASERVER/Products/SAS Customer Intelligence/Sample/Customers(InformationMap)";
        assertEquals("URL Corrected: " + url, UtilGui.getLastMessage());
        assertEquals(url, ((SeedListDO) content(DEFINITIONS + "Old Seeds")).getInfoMapUrl());
    }
}
