/*
 * Stand-in for the management console's workspace (stubs/): the resource bundle of a console class:
 * the properties file named after the class, beside it (e.g. ObjectSelectorPanel.properties).
 */
package com.ralnoro.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WAdminResource
{
	private static final Map<Class<?>, WAdminResource> s_bundles = new HashMap<Class<?>, WAdminResource>();

	private final Class<?> m_owner;
	private final Properties m_properties = new Properties();

	private WAdminResource(Class<?> owner)
	{
		m_owner = owner;
		InputStream in = owner.getResourceAsStream(owner.getSimpleName() + ".properties");
		if (in != null)
		{
			try
			{
				m_properties.load(in);
			}
			catch (IOException e)
			{
				System.err.println("Unable to read the resources of " + owner.getName() + ": " + e.getMessage());
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					// nothing left to do
				}
			}
		}
	}

	/** The bundle of the class. */
	public static WAdminResource getBundle(Class<?> owner)
	{
		synchronized (s_bundles)
		{
			WAdminResource bundle = s_bundles.get(owner);
			if (bundle == null)
			{
				bundle = new WAdminResource(owner);
				s_bundles.put(owner, bundle);
			}
			return bundle;
		}
	}

	public Class<?> getOwner()
	{
		return m_owner;
	}

	public boolean containsKey(String key)
	{
		return m_properties.containsKey(key);
	}

	/** The text of the key; the key itself when the bundle lacks it. */
	public String getString(String key)
	{
		String value = m_properties.getProperty(key);
		return value != null ? value : key;
	}
}
