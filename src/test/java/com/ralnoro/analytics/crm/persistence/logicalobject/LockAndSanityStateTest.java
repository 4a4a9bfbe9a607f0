/*
 * Checks, through the sample campaigns' lock and sanity metadata, when delete is allowed and when
 * Unlock is enabled.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lock and sanity state of the objects: what Unlock and delete allow on it. */
public class LockAndSanityStateTest extends CIActionTestCase
{
    /**
     * Casts the logical object at the path; an object of another kind would throw
     * ClassCastException.
     */
    private static CILockableLogicalObject ci(String path) throws Exception
    {
        return (CILockableLogicalObject) lo(path);
    }

    @Test
    public void deleteAllowedOnlyWhenPartiallyImportedOrUnlockedAndMigrated() throws Exception
    {
        assertTrue(ci(CAMPAIGNS + "Web Decision").isDeleteAllowed());
        assertFalse(ci(CAMPAIGNS + "Locked Decision").isDeleteAllowed());
        // Clearing _sanityId must make the locked campaign deletable, while setting _versionNumber
        // to 6.3 must make the unlocked one not deletable.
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
