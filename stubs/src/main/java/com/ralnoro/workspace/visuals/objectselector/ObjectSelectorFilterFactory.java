/*
 * Stand-in for the management console's workspace (stubs/): builds the object selector's filters from
 * lists of public types.
 */
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ObjectSelectorFilterFactory
{
	private ObjectSelectorFilterFactory()
	{
	}

	/** A filter accepting the objects of these public types. */
	public static ISimpleObjectFilter createObjectFilter(String[] publicTypes)
	{
		return new cTypesFilter(publicTypes);
	}

	/** A filter accepting these public types. */
	public static IPublicTypeFilter createTypeFilter(String[] publicTypes)
	{
		return new cTypesFilter(publicTypes);
	}

	private static class cTypesFilter implements ISimpleObjectFilter, IPublicTypeFilter
	{
		private final Set<String> m_types;

		cTypesFilter(String[] publicTypes)
		{
			m_types = publicTypes == null ? new HashSet<String>() : new HashSet<String>(Arrays.asList(publicTypes));
		}

		public boolean accept(String publicType)
		{
			return publicType != null && m_types.contains(publicType);
		}

		public boolean accept(SimpleObject simpleObject)
		{
			return simpleObject != null && accept(simpleObject.getPublicType());
		}
	}
}
