/*
 * Enables the debug property, runs the fix from the seed list, checks that the summary counts one
 * fixed and one unfixed object, and that the writable old offer lost its partially imported mark
 * while the read-only one kept it.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.logical.visuals.UtilGui;

import org.junit.Test;

/** Fix All Metadata IDs (-Dsas.crm.LODEBUG) marks the writable objects without sanity id fully imported. */
public class FixAllMetadataIdsTest extends CIActionTestCase
{
    @Test
    public void fixAllMetadataIdsMarksObjectsFullyImportedAndCountsThem() throws Exception
    {
        enable("sas.crm.LODEBUG");
        run(DEFINITIONS + "Seeds", "DBG: Fix All Metadata IDs");
        // startsWith lets the message go on after the two counts; the whole message is shown if
        // the check fails.
        assertTrue(UtilGui.getLastMessage(), UtilGui.getLastMessage().startsWith("1 items fixed.\n1 items could not be fixed."));
        assertFalse(((CILockableLogicalObject) lo(DEFINITIONS + "Old Offer")).isPartiallyImported());
        assertTrue(((CILockableLogicalObject) lo(READ_ONLY + "Unfixed Offer")).isPartiallyImported());
    }
}
