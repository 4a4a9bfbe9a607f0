/*
 * Checks how the console shows CI objects: each sample object whose public type has a registered
 * type interface must show its name, an icon, a label and a description. An overlay icon appears
 * only on objects whose "_sanityId" differs from their ID. Further tests check which objects the
 * business-context type accepts, and that a partly imported object or a locked object gets an
 * overlay.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.persistence.logicalobject.utils.OverlayIcon;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.publicobject.PublicTypeInfoInterface;

import java.util.Locale;

import org.junit.Test;

/** The console shows each CI object of the sample with its name, type label, description and icon. */
public class ShowObjectsTest extends CITestCase
{
    @Test
    public void eachObjectShowsWithNameLabelDescriptionAndIcon() throws Exception
    {
        PublicTypeInfoInterface info = Factory.getInstance().getPublicTypeInfo();
        int shown = 0;
        for (MdEntity e : MdRepository.getInstance().getEntities())
        {
            // Objects with no public type, or with a type that has no registered type interface,
            // are not CI objects and are skipped.
            if (null == e.getPublicType() || null == Factory.getInstance().findTypeInterface(e.getPublicType()))
                continue;
            LogicalObjectInterface lo = lo(e);
            assertEquals(e.getName(), lo.getName());
            assertNotNull(e.getName(), lo.getIcon());
            // only an object that is not fully imported carries an overlay (the lock overlay is for debugging)
            assertEquals(e.getName(), !e.getId().equals(concise(e).get("_sanityId")), lo.getIcon() instanceof OverlayIcon);
            assertNotNull(e.getPublicType(), info.getLabel(e.getPublicType(), Locale.ENGLISH));
            assertNotNull(e.getPublicType(), info.getDescription(e.getPublicType(), Locale.ENGLISH));
            shown++;
        }
        // The lower bound guards against the loop silently skipping most of the sample.
        assertTrue(shown >= 27);
        assertEquals("Selection Campaign", info.getLabel("CICampaign_Selection", Locale.ENGLISH));
    }

    @Test
    public void businessContextTypeTakesBusinessContextGroupsOnly() throws Exception
    {
        TypeInterface type = Factory.getInstance().findTypeInterface("CIBusinessContext");
        MdRepository repository = MdRepository.getInstance();
        // Only the Sample business context group qualifies, while a seed list and the maexists
        // stored process are rejected.
        assertTrue(type.isMetadataObjectOfInterest(MdViews.getRemote(repository.find(null, "CIBusinessContext", "Sample", null).get(0))));
        assertFalse(type.isMetadataObjectOfInterest(MdViews.getRemote(entity(BC + "/Definitions/Seeds"))));
        assertFalse(type.isMetadataObjectOfInterest(MdViews.getRemote(repository.find(null, "StoredProcess", "maexists", null).get(0))));
    }

    @Test
    public void lockedAndPartlyImportedObjectsShowOverlays() throws Exception
    {
        MdEntity offer = entity(BC + "/Definitions/Offer");
        // Changing the sanity ID to X marks the Offer as partly imported, and its overlay must
        // then hold two icons.
        offer.setNoteText("MAMetadata", offer.getNoteText("MAMetadata").replace("_sanityId=A5000001.B0000104", "_sanityId=X"));
        assertEquals(2, ((OverlayIcon) lo(offer).getIcon()).getIconCount());
        MdEntity seeds = entity(BC + "/Definitions/Seeds");
        seeds.setNoteText("CI Application Lock", "user=someone");
        // The lock overlay is shown only while this system property is set. The finally block
        // clears it so other tests do not see lock overlays.
        System.setProperty(LOHelper.SYSPROP_LOCKOVERLAY, "true");
        try
        {
            assertTrue(lo(seeds).getIcon() instanceof OverlayIcon);
        }
        finally
        {
            System.clearProperty(LOHelper.SYSPROP_LOCKOVERLAY);
        }
    }
}
