package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIObjects;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.PromotionPackage;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Job 4: the export of a campaign, with the objects it needs, into a package. */
public class ExportPackageTest extends CITestCase
{
    @Test
    public void campaignIsExportedWithItsContentRelatedObjectsAndConnections() throws Exception
    {
        BaseDO seeds = (BaseDO) content(entity(BC + "/Definitions/Seeds"));
        MAUser user = LOHelper.logonWithGeneratedPassword();
        MAConfigFactory.getInstance().getBusinessInterfaceImpl(user).createAttachment(user.getSessionId(),
            CIObjects.getCIObjectType(seeds), AttachmentsAndCommentsHelper.getSharedIdOrId(seeds), "brief.txt", "txt",
            "The brief".getBytes("UTF-8"), true);

        PromotionPackage p = PromotionPackage.read(exportBehindLicenceCheck(BC + "/Campaigns/Spring Mailing"));
        StringBuilder objects = new StringBuilder();
        for (PromotionPackage.PackageObject o : p.getObjects())
            objects.append(o.getName()).append(new TreeSet<String>(p.getContent().getBinaryKeys(o.getID())))
                .append(new TreeSet<String>(p.getContent().getTextKeys(o.getID()))).append(';');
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
        String campaign = p.getObjects().get(0).getID();
        assertEquals(true, new String(p.getContent().getBinary(campaign, "DAVContent"), "UTF-8").contains(">CAMP000001<"));
        assertEquals("6.4", p.getContent().getText(campaign, "CIObjectVersion").trim());
        assertEquals(true, p.getContent().getText(campaign, "LinkableCells").contains("cell-1"));
    }
}
