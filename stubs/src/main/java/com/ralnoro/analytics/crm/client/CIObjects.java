/*
 * Stand-in for the product's mid-tier client API (stubs/): the CI object type numbers under which the
 * server keeps attachments and comments (170023 marks flow annotations); a class not listed takes the
 * type of its nearest listed superclass (LockableDO, BaseDO).
 */
package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

public class CIObjects
{
    public static final long ANNOTATION = 170023L;

    /** Simple DO class names and their CI object types. */
    private static final Object[][] TYPES = {
        {"CampaignDO", Long.valueOf(170001L)},
        {"FlowDO", Long.valueOf(170002L)},
        {"CampaignGroupDO", Long.valueOf(170003L)},
        {"TreatmentCampaignSetDO", Long.valueOf(170004L)},
        {"ReportExportDO", Long.valueOf(170005L)},
        {"CampaignDefinitionDO", Long.valueOf(170006L)},
        {"CampaignGroupDefinitionDO", Long.valueOf(170007L)},
        {"CommunicationDefinitionDO", Long.valueOf(170008L)},
        {"ReplyDefinitionDO", Long.valueOf(170009L)},
        {"ResponseListItemDO", Long.valueOf(170010L)},
        {"SeedListDO", Long.valueOf(170011L)},
        {"TreatmentDO", Long.valueOf(170012L)},
        {"ExportDefinitionDO", Long.valueOf(170013L)},
        {"ProcessDO", Long.valueOf(170014L)},
        {"EventDataDO", Long.valueOf(170015L)},
        {"IdentifierDO", Long.valueOf(170016L)},
        {"FieldInfoTagDO", Long.valueOf(170017L)},
        {"FieldInfoGroupDO", Long.valueOf(170018L)},
        {"BusinessContextDO", Long.valueOf(170019L)},
        {"MetadataGenerateDO", Long.valueOf(170020L)},
        {"IBGlobalVariableDO", Long.valueOf(170021L)},
        {"CalculatedItemDO", Long.valueOf(170022L)},
        {"LockableDO", Long.valueOf(170024L)},
        {"BaseDO", Long.valueOf(170000L)},
    };

    private CIObjects()
    {
    }

    /** The CI object type of the data object's class (or of its nearest listed superclass). */
    public static long getCIObjectType(BaseDO dataObject) throws ApplicationException
    {
        if (dataObject == null)
            throw new ApplicationException("No data object to find the CI object type of");
        for (Class<?> c = dataObject.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Object[] entry : TYPES)
            {
                if (entry[0].equals(c.getSimpleName()))
                    return ((Long) entry[1]).longValue();
            }
        }
        throw new ApplicationException("The data object class " + dataObject.getClass().getName()
            + " has no CI object type");
    }
}
