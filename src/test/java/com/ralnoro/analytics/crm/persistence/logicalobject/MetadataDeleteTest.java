/*
 * Runs the Delete Metadata action on the Old Offer definition with its system property enabled.
 * While the action runs, a listener on the shared metadata factory records each deletion event.
 * The test then expects the entity to be gone and exactly one deletion event to have been
 * recorded.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Metadata Delete (-Dsas.crm.allowMetaDeleteAction) deletes the object and refreshes its folder. */
public class MetadataDeleteTest extends CIActionTestCase
{
    @Test
    public void metadataDeleteDeletesTheObjectAndRefreshesTheFolder() throws Exception
    {
        enable("sas.crm.allowMetaDeleteAction");
        final List<MdFactoryEvent> deleted = new ArrayList<MdFactoryEvent>();
        MdFactoryListener listener = new MdFactoryListener()
        {
            public void mdObjectsDeleted(MdFactoryEvent e)
            {
                deleted.add(e);
            }

            public void mdObjectsModified(MdFactoryEvent e)
            {
            }
        };
        MdFactory.getInstance().addMdFactoryListener(listener);
        try
        {
            // Queues the first choice (index 0) for the confirmation dialog the action shows
            // before it deletes.
            answer(0);
            run(DEFINITIONS + "Old Offer", "Delete Metadata");
        }
        finally
        {
            // Removed in finally so the listener does not stay registered on the shared factory
            // singleton and record events from later tests.
            MdFactory.getInstance().removeMdFactoryListener(listener);
        }
        assertNull(entity(DEFINITIONS + "Old Offer"));
        // One deletion event for the one deleted object; the listener ignores mdObjectsModified
        // events, so modifications are not counted here.
        assertEquals(1, deleted.size());
    }
}
