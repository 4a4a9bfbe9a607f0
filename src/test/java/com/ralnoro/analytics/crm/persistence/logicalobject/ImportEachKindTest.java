/*
 * Tests what importing each kind of CI object does to the stored object and to its links. Most
 * tests export a sample object under the business context BC and import it again through
 * roundTrip. Each test then reads the imported copy back as an MdEntity, its content object and
 * its concise note, and compares new IDs, codes, keys, folders and references with the values in
 * the sample. Some tests first edit the stored XML or the field-info tags so that a given case
 * comes up. Others build the ImportOperation step by step so they can rename items or map
 * connections before importSteps runs.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagFactory;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagInterface;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.MetadataGenerateDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.DefaultImportItem;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** What the import of each kind of object does, one test per import listener with its own path. */
public class ImportEachKindTest extends CITestCase
{
    /** The object's GUID (without its "GUID:" prefix). */
    private static String guid(MdEntity e) throws Exception
    {
        // The "_id" value is expected as "GUID:" plus the GUID, so dropping the first five
        // characters leaves the bare GUID, e.g. "GUID:abc" gives "abc".
        return concise(e).get("_id").substring(5);
    }

    @Test
    public void campaignGetsNewIdsFlowCellsAndKeys() throws Exception
    {
        // The sample campaign uses the IDs camp-1 and flow-1 and the key 1001, so each assertion
        // below checks that the import gave it a fresh value and kept the flow, cells and concise
        // note consistent with it.
        MdEntity e = imported(roundTrip(BC + "/Campaigns/Spring Mailing"), "Spring Mailing");
        CampaignBundle b = (CampaignBundle) content(e);
        CampaignDO campaign = b.getCampRefDataDO();
        FlowDO flow = b.getFlowDO();
        assertEquals(guid(e), campaign.getId());
        assertFalse("camp-1".equals(campaign.getId()));
        assertFalse("flow-1".equals(flow.getId()));
        assertEquals(flow.getId(), concise(e).get("_flowId"));
        assertEquals(campaign.getId(), flow.getCampaignId());
        assertEquals("CAMP000001", campaign.getCode());
        assertFalse(1001L == campaign.getSurrogateKeyNbr());
        assertEquals("Products\\SAS Customer Intelligence\\Sample\\Imported\\Campaigns", campaign.getFolder().getFullPathName());
        // The campaign's first "Steps" association is its cell, and every CellNodeDataDO in the
        // bundle must carry that cell's new GUID.
        MdEntity cell = e.getAssociations("Steps").get(0);
        assertEquals("Cell A", cell.getName());
        assertFalse("cell-1".equals(guid(cell)));
        for (Object node : b.getNodes())
        {
            if (node instanceof CellNodeDataDO)
                assertEquals(guid(cell), ((CellNodeDataDO) node).getNodeId());
        }
        // A "_sanityId" equal to the entity's own ID marks the import as complete, and most tests
        // here end on this check.
        assertEquals(e.getId(), concise(e).get("_sanityId"));
    }

    @Test
    public void diagramTakesItsNewFlowIdAsId() throws Exception
    {
        // The import is kept in a variable because its log must report that the diagram became a
        // Decision campaign.
        ImportOperation imp = roundTrip(BC + "/Campaigns/Inbound Diagram");
        MdEntity e = imported(imp, "Inbound Diagram");
        FlowDO flow = ((CampaignBundle) content(e)).getFlowDO();
        assertFalse("flow-5".equals(flow.getId()));
        assertEquals(flow.getId(), guid(e));
        assertEquals(flow.getId(), concise(e).get("_flowId"));
        assertEquals(e.getId(), concise(e).get("_sanityId"));
        assertTrue(imp.getLogger().getText().contains("The diagram Inbound Diagram was migrated to a Decision campaign."));
    }

    @Test
    public void campaignGroupIsRelinkedToItsImportedCampaigns() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Campaigns/Q1 Group");
        MdEntity e = imported(imp, "Q1 Group");
        MdEntity spring = imported(imp, "Spring Mailing");
        MdEntity follow = imported(imp, "Follow Up");
        CampaignGroupDO group = (CampaignGroupDO) content(e);
        assertEquals(guid(e), group.getId());
        // Member order must match the association order: Spring Mailing first, then Follow Up.
        assertEquals(Arrays.asList(guid(spring), guid(follow)), group.getMembers());
        assertEquals(Arrays.asList(spring, follow), e.getAssociations("ReferencedObjects:CG_C:"));
        assertFalse(1001L == group.getSurrogateKeyNbr());
        assertEquals(e.getId(), concise(e).get("_sanityId"));
    }

    @Test
    public void treatmentCampaignSetIsRelinkedToItsImportedCampaign() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Campaigns/Offer Set");
        MdEntity e = imported(imp, "Offer Set");
        MdEntity campaign = imported(imp, "Offer Decision");
        TreatmentCampaignSetDO set = (TreatmentCampaignSetDO) content(e);
        assertEquals(guid(e), set.getId());
        // The referenced campaign and its priority list must both point at the imported campaign's
        // new GUID, not at the sample's GUID.
        assertEquals(Arrays.asList(guid(campaign)), set.getCampaignsReferenced());
        assertEquals(Arrays.asList(guid(campaign)), set.getCampaignsReferencedPriority());
        assertEquals(Arrays.asList(campaign), e.getAssociations("ReferencedObjects:TCS_C:"));
        assertEquals(e.getId(), concise(e).get("_sanityId"));
    }

    @Test
    public void reportExportBringsItsTableUnderANewName() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Campaigns/Responders"), "Responders");
        ReportExportDO report = (ReportExportDO) content(e);
        assertEquals(guid(e), report.getId());
        // The result set is given as the failure message, so a wrong table name shows up in the
        // report.
        assertTrue(report.getResultSet(), report.getResultSet().startsWith("MASTATIC_"));
        assertEquals(report.getResultSet(), concise(e).get("_resultSet"));
        assertEquals(1, report.getQueryType());
        assertEquals(3L, report.getCount());
        // The copied table is looked up in the MA Static library's path under the lowercased
        // result-set name, and it must be as large in bytes as the sample's responders table.
        File table = new File(entity(BC + "/MA Static").getAttribute("Path"), report.getResultSet().toLowerCase() + ".sas7bdat");
        assertEquals(new File(table.getParentFile(), "responders.sas7bdat").length(), table.length());
        assertEquals(e.getId(), concise(e).get("_sanityId"));
    }
    /** Adds the MAPO property (XML) to the stored content of the object. */
    private static void addToContent(MdEntity e, String property) throws Exception
    {
        String xml = contentText(e);
        // The property is inserted before the last "</mapo>", so it becomes a child of the
        // outermost object. If that tag is absent, end is -1 and substring throws.
        int end = xml.lastIndexOf("</mapo>");
        e.setContent((xml.substring(0, end) + property + xml.substring(end)).getBytes("UTF-8"));
    }

    private static String udf(String tag, int dataType)
    {
        // Builds a FieldInfoDO whose tag has its ID and its name both equal to tag. For example,
        // udf("Budget", 2) yields a tag that tagNames lists as "Budget:2".
        return "<mapo class=\"com.ralnoro.analytics.crm.cm.client.FieldInfoDO\"><property name=\"_name\">" + tag
            + "</property><property name=\"_tag\"><mapo class=\"com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO\">"
            + "<property name=\"_id\">" + tag + "</property><property name=\"_name\">" + tag + "</property>"
            + "<property name=\"_dataType\"><int>" + dataType + "</int></property></mapo></property></mapo>";
    }

    private static FieldInfoTagInterface tags(MAUser user) throws Exception
    {
        return FieldInfoTagFactory.getInstance().getBusinessInterfaceImpl(user);
    }

    private static String tagNames() throws Exception
    {
        // Logs on as a fresh user so the listing reflects every tag currently stored.
        MAUser user = LOHelper.logonWithGeneratedPassword();
        StringBuilder names = new StringBuilder();
        // Joins the tags as "name:type" with single spaces, e.g. "Owner:1 Region:2", in the order
        // the service returns them. Trimming drops the trailing space, so no tags give "".
        for (FieldInfoTagDO tag : tags(user).getAllFieldInfoTags(user.getSessionId()))
            names.append(tag.getName()).append(':').append(tag.getDataType()).append(' ');
        return names.toString().trim();
    }

    /** The one object of the public type and name that the import made for the mid-tier or decision server. */
    private static MdEntity serverObject(String publicType, String name)
    {
        // Null arguments leave those criteria open, so only the public type and the name narrow
        // the search. Anything but exactly one match fails with the type and name as the message.
        List<MdEntity> found = MdRepository.getInstance().find(null, publicType, name, null);
        assertEquals(publicType + " " + name, 1, found.size());
        return found.get(0);
    }

    /** The GUID that the decision server's object of the public type and name holds for its definition. */
    private static String serverGuid(String publicType, String name)
    {
        String note = serverObject(publicType, name).getNoteText("MAMetadata");
        // The note is read as lines of key=value. The 9 skips "_id=GUID:" and the GUID runs up to
        // the next newline, which must exist or substring throws.
        int i = note.indexOf("_id=GUID:") + 9;
        return note.substring(i, note.indexOf('\n', i));
    }

    /** Imports the package object, which the import hands over to the mid-tier: its own object is gone. */
    private void assertHandedOver(String path) throws Exception
    {
        ImportOperation imp = roundTrip(path);
        // The first import item still gets a target ID, but no entity exists under it afterwards.
        String target = ((ImportItemInterface) imp.getImportItems().get(0)).getTargetID();
        assertNotNull(target);
        assertNull(MdRepository.getInstance().getEntity(target));
    }

    private static void assertDefinitionImported(MdEntity e, String sourceGuid) throws Exception
    {
        LockableDO d = (LockableDO) content(e);
        assertEquals(guid(e), d.getId());
        assertFalse(sourceGuid.equals(d.getId()));
        // Every definition kind checked here expects import type 9 in its import details.
        assertEquals(9, d.getImportDetails().getImportType());
        assertEquals(e.getId(), concise(e).get("_sanityId"));
    }

    @Test
    public void campaignDefinitionCreatesTheTagsOfItsCustomDetails() throws Exception
    {
        // Adds a campaign brief with one custom detail, Budget of data type 2, before the export,
        // so the import meets a tag that does not exist yet.
        addToContent(entity(BC + "/Definitions/Campaign Form"), "<property name=\"_briefData\"><mapo class="
            + "\"com.ralnoro.analytics.crm.cm.client.CampaignBriefDO\"><property name=\"_userDefinedFields\"><list>"
            + udf("Budget", 2) + "</list></property></mapo></property>");
        String before = tagNames();
        MdEntity e = imported(roundTrip(BC + "/Definitions/Campaign Form"), "Campaign Form");
        assertDefinitionImported(e, "cdef-1");
        // The trim covers an empty tag list: before "" gives "Budget:2".
        assertEquals((before + " Budget:2").trim(), tagNames());
    }

    @Test
    public void campaignGroupDefinitionKeepsAnExistingTagOfTheName() throws Exception
    {
        MAUser user = LOHelper.logonWithGeneratedPassword();
        // An Owner tag of type 1 is saved first. The imported detail is "owner" of type 3, and the
        // test expects the two names to match: no tag is added and a warning is logged.
        FieldInfoTagDO owner = tags(user).createFieldInfoTag(user.getSessionId());
        owner.setName("Owner");
        owner.setDataType(1);
        tags(user).saveFieldInfoTag(user.getSessionId(), owner);
        addToContent(entity(BC + "/Definitions/Group Form"), "<property name=\"_briefUserDefinedFields\"><list>"
            + udf("owner", 3) + "</list></property>");
        String before = tagNames();
        ImportOperation imp = roundTrip(BC + "/Definitions/Group Form");
        assertDefinitionImported(imported(imp, "Group Form"), "cgdef-1");
        assertEquals(before, tagNames());
        assertTrue(imp.getLogger().getMessages(Log.WARN).contains(
            "The custom detail tag owner used by Group Form differs from the existing tag of that name."));
    }

    @Test
    public void communicationDefinitionIsRenamedAndRelinkedToTheResponsesOfItsCodes() throws Exception
    {
        addToContent(entity(BC + "/Definitions/Email"), "<property name=\"_description\">Text channel: Email</property>");
        // Built step by step instead of through roundTrip, so the Email item can be renamed before
        // importSteps runs.
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Email"), IMPORTED);
        for (Object item : imp.createImportItems())
        {
            if ("Email".equals(((ImportItemInterface) item).getName()))
                ((DefaultImportItem) item).rename("SMS Blast");
        }
        MdEntity e = imported(importSteps(imp), "SMS Blast");
        assertDefinitionImported(e, "comm-1");
        CommunicationDefinitionDO comm = (CommunicationDefinitionDO) content(e);
        // "Text channel: Email" is expected to become "Text channel:SMS Blast", with the old name
        // after the colon replaced by the new one and the space gone.
        assertEquals("Text channel:SMS Blast", comm.getDescription());
        // the imported response's code clashes with the sample's Purchase, so it gets a new one: the link follows it
        ResponseListItemDO purchase = (ResponseListItemDO) content(imported(imp, "Purchase"));
        assertFalse("RESP001".equals(purchase.getCode()));
        List<ResponseListItemDO> responses = comm.getResponseList();
        assertEquals(1, responses.size());
        // The single response entry must carry both the new ID and the new code of the imported
        // Purchase.
        assertEquals(purchase.getId(), responses.get(0).getId());
        assertEquals(purchase.getCode(), responses.get(0).getCode());
    }

    @Test
    public void replyDefinitionPointsAtTheBriefInformationMapAndItsSubject() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Web Reply"), "Web Reply");
        assertDefinitionImported(e, "reply-1");
        ReplyDefinitionDO reply = (ReplyDefinitionDO) content(e);
        // The map URL is expected to name the sample's Customers map as a BriefInformationMap, and
        // its short name to be Customers.
        assertEquals("SBIP://METASERVER/Products/SAS Customer Intelligence/Sample/Customers(BriefInformationMap)", reply.getInfoMapUrl());
        assertEquals("Customers", reply.getInfoMapName());
        assertEquals("subj-1", reply.getSubject().getId());
        // BC starts with one separator character that the folder path lacks, and the path uses
        // backslashes, so both are normalised before comparing.
        assertEquals(BC.substring(1) + "/Imported", reply.getFolder().getFullPathName().replace('\\', '/'));
    }

    @Test
    public void responseDefinitionGetsANewCodeWhenItsCodeIsTaken() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Definitions/Purchase");
        MdEntity e = imported(imp, "Purchase");
        assertDefinitionImported(e, "resp-1");
        ResponseListItemDO response = (ResponseListItemDO) content(e);
        // RESP001 is already taken, so the code must change and the concise "_code" must follow
        // it. The warning must name both the old code and the new one.
        assertFalse("RESP001".equals(response.getCode()));
        assertEquals(response.getCode(), concise(e).get("_code"));
        // Here the key comes back as a Long, so it is compared with Long.equals instead of ==.
        assertFalse(Long.valueOf(1001).equals(response.getSurrogateKeyNbr()));
        assertTrue(imp.getLogger().getMessages(Log.WARN).contains(
            "Response Purchase: the response code RESP001 was changed to " + response.getCode() + "."));
    }

    @Test
    public void seedListDropsItsInformationMapConnection() throws Exception
    {
        ImportOperation imp = roundTrip(BC + "/Definitions/Seeds");
        MdEntity e = imported(imp, "Seeds");
        assertDefinitionImported(e, "seed-1");
        SeedListDO seeds = (SeedListDO) content(e);
        assertEquals("bc-1", seeds.getBusinessContextId());
        assertEquals(BC.substring(1) + "/Imported", seeds.getFolder().getFullPathName().replace('\\', '/'));
        // The first item's first connection point is the information map, left inactive rather
        // than removed.
        ConnectionPointInterface map = ((ImportItemInterface) imp.getImportItems().get(0)).getConnectionPoints().get(0);
        assertEquals("InformationMap", map.getPublicType());
        assertFalse(map.isActive());
    }

    @Test
    public void seedListAndExportDefinitionWithoutConnectionsAreStillWritten() throws Exception
    {
        MdEntity seeds = entity(BC + "/Definitions/Seeds");
        // Renaming the map reference to one that does not exist leaves the item with no connection
        // points at all, and the definition must still be written.
        seeds.setContent(contentText(seeds).replace("Customers(InformationMap)", "Gone(InformationMap)").getBytes("UTF-8"));
        ImportOperation imp = roundTrip(BC + "/Definitions/Seeds");
        assertNull(((ImportItemInterface) imp.getImportItems().get(0)).getConnectionPoints());
        assertDefinitionImported(imported(imp, "Seeds"), "seed-1");
        MdEntity list = entity(BC + "/Definitions/Mailing List");
        // The lazy pattern removes the _liveSeeds property only up to the first
        // "</mapo></property>", leaving an export definition with no seed-list connection.
        list.setContent(contentText(list).replaceFirst("<property name=\"_liveSeeds\">.*?</mapo></property>", "").getBytes("UTF-8"));
        assertDefinitionImported(imported(roundTrip(BC + "/Definitions/Mailing List"), "Mailing List"), "expdef-1");
    }

    @Test
    public void treatmentGetsItsKeyFromTheTreatmentSequence() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Offer"), "Offer");
        assertDefinitionImported(e, "trt-1");
        TreatmentDO treatment = (TreatmentDO) content(e);
        // The key's last three digits must be 001, e.g. 5001 % 1000 = 1.
        assertEquals(1L, treatment.getSurrogateKeyNbr().longValue() % 1000);
        assertTrue(treatment.isRequiresDeepPublish());
        assertEquals("TRT000001", treatment.getCode());
        assertEquals("bc-1", treatment.getBusinessContextId());
    }

    @Test
    public void exportDefinitionFollowsTheSeedListChosenForIt() throws Exception
    {
        MdEntity vip = imported(roundTrip(BC + "/Definitions/Seeds"), "Seeds");
        // Seeds is imported on its own first, so there is a seed list to map the export's
        // connection to.
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Mailing List"), BC + "/Exports");
        ((ImportItemInterface) imp.createImportItems().get(1)).setImportState(0);
        mapConnections(imp, "CISeedList", vip);
        MdEntity e = imported(importSteps(imp), "Mailing List");
        assertDefinitionImported(e, "expdef-1");
        ExportDefinitionDO export = (ExportDefinitionDO) content(e);
        assertEquals("Mailing List", export.getName());
        assertEquals(Arrays.asList(guid(vip)), export.getLiveSeeds().getSeedListIds());
    }

    @Test
    public void decisionProcessIsPublishedAsAnActivity() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Score"), "Score");
        assertDefinitionImported(e, "proc-1");
        // The activity on the decision server must hold the imported definition's new GUID.
        assertEquals(guid(e), serverGuid("RTDMActivity", "Score"));
    }

    @Test
    public void decisionProcessOfRelease5WhoseActivityExistsIsRejectedAndNotPublished() throws Exception
    {
        MdEntity score = entity(BC + "/Definitions/Score");
        // Every ">6.4<" becomes ">5.2<" and every "<int>1</int>" becomes "<int>0</int>", which
        // turns the sample into the release-5 case. The first import then publishes the activity.
        score.setContent(contentText(score).replace(">6.4<", ">5.2<").replace("<int>1</int>", "<int>0</int>").getBytes("UTF-8"));
        String published = guid(imported(roundTrip(BC + "/Definitions/Score"), "Score"));
        ImportOperation imp = roundTrip(BC + "/Definitions/Score");
        // The second import must log exactly one error, and the server must keep the GUID from the
        // first import.
        assertEquals(Arrays.asList("Decision process Score: the activity Score already exists."), imp.getLogger().getMessages(Log.ERROR));
        assertEquals(published, serverGuid("RTDMActivity", "Score"));
    }

    @Test
    public void decisionEventIsSavedToTheDecisionServer() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Visit"), "Visit");
        assertDefinitionImported(e, "event-1");
        assertEquals(guid(e), serverGuid("RTDMEvent", "Visit"));
    }

    @Test
    public void decisionGlobalVariableIsSavedToTheDecisionServer() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Visits"), "Visits");
        assertDefinitionImported(e, "gvar-1");
        assertEquals(guid(e), serverGuid("RTDMVariable", "Visits"));
    }

    @Test
    public void identifierIsHandedToTheDecisionServer() throws Exception
    {
        assertHandedOver(BC + "/Definitions/CustomerId");
        // The identifier is read back from the decision server's own object, which must be of type
        // 1.
        assertEquals(1, ((IdentifierDO) content(serverObject("CIRTDMIdentifier", "CustomerId"))).getType());
    }

    @Test
    public void customDetailsTagOfAnotherTypeIsRenamed() throws Exception
    {
        MAUser user = LOHelper.logonWithGeneratedPassword();
        // A Region tag of type 2 is saved first. The handed-over Region is of type 1, so it must
        // arrive as a new tag Region_1:1 appended after the existing ones.
        FieldInfoTagDO region = tags(user).createFieldInfoTag(user.getSessionId());
        region.setName("Region");
        region.setDataType(2);
        tags(user).saveFieldInfoTag(user.getSessionId(), region);
        String before = tagNames();
        assertHandedOver(BC + "/Definitions/Region");
        assertEquals(before + " Region_1:1", tagNames());
    }

    @Test
    public void metadataGenerationDefinitionFollowsTheInformationMapChosenForIt() throws Exception
    {
        MdRepository repository = MdRepository.getInstance();
        // Creates a Prospects information map under BC/Maps, and the Profile's InformationMap
        // connection is mapped to it before importSteps runs.
        MdEntity map = repository.createObject("Transformation", "InformationMap", "Prospects", repository.getOrCreateFolder(BC + "/Maps"));
        ImportOperation imp = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Profile"), IMPORTED);
        imp.createImportItems();
        mapConnections(imp, "InformationMap", map);
        MdEntity e = imported(importSteps(imp), "Profile");
        assertDefinitionImported(e, "metagen-1");
        MetadataGenerateDO profile = (MetadataGenerateDO) content(e);
        assertEquals("Prospects", profile.getInfoMapName());
        // The folder name is compared without BC's leading separator.
        assertEquals(BC.substring(1) + "/Maps", profile.getFolderName());
    }

    @Test
    public void customDetailsGroupTakesTheGenericDefinitionPath() throws Exception
    {
        MdEntity e = imported(roundTrip(BC + "/Definitions/Details"), "Details");
        assertDefinitionImported(e, "cdg-1");
        // The generic path puts the object in the import folder under its own name.
        assertEquals(BC + "/Imported/Details", e.getPath());
        assertEquals("Details", ((LockableDO) content(e)).getName());
    }
}
