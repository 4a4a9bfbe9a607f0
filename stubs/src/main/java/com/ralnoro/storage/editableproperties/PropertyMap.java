/*
 * Stand-in for the console's editable properties (stubs/): an ordered map of named string properties
 * (e.g. the substitution values of an imported object).
 */
package com.ralnoro.storage.editableproperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyMap
{
	private final Map<String, String> m_properties = new LinkedHashMap<String, String>();

	public PropertyMap()
	{
	}

	public boolean containsProperty(String name)
	{
		return m_properties.containsKey(name);
	}

	public String getProperty(String name)
	{
		return m_properties.get(name);
	}

	public void setProperty(String name, String value)
	{
		m_properties.put(name, value);
	}

	public void removeProperty(String name)
	{
		m_properties.remove(name);
	}

	/** The property names, in order (a copy: the map may change while it is walked). */
	public Iterator getPropertyIterator()
	{
		return new ArrayList<String>(m_properties.keySet()).iterator();
	}

	public int size()
	{
		return m_properties.size();
	}

	public String toString()
	{
		return m_properties.toString();
	}
}
