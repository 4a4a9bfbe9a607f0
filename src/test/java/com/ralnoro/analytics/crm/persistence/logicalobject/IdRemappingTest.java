/*
 * Round trips sample campaigns and definitions and checks that references in the imported content
 * point at the new objects. guid reads an object's _id value and node finds the first flow node of
 * a class in a campaign's bundle. The tests cover ids inside a flow, a treatment imported along
 * with the campaign, a cell link to another imported campaign, and a sub-diagram link to an
 * imported decision campaign.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.SubDiagramNodeDataDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.remote.MdEntity;

import org.junit.Test;

/** The rule of every import: ids of the package get new ids, and references follow the objects imported with them. */
public class IdRemappingTest extends CITestCase
{
    private static String guid(MdEntity e) throws Exception
    {
        // The _id value without its first five characters is the form in which content refers to
        // the object.
        return concise(e).get("_id").substring(5);
    }

    /** The node of the class in the campaign's flow. */
    private static <T> T node(MdEntity campaign, Class<T> kind) throws Exception
    {
        // The first node that is an instance of kind is returned, so subclasses match too; null
        // when the flow has none.
        for (Object node : ((CampaignBundle) content(campaign)).getNodes())
        {
            if (kind.isInstance(node))
                return kind.cast(node);
        }
        return null;
    }

    @Test
    public void idsInsideTheFlowFollowTheNewNodes() throws Exception
    {
        MdEntity campaign = imported(roundTrip(BC + "/Campaigns/Spring Mailing"), "Spring Mailing");
        String cell = node(campaign, CellNodeDataDO.class).getNodeId();
        assertEquals(guid(campaign.getAssociations("Steps").get(0)), cell);
        String xml = contentText(campaign);
        // None of the sample's ids may remain as element text; the ">" and "<" around each one
        // keep it from matching inside longer values.
        for (String old : new String[] {"camp-1", "flow-1", "cell-1", "comm-node-1", "rl-node-1"})
            assertFalse(old, xml.contains(">" + old + "<"));
        assertTrue(xml.contains(">" + cell + "<"));
        // the treatment was not imported: the campaign keeps using the one of the target
        assertEquals("trt-1", node(campaign, CommunicationDO.class).getAudienceList().get(0).getTreatmentList().get(0).getId());
    }

    @Test
    public void treatmentImportedAlongLendsTheCampaignItsNewIdAndKey() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Campaigns/Spring Mailing", BC + "/Definitions/Offer");
        MdEntity offer = imported(imp, "Offer");
        TreatmentDO used = node(imported(imp, "Spring Mailing"), CommunicationDO.class).getAudienceList().get(0)
            .getTreatmentList().get(0);
        // Both the id and the surrogate key of the treatment the campaign uses must come from the
        // imported offer.
        assertEquals(guid(offer), used.getId());
        assertEquals(((TreatmentDO) content(offer)).getSurrogateKeyNbr(), used.getSurrogateKeyNbr());
    }

    @Test
    public void cellLinkFollowsTheCampaignImportedAlong() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Campaigns/Follow Up");
        MdEntity cell = imported(imp, "Spring Mailing").getAssociations("Steps").get(0);
        LinkNodeDataDO link = node(imported(imp, "Follow Up"), LinkNodeDataDO.class);
        // The link carries two references: the imported cell's id and the imported campaign's
        // _flowId.
        assertEquals(guid(cell), link.getCellId());
        assertEquals(concise(imported(imp, "Spring Mailing")).get("_flowId"), link.getFlowId());
    }

    @Test
    public void subDiagramLinkFollowsTheDecisionCampaignImportedAlong() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Campaigns/Offer Decision", BC + "/Campaigns/Web Decision");
        MdEntity decision = imported(imp, "Web Decision");
        SubDiagramNodeDataDO sub = node(imported(imp, "Offer Decision"), SubDiagramNodeDataDO.class);
        // The sub-diagram node must hold the imported decision campaign's id and its _flowId as
        // the sub-diagram id.
        assertEquals(guid(decision), sub.getCampaignId());
        assertEquals(concise(decision).get("_flowId"), sub.getSubdiagramId());
    }
}
