/*
 * Stand-in for the management console's workspace (stubs/): a SimpleObject over the information
 * service's browse view of a repository object. Built either from a browse view, or from the object's
 * name, id and types together with the server, which then browses the object when it is first asked.
 */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;

public class SimpleBrowseObjectImpl extends SimpleObjectImpl implements SimpleBrowseObject
{
	private BrowseMetadataInterface _browseObject;
	private final ServerInterface _server;

	public SimpleBrowseObjectImpl(BrowseMetadataInterface browseObject)
	{
		super(browseObject.getName(), browseObject.getReposId(), browseObject.getNativeType(),
			publicTypeOf(browseObject));
		_browseObject = browseObject;
		_server = null;
	}

	/**
	 * An object whose browse view the server fetches when it is first needed.
	 */
	public SimpleBrowseObjectImpl(String name, String id, String metadataType, String publicType, ServerInterface server)
	{
		super(name, id, metadataType, publicType);
		_server = server;
	}

	private static String publicTypeOf(BrowseMetadataInterface browseObject)
	{
		Object publicType = browseObject.get("PublicType");
		if (publicType != null)
		{
			return publicType.toString();
		}
		return "Tree".equals(browseObject.getNativeType()) ? "Folder" : browseObject.getNativeType();
	}

	public synchronized BrowseMetadataInterface getBrowseObject()
	{
		if (_browseObject == null && _server != null)
		{
			try
			{
				_browseObject = _server.browseFetch(getID() + "/" + getMetadataType(), new Filter("id", 0, getID()));
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Unable to browse " + getMetadataType() + " " + getID() + ": "
					+ e.getMessage(), e);
			}
		}
		return _browseObject;
	}

	public synchronized void setBrowseObject(BrowseMetadataInterface browseObject)
	{
		_browseObject = browseObject;
	}

	public boolean isAFolder()
	{
		return "Tree".equals(getMetadataType());
	}

	public String getChangeState()
	{
		return (String) getBrowseObject().get("ChangeState");
	}

	public String getISEntityKey()
	{
		return getBrowseObject().getISEntityKey();
	}

	public String getLockedBy()
	{
		return (String) getBrowseObject().get("LockedBy");
	}
}
