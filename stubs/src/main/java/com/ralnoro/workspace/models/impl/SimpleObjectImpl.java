/*
 * Stand-in for the management console's workspace (stubs/): the plain SimpleObject (name, id,
 * metadata type, public type). Two simple objects are equal when they name the same repository id.
 */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.workspace.models.SimpleObject;

public class SimpleObjectImpl implements SimpleObject
{
	private String _name;
	private final String _id;
	private final String _metadataType;
	private final String _publicType;

	public SimpleObjectImpl(String name, String id, String metadataType, String publicType)
	{
		_name = name;
		_id = id;
		_metadataType = metadataType;
		_publicType = publicType;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getID()
	{
		return _id;
	}

	public String getMetadataType()
	{
		return _metadataType;
	}

	public String getPublicType()
	{
		return _publicType;
	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof SimpleObject) || _id == null)
		{
			return false;
		}
		return _id.equals(((SimpleObject) o).getID());
	}

	public int hashCode()
	{
		return _id == null ? 0 : _id.hashCode();
	}

	public String toString()
	{
		return _name == null ? String.valueOf(_id) : _name;
	}
}
