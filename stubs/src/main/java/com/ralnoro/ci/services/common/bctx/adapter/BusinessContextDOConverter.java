/*
 * Stand-in for the product's common services (stubs/): makes the business context data object of a BC
 * record: the data object as the BC record object's smart object (MABusinessContextIOInterface) loads it
 * (its content, else its settings); without such an object, the record's settings fill the data object's
 * properties of the same name (attributes such as AutoGenerateCellCodes="true",
 * DefaultTreatmentCodeFormat="TRT######"). The id, name and root data folder always come from the record.
 */
package com.ralnoro.ci.services.common.bctx.adapter;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIOInterface;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.Map;

public class BusinessContextDOConverter
{
    private BusinessContextDOConverter()
    {
    }

    public static BusinessContextDO create(BusinessContextRecord record, Class<?> doClass) throws ApplicationException
    {
        if (record == null)
            return null;
        BusinessContextDO bc = stored(record);
        if (bc == null)
        {
            bc = newDO(doClass);
            for (Map.Entry<String, String> setting : record.getSettings().entrySet())
            {
                String property = decapitalize(setting.getKey());
                if ("name".equals(property) || "id".equals(property) || "desc".equals(property))
                    continue;
                if (DOHelper.hasProperty(bc, property))
                    DOHelper.setPropValue(bc, property, setting.getValue());
            }
            bc.setDescription(record.getDescription());
        }
        bc.setId(record.getId());
        bc.setName(record.getName());
        bc.setRootDataFolder(FolderDO.fromPath(record.getRootFolderPath()));
        return bc;
    }

    /** The data object as the BC record object's smart object reads it, or null when there is no such object. */
    private static BusinessContextDO stored(BusinessContextRecord record) throws ApplicationException
    {
        MdEntity entity = MdRepository.getInstance().getEntity(record.getMetadataId());
        if (entity == null)
            return null;
        MetadataInterface smartObject = MdViews.getSmartObject(entity);
        if (!(smartObject instanceof MABusinessContextIOInterface))
            return null;
        try
        {
            return ((MABusinessContextIOInterface) smartObject).loadBusinessContextDO();
        }
        catch (Exception e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            if (e instanceof ApplicationException)
                throw (ApplicationException) e;
            throw new ApplicationException(e);
        }
    }

    private static BusinessContextDO newDO(Class<?> doClass) throws ApplicationException
    {
        if (doClass == null || !BusinessContextDO.class.isAssignableFrom(doClass))
            return new BusinessContextDO();
        try
        {
            return (BusinessContextDO) doClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new ApplicationException(e);
        }
    }

    private static String decapitalize(String name)
    {
        return name.length() == 0 ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
