/*
 * Stand-in for the product's persistence layer (stubs/): object content ("DAVContent", the text form of a
 * MAPO) to data objects, and the folder of the content repository.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.client.IOPersistenceConstants;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContextInterface;

public class IODavUtil
{
    /** No data object class of this release has been renamed: the migration map is empty. */
    @SuppressWarnings("rawtypes")
    private static final Map<String, Class> MIGRATION_MAP = Collections.unmodifiableMap(
        new java.util.HashMap<String, Class>());

    public IODavUtil()
    {
    }

    /**
     * The data object of the content; the name and description, when given, replace those the content
     * holds ("_name", "_description").
     */
    public static BaseDO loadDO(String id, byte[] content, String name, String description)
        throws ApplicationException, RemoteException
    {
        MAPO mapo = MAPO.newInstance(id, content);
        if (name != null && mapo.getProperties().containsKey("_name"))
            mapo.getProperties().put("_name", name);
        if (description != null && mapo.getProperties().containsKey("_description"))
            mapo.getProperties().put("_description", description);
        Object o = mapo.toDO(getMigrationMap(), false);
        if (!(o instanceof BaseDO))
            throw new ApplicationException("The content " + id + " is not a data object: " + mapo.getClassName());
        return (BaseDO) o;
    }

    /** Old data object class name -> class. */
    @SuppressWarnings("rawtypes")
    public static Map<String, Class> getMigrationMap()
    {
        return MIGRATION_MAP;
    }

    /** The folder that holds the product's content (Products/SAS Customer Intelligence); refused when missing. */
    public FolderInterface getDAVRepositoryFolder(InformationServiceInterface is, UserContextInterface uc, String path)
        throws ApplicationException, RemoteException, ServiceException
    {
        if (is == null || uc == null)
            throw new ApplicationException("No information service or user context");
        List<ServerInterface> servers = is.getServers();
        if (servers.isEmpty())
            throw new ApplicationException("No server in the information service");
        String folder = path != null ? path : join(IOPersistenceConstants.PRODUCTSCIROOTFOLDER_ARRAY);
        return OMRFolderUtil.getOMRFolderInterface(servers.get(0), folder);
    }

    private static String join(String[] segments)
    {
        StringBuilder b = new StringBuilder();
        for (String s : segments)
        {
            if (b.length() > 0)
                b.append('\\');
            b.append(s);
        }
        return b.toString();
    }
}
