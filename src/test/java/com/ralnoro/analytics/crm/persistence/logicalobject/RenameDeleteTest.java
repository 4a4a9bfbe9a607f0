/*
 * Calls rename and delete on the logical objects of a campaign, a treatment and a business
 * context. The campaign test registers a factory listener only around delete and collects the
 * deleted ids. The treatment test expects delete to throw because a campaign uses the treatment.
 * The business context test expects a refusal until every other CI object under the context is
 * removed directly from the repository.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The console's Rename and Delete of the plug-in's objects. */
public class RenameDeleteTest extends CITestCase
{
    /**
     * Passed to every rename and delete; its one method reports that user interaction is
     * supported.
     */
    private static final OperationUserInteractionInterface UI = new OperationUserInteractionInterface()
    {
        public boolean isUserInteractionSupported()
        {
            return true;
        }
    };

    @Test
    public void campaignIsRenamedThenDeletedAndItsFolderRefreshed() throws Exception
    {
        final List<Object> deleted = new ArrayList<Object>();
        MdFactoryListener listener = new MdFactoryListener()
        {
            public void mdObjectsDeleted(MdFactoryEvent e)
            {
                // Collects the keys of the event's object map; the test compares the first key
                // with the campaign's entity id.
                for (Object id : e.getObjects().keySet())
                    deleted.add(id);
            }

            public void mdObjectsModified(MdFactoryEvent e)
            {
            }
        };
        MdEntity campaign = entity(BC + "/Campaigns/Web Decision");
        LogicalObject lo = (LogicalObject) lo(campaign);
        lo.rename("Web Offers", UI);
        assertEquals("Web Offers", campaign.getName());
        assertTrue(contentText(campaign).contains(">Web Offers<"));
        // The listener is added only after the rename, so only events from the delete are
        // collected and the first collected id must be the campaign's.
        MdFactory.getInstance().addMdFactoryListener(listener);
        try
        {
            assertTrue(lo.delete(UI));
        }
        finally
        {
            // Removed in finally so the shared factory does not keep feeding this list in later
            // tests.
            MdFactory.getInstance().removeMdFactoryListener(listener);
        }
        assertTrue(campaign.isDeleted());
        assertEquals(campaign.getId(), deleted.get(0));
    }

    @Test
    public void treatmentInUseIsRenamedButNotDeleted() throws Exception
    {
        MdEntity offer = entity(BC + "/Definitions/Offer");
        LogicalObject lo = (LogicalObject) lo(offer);
        lo.rename("Offer 2", UI);
        assertEquals("Offer 2", offer.getName());
        try
        {
            lo.delete(UI);
            fail();
        }
        catch (LogicalTypeException e)
        {
            // The message is passed as the assertion text so a failure shows the real message;
            // endsWith allows any prefix before the sentence.
            assertTrue(e.getMessage(), e.getMessage().endsWith(
                "The treatment \"Offer 2\" cannot be deleted because it is used by the campaign(s) Spring Mailing."));
        }
        assertFalse(offer.isDeleted());
    }

    @Test
    public void businessContextIsDeletedOnlyWhenItHoldsNoObjects() throws Exception
    {
        MdEntity bc = entity("/Products/SAS Customer Intelligence/Business Contexts/Sample");
        LogicalObject lo = (LogicalObject) lo(bc);
        try
        {
            lo.delete(UI);
            fail();
        }
        catch (LogicalTypeException e)
        {
            assertEquals("The business context is in use or not empty and cannot be deleted.", e.getMessage());
        }
        assertFalse(bc.isDeleted());
        MdRepository repository = MdRepository.getInstance();
        for (MdEntity e : repository.getEntities())
        {
            // Deletes every live entity below the context whose public type starts with CI, except
            // the context's own record type. String.valueOf turns a null public type into the text
            // null instead of throwing.
            if (!e.isDeleted() && e.getPath().startsWith(BC + "/") && String.valueOf(e.getPublicType()).startsWith("CI")
                && !"CIBusinessContextRecord".equals(e.getPublicType()))
                repository.delete(e);
        }
        // With the context emptied of those objects, delete now succeeds.
        assertTrue(lo.delete(UI));
        assertTrue(bc.isDeleted());
    }
}
