package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/*
 * Defines the exported report export object (there are no related objects,
 * so the associated method just returns an empty list.)
 */
public class CIReportExportExportItem extends CIExportItem implements RelatedObjectsInterface {

    /**
     * Controls the packaging of content into the transport.
     */
    private boolean _includeContent = true;

    /**
     * Constructor
     * 
     * @param name
     *            The type name.
     * @param id
     *            The ID of this export item.
     * @param type
     *            The Type interface implementation.
     */
    public CIReportExportExportItem(String name, String id, TransportableTypeInterface type) {
        super(name, id, type);

    }

    /**
     * Sets the ability to include content in the operation.
     * 
     * @param include
     *            True to include content and false otherwise.
     */
    public void setIncludeContent(boolean include) {
        // The flag is only stored here. It defaults to true until this method is called.
        _includeContent = include;
    }

    /**
     * Gets the flag indicating if the content is included.
     * 
     * @return True to include content and false otherwise.
     */
    public boolean getIncludeContent() {
        return _includeContent;
    }

    /**
     * Returns the objects related to the current object, based on the specified
     * relationship type.
     * 
     * This implementation will always return an empty list.
     * 
     * @param relationship
     *            The relationship type to use to look up related objects.
     * @return An empty list.
     * @exception LogicalTypeException
     *                If a problem occurs during the processing of the related
     *                objects.
     */
    public List getRelatedObjects(int relationship) throws LogicalTypeException {
        // A new empty list is made on each call, so a caller that adds to it does not affect other
        // callers.
        List<LogicalObjectInterface> relatedObjects = new ArrayList<LogicalObjectInterface>(0);
        return relatedObjects;
    }

    /**
     * Get the CI flavored object.
     * 
     * @returns The logical object instance.
     */
    @Override
    public CIReportExportLogicalObject getLogicalObject() throws ApplicationException {
        // This uses this item's own ID. The overload below accepts any ID.
        return getLogicalObject(getID());
    }

    /**
     * Get the complete object based on the supplied ID.
     * 
     * @param id
     *            The ID to associate the object with.
     * @returns The complete object.
     */
    public CIReportExportLogicalObject getLogicalObject(String id) throws ApplicationException {
        CIReportExportLogicalObject logicalObject = null;

        try {
            // The object is looked up by ID with the type "Group". The cast assumes the result
            // implements MASmartObjectIOInterface, and a ClassCastException is not caught here.
            MASmartObjectIOInterface mafi = (MASmartObjectIOInterface) PromotionUtil.getSmartObject(
                    getExportOperation(), id, "Group");
            // The type comes from the object itself. An ID that refers to a different type fails
            // this cast instead of returning null.
            CIReportExportType type = (CIReportExportType) Factory.getInstance().getTypeInterface(mafi.getType());
            logicalObject = (CIReportExportLogicalObject) type.createObjectFactory().createItemFromMetadataObject(
                    (Root) mafi.getRepositoryEntity());
        } catch (ServiceException e) {
            // Each checked failure is wrapped in an ApplicationException, so callers deal with one
            // exception type. The original exception is passed to it.
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (LogicalTypeException e) {
            throw new ApplicationException(e);
        }
        return logicalObject;
    }
}
