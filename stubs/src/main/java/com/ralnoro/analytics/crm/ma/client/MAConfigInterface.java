/*
 * Stand-in for the product's mid-tier client API (stubs/): the marketing automation configuration service
 * (licence check, attachments of CI objects and the deletion of their comments, channels, the response list,
 * campaign definitions, librefs and table names).
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.svcs.attachments.client.Attachment;

import java.rmi.RemoteException;
import java.util.List;

public interface MAConfigInterface
{
    /** The licence check of the product ("MA", "RDM"): this server is not licensed, the answer is FALSE. */
    Boolean setInitCheck(SID sid, String product) throws ApplicationException, RemoteException;

    List<Attachment> getAttachments(SID sid, long objectType, String objectId, boolean withContent)
        throws ApplicationException, RemoteException;

    Attachment createAttachment(SID sid, long objectType, String objectId, String name, String docType,
                                byte[] contents, boolean replaceSameName) throws ApplicationException, RemoteException;

    void removeAttachments(SID sid, long objectType, String objectId) throws ApplicationException, RemoteException;

    void deleteComments(SID sid, long objectType, String objectId) throws ApplicationException, RemoteException;

    List<ChannelDefinitionDO> getValidChannelDefinitions(SID sid) throws ApplicationException, RemoteException;

    List<ChannelDefinitionDO> getAllChannelDefinitions(SID sid) throws ApplicationException, RemoteException;

    List<ResponseListItemDO> getResponseList(SID sid) throws ApplicationException, RemoteException;

    ResponseListItemDO createResponse(SID sid) throws ApplicationException, RemoteException;

    void saveResponse(SID sid, ResponseListItemDO response) throws ApplicationException, RemoteException;

    void releaseResponse(SID sid, String responseId) throws ApplicationException, RemoteException;

    String getNextResponseCode(SID sid) throws ApplicationException, RemoteException;

    CampaignDefinitionDO loadCampaignDefinition(SID sid, String id, boolean lock)
        throws ApplicationException, RemoteException;

    void saveCampaignDefinition(SID sid, CampaignDefinitionDO definition) throws ApplicationException, RemoteException;

    void releaseCampaignDefinition(SID sid, String id) throws ApplicationException, RemoteException;

    CommunicationDefinitionDO updateSeedsInCommDef(SID sid, CommunicationDefinitionDO definition)
        throws ApplicationException, RemoteException;

    String getLibRefRepositoryId(SID sid, MAConst.LibRef libRef) throws ApplicationException, RemoteException;

    String generateTableName(SID sid, MAConst.LibRef libRef) throws ApplicationException, RemoteException;
}
