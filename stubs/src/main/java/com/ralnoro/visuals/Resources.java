/*
 * Stand-in for the console's visual resources (stubs/): loads an icon resource beside a class.
 */
package com.ralnoro.visuals;

import java.net.URL;

import javax.swing.ImageIcon;

public class Resources
{
	private Resources()
	{
	}

	/**
	 * The icon of the resource name + ".png" (else name + ".gif") relative to the class's package
	 * (the name may hold a path, e.g. "GIF_16/LockClosed"); null when there is none.
	 */
	public static ImageIcon getImageIcon(Class owner, String name)
	{
		if (owner == null || name == null || name.length() == 0)
		{
			return null;
		}
		URL url = owner.getResource(name + ".png");
		if (url == null)
		{
			url = owner.getResource(name + ".gif");
		}
		return url == null ? null : new ImageIcon(url);
	}
}
