/*
 * Stand-in for the console's utilities (stubs/): the utilities' resource bundle (RB.properties beside
 * this class).
 */
package com.ralnoro.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RB
{
	private static Properties s_resources;

	private RB()
	{
	}

	private static synchronized Properties getResources()
	{
		if (s_resources == null)
		{
			s_resources = new Properties();
			InputStream in = RB.class.getResourceAsStream("RB.properties");
			if (in != null)
			{
				try
				{
					s_resources.load(in);
				}
				catch (IOException e)
				{
					System.err.println("Unable to read com/ralnoro/util/RB.properties: " + e.getMessage());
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
		return s_resources;
	}

	/** The text of the key; the key itself when the bundle lacks it. */
	public static String getStringResource(String key)
	{
		String value = getResources().getProperty(key);
		return value != null ? value : key;
	}
}
