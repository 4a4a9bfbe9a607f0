/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of a business context record
 * (a Group with PublicType "CIBusinessContextRecord" in the business context's root data folder). Its first
 * note holds uid=<business context id> (other key=value lines of that note are settings too); the other
 * attributes of the group are settings: attribute "MatablesLibref" is the DO field "_matablesLibref".
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdEntity;

public class MABusinessContextIO extends MASmartObjectIO implements MABusinessContextIOInterface
{
    public MABusinessContextIO(MdEntity entity)
    {
        super(entity);
    }

    public Group getRepositoryEntity()
    {
        return (Group) super.getRepositoryEntity();
    }

    protected Class<?> getConciseClass()
    {
        return BusinessContextConciseInfoDO.class;
    }

    public BaseDO getConcise() throws ApplicationException
    {
        Object concise = OMRUtil.loadDOFromMap(getConciseClass(), settings());
        setFolderFields(concise);
        return (BaseDO) concise;
    }

    /** Not locked, the user holds WriteMetadata on the record, and the business context holds no CI object. */
    public boolean isDeleteAllowed() throws ApplicationException
    {
        if (isLocked() || !isAuthorized("WriteMetadata"))
            return false;
        for (MdEntity e : MAOMRQueries.inBusinessContext(getEntity().getRepository(), null, null, getId()))
        {
            if (e != getEntity() && e.getPublicType() != null && e.getPublicType().startsWith("CI"))
                return false;
        }
        return true;
    }

    public BusinessContextDO loadBusinessContextDO() throws ApplicationException, RemoteException
    {
        if (getEntity().getContent() != null || getEntity().getTemporaryContent() != null)
        {
            BaseDO o = loadObject();
            if (!(o instanceof BusinessContextDO))
                throw new ApplicationException("The content of " + getEntity().getName()
                    + " is not a business context");
            return (BusinessContextDO) o;
        }
        BusinessContextDO bc = (BusinessContextDO) OMRUtil.loadDOFromMap(BusinessContextDO.class, settings());
        setFolderFields(bc);
        return bc;
    }

    /** The record's settings as DO fields: _id (the uid), _name, _description and the other attributes. */
    @SuppressWarnings("unchecked")
    private Map<String, String> settings() throws ApplicationException
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        List<MdEntity> notes = getEntity().getNotes();
        if (!notes.isEmpty())
        {
            Map<String, String> note = OMRUtil.getMetadataWithValuesMapFromString(
                notes.get(0).getAttribute("StoredText"));
            for (Map.Entry<String, String> e : note.entrySet())
            {
                if (!"uid".equals(e.getKey()))
                    map.put(e.getKey().startsWith("_") ? e.getKey() : "_" + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : getEntity().getAttributes().entrySet())
        {
            String key = e.getKey();
            if (!"Name".equals(key) && !"Desc".equals(key) && !"PublicType".equals(key))
                map.put("_" + Character.toLowerCase(key.charAt(0)) + key.substring(1), e.getValue());
        }
        map.put("_id", getId());
        map.put("_name", getEntity().getName());
        if (getEntity().getAttribute("Desc") != null)
            map.put("_description", getEntity().getAttribute("Desc"));
        return map;
    }
}
