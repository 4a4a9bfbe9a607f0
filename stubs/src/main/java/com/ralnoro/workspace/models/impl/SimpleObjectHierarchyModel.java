/*
 * Stand-in for the management console's workspace (stubs/): a hierarchy model made of elements, one per
 * public type; the element of an object's public type gives its children and parents.
 */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.inventory.AbstractElement;

import java.util.HashMap;
import java.util.Map;

public class SimpleObjectHierarchyModel implements ISimpleObjectHierarchyModel
{
	private static final SimpleBrowseObject[] NONE = new SimpleBrowseObject[0];

	protected final ServerInterface m_server;
	private final Map<String, AbstractElement> m_elements = new HashMap<String, AbstractElement>();

	public SimpleObjectHierarchyModel(ServerInterface server)
	{
		m_server = server;
	}

	/**
	 * Registers the element that serves objects of the public type; an element without a server gets
	 * the model's.
	 */
	public void addElement(AbstractElement element, String publicType)
	{
		if (element.getServer() == null)
		{
			element.setServer(m_server);
		}
		m_elements.put(publicType, element);
	}

	public AbstractElement getElement(String publicType)
	{
		return publicType == null ? null : m_elements.get(publicType);
	}

	public boolean isHandled(String publicType)
	{
		return getElement(publicType) != null;
	}

	public boolean areChildrenAllowed(SimpleObject simpleObject)
	{
		AbstractElement element = simpleObject == null ? null : getElement(simpleObject.getPublicType());
		return element != null && element.areChildrenAllowed(simpleObject);
	}

	public SimpleBrowseObject[] getChildren(SimpleObject simpleObject)
	{
		if (!areChildrenAllowed(simpleObject))
		{
			return NONE;
		}
		SimpleBrowseObject[] children = getElement(simpleObject.getPublicType()).getChildrenOf(simpleObject);
		return children == null ? NONE : children;
	}

	public SimpleBrowseObject[] getParents(SimpleObject simpleObject)
	{
		AbstractElement element = simpleObject == null ? null : getElement(simpleObject.getPublicType());
		if (element == null)
		{
			return NONE;
		}
		SimpleBrowseObject[] parents = element.getParentsOf(simpleObject);
		return parents == null ? NONE : parents;
	}
}
