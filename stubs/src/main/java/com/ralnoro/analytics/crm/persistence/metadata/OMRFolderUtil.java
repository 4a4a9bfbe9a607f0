/*
 * Stand-in for the product's persistence layer (stubs/): folders by path ("A\\B\\C" or "/A/B/C").
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

public final class OMRFolderUtil
{
    private OMRFolderUtil()
    {
    }

    /** The folder at the path in the server's repository; refused when there is no such folder. */
    public static FolderInterface getOMRFolderInterface(ServerInterface server, String path) throws ApplicationException
    {
        if (path == null)
            throw new ApplicationException("null folder path");
        MdEntity folder = MAOMRQueries.repository(server).getFolder(path);
        if (folder == null || folder.isDeleted())
            throw new ApplicationException("No folder " + path.replace('\\', '/') + " in the repository");
        return (FolderInterface) MdViews.getSmartObject(folder);
    }

    /** The root folder of a product (the folder at the path). */
    public static FolderInterface getOMRRootFolder(ServerInterface server, String path)
        throws ApplicationException, RemoteException, ServiceException
    {
        return getOMRFolderInterface(server, path);
    }
}
