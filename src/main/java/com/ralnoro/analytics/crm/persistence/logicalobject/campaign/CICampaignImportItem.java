package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * This is the importItem for Diagram and Campaign logical objects.
 */
public class CICampaignImportItem extends CIImportItem
{

    /**
     * Content is imported by default.
     */
    private boolean _includeContent = true;

    /**
     * Constructor.
     *
     * @param name The name.
     * @param id The object's id.
     * @param type The type.
     */
    public CICampaignImportItem(String name, String id, TransportableTypeInterface type)
    {
        super(name, id, type);
        // The item starts out ready for import with overwrite turned off.
        readyForImportUse = true;
        _allowOverwrite = false;
    }

    /**
     * Utility method to get the logical object associated with this import item.
     *
     * @return logical object.
     * @throws ApplicationException - if import content could not be retrieved.
     */
    public CICampaignLogicalObject getLogicalObject() throws ApplicationException
    {
        CICampaignLogicalObject campLO = null;
        CICampaignType campType = (CICampaignType) getTypeInterface();

        try
        {
            // The object is looked up by the target ID as a TransformationActivity. The logical
            // object is then built from its repository entity.
            MAFlowIOInterface maFlowi =
                (MAFlowIOInterface) PromotionUtil.getSmartObject(getImportOperation(),
                        getTargetID(),
                        "TransformationActivity");

            // Every call builds a new logical object; this class caches nothing.
            campLO =
                (CICampaignLogicalObject) campType.createObjectFactory().createItemFromMetadataObject((Root) maFlowi.getRepositoryEntity());
        }
        catch (ServiceException e)
        {
            // All three checked failures are wrapped, so callers see only ApplicationException.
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

        return campLO;
    }
}
