/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a campaign or diagram.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.services.ServiceException;

public interface MAFlowIOInterface extends MASmartObjectIOInterface
{
    TransformationActivity getRepositoryEntity() throws RemoteException;

    /** A concise attribute of the campaign or flow (_id, _name, _flowType, _flowId, _businessContextId...). */
    String getCampaignOrFlowAttribute(String name) throws ApplicationException, RemoteException, ServiceException;

    CampaignBundle loadObject() throws ApplicationException, RemoteException;

    /** Saves the bundle as the content, under the MA id, name and description given. */
    void saveObject(CampaignBundle bundle, String id, String name, String description, Object image)
        throws ApplicationException, RemoteException;

    void updateFlowId(String flowId) throws ApplicationException, RemoteException;

    /** Records the campaign group that holds the campaign. */
    void updateParentGroupInfo(String groupId, Object groupName, Object groupFolder)
        throws ApplicationException, RemoteException;

    List<MemberTableDO> getMemberTables() throws ApplicationException, RemoteException;

    List<String> getLinkedCampaignAndDiagramIds() throws ApplicationException, RemoteException;

    List<String> getLinkedCampaignIds() throws ApplicationException, RemoteException;

    List<String> getLinkedDiagramIds() throws ApplicationException, RemoteException;

    List<String> getLinkedTreatmentCampaignSetIds() throws ApplicationException, RemoteException;

    List<String> getLinkedSeedListIds() throws ApplicationException, RemoteException;

    List<EventDataDO> getLinkedEvents() throws ApplicationException, RemoteException;

    List<ProcessDO> getLinkedProcesses() throws ApplicationException, RemoteException;

    List<String> getLinkedImplicitProcesses() throws ApplicationException, RemoteException;

    List<String> getLinkedGlobalVariables() throws ApplicationException, RemoteException;
}
