package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.persistence.logicalobject.utils.OverlayIcon;

import org.junit.Test;

/** The lock and sanity state of the objects: what it shows, and what Unlock and delete allow on it. */
public class LockAndSanityStateTest extends CIActionTestCase
{
    private static CILockableLogicalObject ci(String path) throws Exception
    {
        return (CILockableLogicalObject) lo(path);
    }

    @Test
    public void lockNoteMeansLockedAndOnlyTheOwnSanityIdMeansFullyImported() throws Exception
    {
        assertTrue(ci(CAMPAIGNS + "Locked Decision").isLocked());
        assertFalse(ci(CAMPAIGNS + "Locked Decision").isPartiallyImported());
        assertFalse(ci(READ_ONLY + "Unfixed Offer").isLocked());
        assertTrue(ci(READ_ONLY + "Unfixed Offer").isPartiallyImported());
        assertFalse(ci(READ_ONLY + "Unfixed Offer").hasSanityNoteId());
        metadata(DEFINITIONS + "Seeds", "_sanityId", entity(DEFINITIONS + "Email").getId());
        assertTrue(ci(DEFINITIONS + "Seeds").hasSanityNoteId());
        assertTrue(ci(DEFINITIONS + "Seeds").isPartiallyImported());
    }

    @Test
    public void iconsOverlayTheLockWhenSwitchedOnAndThePartialImport() throws Exception
    {
        assertFalse(lo(CAMPAIGNS + "Locked Decision").getIcon() instanceof OverlayIcon);
        assertEquals(2, ((OverlayIcon) lo(READ_ONLY + "Unfixed Offer").getIcon()).getIconCount());
        enable("sas.crm.icon.lockoverlay");
        assertEquals(2, ((OverlayIcon) lo(CAMPAIGNS + "Locked Decision").getIcon()).getIconCount());
        assertFalse(lo(CAMPAIGNS + "Web Decision").getIcon() instanceof OverlayIcon);
    }

    @Test
    public void deleteAllowedOnlyWhenPartiallyImportedOrUnlockedAndMigrated() throws Exception
    {
        assertTrue(ci(CAMPAIGNS + "Web Decision").isDeleteAllowed());
        assertFalse(ci(CAMPAIGNS + "Locked Decision").isDeleteAllowed());
        metadata(CAMPAIGNS + "Locked Decision", "_sanityId", null);
        assertTrue(ci(CAMPAIGNS + "Locked Decision").isDeleteAllowed());
        metadata(CAMPAIGNS + "Web Decision", "_versionNumber", "6.3");
        assertFalse(ci(CAMPAIGNS + "Web Decision").isDeleteAllowed());
    }

    @Test
    public void unlockEnabledOnlyForLockedObjects() throws Exception
    {
        assertTrue(action(CAMPAIGNS + "Locked Decision", "Unlock").isEnabled());
        assertFalse(action(CAMPAIGNS + "Web Decision", "Unlock").isEnabled());
    }
}
