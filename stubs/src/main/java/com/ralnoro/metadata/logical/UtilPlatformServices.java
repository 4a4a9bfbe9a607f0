/*
 * Stand-in for the management console's platform services (stubs/): the signed-in user's context, its
 * session context and the smart object of a metadata object, all from the metadata stand-in.
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public final class UtilPlatformServices
{
    private UtilPlatformServices()
    {
    }

    /** The console user's context. */
    public static UserContextInterface getUserContext()
    {
        return UserContext.getDefault();
    }

    /** The console user's session context. */
    public static SessionContextInterface getSessionContext()
    {
        UserContext uc = UserContext.getDefault();
        return uc == null ? null : uc.getSessionContext();
    }

    /** The smart object of the metadata object. */
    public static MetadataInterface getSmartObject(Root root) throws ServiceException, RemoteException
    {
        MdEntity entity = MdViews.getEntity(root);
        if (entity == null || entity.isDeleted())
            throw new ServiceException("The metadata object " + root + " is not in the repository.");
        return MdViews.getSmartObject(entity);
    }
}
