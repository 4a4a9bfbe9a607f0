/*
 * Reads back the packages that the base class's export writes and checks what they hold. The first
 * test attaches a file to the seed list, exports a campaign, and compares each package object's
 * name with its binary and text content keys, the connection points, the system version property
 * and parts of the campaign's content. The second turns the sample decision process into one that
 * the import publishes, round trips it, exports the copy and checks that the package holds both
 * the process and its activity and that importing it again skips only the activity.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIObjects;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.PromotionPackage;
import com.ralnoro.metadata.remote.MdEntity;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The export of objects, with the objects they need, into a package. */
public class ExportPackageTest extends CITestCase
{
    @Test
    public void campaignIsExportedWithItsContentRelatedObjectsAndConnections() throws Exception
    {
        BaseDO seeds = (BaseDO) content(entity(BC + "/Definitions/Seeds"));
        // The attachment is created through the business interface with this user's session id; it
        // is what puts the Attachments key on Seeds in the package.
        MAUser user = LOHelper.logonWithGeneratedPassword();
        MAConfigFactory.getInstance().getBusinessInterfaceImpl(user).createAttachment(user.getSessionId(),
            CIObjects.getCIObjectType(seeds), AttachmentsAndCommentsHelper.getSharedIdOrId(seeds), "brief.txt", "txt",
            "The brief".getBytes("UTF-8"), true);

        PromotionPackage p = PromotionPackage.read(exportBehindLicenceCheck(BC + "/Campaigns/Spring Mailing"));
        StringBuilder objects = new StringBuilder();
        // Each object adds its name, sorted binary keys and sorted text keys, giving for example
        // "Seeds[Attachments, DAVContent][CIObjectVersion, CalculatedItems];"; the sets make the
        // key order fixed, while objects keep the package's order.
        for (PromotionPackage.PackageObject o : p.getObjects())
            objects.append(o.getName()).append(new TreeSet<String>(p.getContent().getBinaryKeys(o.getID())))
                .append(new TreeSet<String>(p.getContent().getTextKeys(o.getID()))).append(';');
        // The campaign comes first and its related objects follow, Responders among them.
        assertEquals("Spring Mailing[CIACL, DAVContent][CIObjectVersion, CalculatedItems, LinkableCells];"
            + "Seeds[Attachments, DAVContent][CIObjectVersion, CalculatedItems];"
            + "Responders[DAVContent, TableData][CIObjectVersion];", objects.toString());
        Set<String> points = new TreeSet<String>();
        for (ConnectionPointInterface cp : p.getConnectionPoints())
            points.add(cp.getPublicType() + " " + cp.getSourcePath());
        assertEquals("[CIReportExport " + BC + "/Campaigns/Responders(CIReportExport), CISeedList " + BC
            + "/Definitions/Seeds(CISeedList), CITreatment " + BC + "/Definitions/Offer(CITreatment), InformationMap " + BC
            + "/Customers(InformationMap)]", points.toString());
        assertEquals("6.4", p.getProperties().getProperty("CISystemVersion"));
        // Index 0 is the campaign, as the object string above shows.
        String campaign = p.getObjects().get(0).getID();
        assertEquals(true, new String(p.getContent().getBinary(campaign, "DAVContent"), "UTF-8").contains(">CAMP000001<"));
        assertEquals("6.4", p.getContent().getText(campaign, "CIObjectVersion").trim());
        assertEquals(true, p.getContent().getText(campaign, "LinkableCells").contains("cell-1"));
    }

    @Test
    public void publishedDecisionProcessIsExportedWithItsActivityThatTheImportPassesOver() throws Exception
    {
        // the import of the sample's decision process publishes it as an activity (another product's object)
        MdEntity sample = entity(BC + "/Definitions/Score");
        // The replace only changes the content when the stored XML holds exactly this property
        // text; otherwise the content stays as it was and the object list below does not match.
        sample.setContent(contentText(sample).replace("<property name=\"_processType\"><int>1</int>",
            "<property name=\"_processType\"><int>0</int>").getBytes("UTF-8"));
        MdEntity score = imported(roundTrip(BC + "/Definitions/Score"), "Score");
        File pkg = exportBehindLicenceCheck(score.getPath());
        StringBuilder objects = new StringBuilder();
        for (PromotionPackage.PackageObject o : PromotionPackage.read(pkg).getObjects())
            objects.append(o.getName()).append(' ').append(o.getPublicType()).append(';');
        assertEquals("Score CIDecisionProcess;Score RTDMActivity;", objects.toString());
        // For each item the assert compares whether its display type is RTDMActivity with whether
        // its state is 0, so activities must be skipped and every other item must not; the display
        // type is the failure message.
        for (Object item : importBehindLicenceCheck(pkg, IMPORTED).getImportItems())
            assertEquals(((ImportItemInterface) item).getTypeInterface().getDisplayType(),
                "RTDMActivity".equals(((ImportItemInterface) item).getTypeInterface().getDisplayType()),
                0 == ((ImportItemInterface) item).getImportState());
    }
}
