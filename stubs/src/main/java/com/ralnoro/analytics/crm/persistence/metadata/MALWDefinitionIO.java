/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a definition or a campaign
 * group (a Group with a CI public type). Its content is the MAPO of its data object.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.persistence.objects.DOFields;
import com.ralnoro.metadata.remote.MdEntity;

public class MALWDefinitionIO extends MASmartObjectIO implements MALWDefinitionIOInterface
{
    public MALWDefinitionIO(MdEntity entity)
    {
        super(entity);
    }

    protected Class<?> getConciseClass()
    {
        if ("CIResponseDefinition".equals(getEntity().getPublicType()))
            return ResponseListItemDO.class;
        return "CIExportDefinition".equals(getEntity().getPublicType()) ? ExportDefinitionConciseInfoDO.class
            : CIConciseInfoDO.class;
    }

    public String getSharedDefinitionId() throws ApplicationException
    {
        return stripGUID(getConciseAttribute("_sharedId"));
    }

    /** The repository ids of the objects named (by MA id or repository id) in the concise attribute. */
    public List getIDsFromConciseAttribute(String name) throws ApplicationException
    {
        List<String> ids = new ArrayList<String>();
        String value = getConciseAttribute(name);
        if (value == null)
            return ids;
        for (String part : value.split(","))
        {
            MdEntity e = MAOMRQueries.findByGUIDOrId(getEntity().getRepository(), part.trim());
            if (e != null && !ids.contains(e.getId()))
                ids.add(e.getId());
        }
        return ids;
    }

    /** Sets the business contexts of the definition (ids, or DOs with an _id) as _businessContextIds. */
    public void updateBusinessContextList(List businessContextIds) throws ApplicationException
    {
        checkWrite();
        StringBuilder b = new StringBuilder();
        if (businessContextIds != null)
        {
            for (Object o : businessContextIds)
            {
                Object id = o instanceof String ? o : DOFields.get(o, "_id");
                if (id == null)
                    continue;
                if (b.length() > 0)
                    b.append(',');
                b.append(stripGUID(String.valueOf(id)));
            }
        }
        setConcise("_businessContextIds", b.length() == 0 ? null : b.toString());
    }
}
