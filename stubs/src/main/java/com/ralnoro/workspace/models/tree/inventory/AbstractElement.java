/*
 * Stand-in for the management console's workspace (stubs/): one level of a hierarchy model; it gives
 * the children and the parents of the objects of the public type it is registered for, browsing the
 * objects' associations through the information service.
 */
package com.ralnoro.workspace.models.tree.inventory;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractElement
{
	protected ServerInterface m_server;

	public void setServer(ServerInterface server)
	{
		m_server = server;
	}

	public ServerInterface getServer()
	{
		return m_server;
	}

	public boolean areChildrenAllowed(SimpleObject parent)
	{
		return parent != null;
	}

	public abstract SimpleBrowseObject[] getChildrenOf(SimpleObject simpleObject);

	public abstract SimpleBrowseObject[] getParentsOf(SimpleObject simpleObject);

	/**
	 * The objects the association of the object leads to, as simple objects.
	 */
	protected SimpleBrowseObject[] browseAssociation(SimpleObject simpleObject, String association)
	{
		List<SimpleBrowseObject> result = new ArrayList<SimpleBrowseObject>();
		if (m_server != null && simpleObject != null)
		{
			try
			{
				String key = simpleObject.getID() + "/" + simpleObject.getMetadataType();
				BrowseMetadataInterface browse = m_server.browseFetch(key, new Filter("id", 0, simpleObject.getID()));
				Object targets = browse == null ? null : browse.get(association);
				if (targets instanceof List)
				{
					for (Object target : (List<?>) targets)
					{
						if (target instanceof BrowseMetadataInterface)
						{
							result.add(new SimpleBrowseObjectImpl((BrowseMetadataInterface) target));
						}
					}
				}
			}
			catch (ServiceException e)
			{
				MessageUtil.displayServiceExceptionMessage(e);
			}
			catch (RemoteException e)
			{
				Workspace.handleRemoteException(e);
			}
		}
		return result.toArray(new SimpleBrowseObject[result.size()]);
	}
}
