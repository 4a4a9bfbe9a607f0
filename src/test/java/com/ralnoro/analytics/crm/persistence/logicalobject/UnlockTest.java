/*
 * Checks that the Locked Decision campaign starts locked. It then queues answer 0 for the
 * confirmation, runs Unlock, and expects the campaign to be unlocked afterwards.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Unlock removes the lock note after confirmation. */
public class UnlockTest extends CIActionTestCase
{
    @Test
    public void unlockRemovesTheLockNoteAfterConfirmation() throws Exception
    {
        assertTrue(locked(CAMPAIGNS + "Locked Decision"));
        answer(0);
        run(CAMPAIGNS + "Locked Decision", "Unlock");
        assertFalse(locked(CAMPAIGNS + "Locked Decision"));
    }
}
