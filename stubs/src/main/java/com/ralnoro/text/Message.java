/*
 * Stand-in for the console's text support (stubs/): formats messages with java.text.MessageFormat
 * patterns, given directly or looked up in a bundle.
 */
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Message
{
	private Message()
	{
	}

	/** Formats the pattern of the key in the bundle (the key itself when the bundle lacks it). */
	public static String format(ResourceBundle bundle, String key, Object... args)
	{
		String pattern;
		try
		{
			pattern = bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			pattern = key;
		}
		return format(pattern, args);
	}

	/** Formats the pattern ({0}, {1}... replaced by the arguments). */
	public static String format(String pattern, Object... args)
	{
		if (pattern == null)
		{
			return null;
		}
		return new MessageFormat(pattern).format(args == null ? new Object[0] : args);
	}
}
