package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Export item for diagram and campaign logical objects.
 */
public class CICampaignExportItem extends CIExportItem implements RelatedObjectsInterface
{

    /**
     * Content is exported by default. The options panel can clear this flag, and so can a failed
     * content export in CICampaignExportListener.exportContent, which then skips the item.
     */
    private boolean _includeContent = true;

    /**
     * Constructor.
     * 
     * @param name
     * @param id
     * @param type
     */
    public CICampaignExportItem(String name, String id, TransportableTypeInterface type)
    {
        super(name, id, type);
    }

    /**
     * Include the content of the object when exporting?
     * 
     * @param include
     */
    public void setIncludeContent(boolean include)
    {
        this._includeContent = include;
    }

    /**
     * Include the content of the object when exporting?
     * 
     * @return flag to indicate if content is included.
     */
    public boolean getIncludeContent()
    {
        return this._includeContent;
    }

    /**
     * Logical objects may have OTHER objects that they manipulate and/or create
     * That should be exported/imported together. Those resources can be added
     * to this list
     * 
     * @param relationshipType - type of relationship to find
     */
    public List getRelatedObjects(int relationshipType) throws LogicalTypeException
    {

        // Relationship type 1: associated groups.
        if ( 1 == relationshipType )
        {
            // Type 1 returns the group objects for the associated group IDs. The result is null,
            // not an empty list, when the ID list is null or empty.
            List rv = null;
            try
            {
                // Retrieve associated segments and treatment campaign sets.

                CICampaignLogicalObject diagLO = getLogicalObject();
                List<String> groupIDs = diagLO.getAssociatedGroupOMRIDs();
                if ( null != groupIDs )
                {
                    if ( !groupIDs.isEmpty() )
                    {
                        rv = new ArrayList<LogicalObjectInterface>(groupIDs.size());
                        for (String id : groupIDs)
                        {
                            LogicalObjectInterface li = LOHelper.getGroupLogicalObject(
                                    getExportOperation(), id);
                            // An ID that resolves to no group object is dropped, so the result can
                            // be shorter than the ID list.
                            if ( null != li )
                            {
                                rv.add(li);
                            }
                        }
                    }
                }
            }
            catch (ApplicationException e)
            {
                // All three checked failures are wrapped, so callers only ever see
                // LogicalTypeException.
                throw new LogicalTypeException(e);
            }
            catch (RemoteException e)
            {
                throw new LogicalTypeException(e);
            }
            catch (ServiceException e)
            {
                throw new LogicalTypeException(e);
            }
            return rv;
        }
        // Relationship type 0: linked objects.
        else if ( 0 == relationshipType )
        {
            // Type 0 starts with the linked campaigns and diagrams and then adds other kinds of
            // objects. The list is created only when something is found. On the inbound path it
            // can stay null.
            List<LogicalObjectInterface> rv = null;
            try
            {
                CICampaignLogicalObject diagLO = getLogicalObject();

                // Retrieve related campaigns or diagrams.

                List<String> relatedObjectIDs = diagLO.getLinkedCampaignAndDiagramIds();
                if ( null != relatedObjectIDs && !relatedObjectIDs.isEmpty() )
                {
                    rv = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size());
                    for (String id : relatedObjectIDs)
                    {
                        LogicalObjectInterface lo = LOHelper.getDiagOrCampLogicalObject(
                                getExportOperation(), id);
                        if ( null != lo )
                        {
                            rv.add(lo);
                        }
                    }
                }

                // Inbound objects add events, processes and global variables, and inbound
                // campaigns also add treatment campaign sets. All other objects add seed lists and
                // report exports.
                if ( diagLO.isInboundCampaignOrDiagram() )
                {
                    // Retrieve related event processes and global variables.

                    List<LogicalObjectInterface> relatedObjectLOs = diagLO
                            .getLinkedEvents(getExportOperation());
                    // The list is sized to the first non-null batch, and later batches grow it. An
                    // empty batch still creates the list, so the result is then empty rather than
                    // null.
                    if ( null == rv && null != relatedObjectLOs )
                    {
                        rv = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());
                    }
                    if ( null != relatedObjectLOs )
                    {
                        rv.addAll(relatedObjectLOs);
                    }
                    relatedObjectLOs = diagLO.getLinkedProcesses(getExportOperation());
                    if ( null == rv && null != relatedObjectLOs )
                    {
                        rv = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());
                    }
                    if ( null != relatedObjectLOs )
                    {
                        rv.addAll(relatedObjectLOs);
                    }
                    relatedObjectLOs = diagLO.getLinkedGlobalVariables(getExportOperation());
                    if ( null == rv && null != relatedObjectLOs )
                    {
                        rv = new ArrayList<LogicalObjectInterface>(relatedObjectLOs.size());
                    }
                    if ( null != relatedObjectLOs )
                    {
                        rv.addAll(relatedObjectLOs);
                    }

                    if ( diagLO.isInboundCampaign() )
                    {

                        // Retrieve related treatment campaign sets.

                        relatedObjectIDs = diagLO.getLinkedTreatmentCampaignSetIds();
                        // Treatment campaign set IDs are resolved with the same group lookup as
                        // associated groups.
                        if ( null != relatedObjectIDs && !relatedObjectIDs.isEmpty() )
                        {
                            if ( null == rv )
                            {
                                rv = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size());
                            }
                            for (String id : relatedObjectIDs)
                            {
                                LogicalObjectInterface lo = LOHelper.getGroupLogicalObject(
                                        getExportOperation(), id);
                                if ( null != lo )
                                {
                                    rv.add(lo);
                                }
                            }
                        }
                    }
                }
                else
                {

                    // Retrieve related seed lists.

                    relatedObjectIDs = diagLO.getSeedListIds();
                    if ( null != relatedObjectIDs && !relatedObjectIDs.isEmpty() )
                    {
                        if ( null == rv )
                        {
                            rv = new ArrayList<LogicalObjectInterface>(relatedObjectIDs.size());
                        }
                        for (String id : relatedObjectIDs)
                        {
                            LogicalObjectInterface lo = LOHelper.getGroupLogicalObject(
                                    getExportOperation(), id);
                            if ( null != lo )
                            {
                                rv.add(lo);
                            }
                        }
                    }

                    // Retrieve associated report exports.

                    if ( null == rv )
                    {
                        // From here on, the non-inbound path always creates the list, so it never
                        // returns null, even with no links at all.
                        rv = new ArrayList<LogicalObjectInterface>();
                    }
                    rv.addAll(diagLO.getLinkedReportExports(getExportOperation()));
                }
            }
            catch (ApplicationException e)
            {
                throw new LogicalTypeException(e);
            }
            catch (RemoteException e)
            {
                throw new LogicalTypeException(e);
            }
            catch (ServiceException e)
            {
                throw new LogicalTypeException(e);
            }

            return rv;
        }

        // all other relationship types
        ArrayList list = new ArrayList();

        // Any other relationship type gets an empty list, never null.
        return list;

    }

    /**
     * Utility method to get the logical object associated with this export
     * item.
     * 
     * @return logical object.
     * @throws ApplicationException - if export content could not be retrieved.
     */
    public CICampaignLogicalObject getLogicalObject() throws ApplicationException
    {
        // Resolved from the export operation by this item's ID on every call; this class keeps no
        // reference to the object.
        return getLogicalObject(getID());
    }

    /**
     * Utility method to get the logical object associated with an export based on its OMR ID.
     * 
     * @param id - OMR ID of object to retrieve.
     * @return The logical object for the specified ID.
     * @throws ApplicationException - if export content could not be retrieved.
     */
    public CICampaignLogicalObject getLogicalObject(String id) throws ApplicationException
    {
        try
        {
            // The cast requires the ID to name a diagram or campaign. A null lookup result passes
            // through as null.
            return (CICampaignLogicalObject) LOHelper.getDiagOrCampLogicalObject(
                    getExportOperation(), id);
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(e);
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(e);
        }
        catch (LogicalTypeException e)
        {
            throw new ApplicationException(e);
        }
    }
}
