package com.ralnoro.analytics.crm.persistence.logicalobject.res;

import com.ralnoro.visuals.Resources;

import javax.swing.Icon;

/**
 * 
 * Helper class to return icon resources.
 *         
 */
public class MAIcons {
	/**
	 * Use this method to obtain javax.swing.Icon resources.
	 * 
	 * @param resourceName
	 *            name of the image. Can have a package/ class prefix too which
	 *            will be used to determine the path of the resource.
	 * @return the icon, or <code>null</code> if the name is <code>null</code>
	 *         or the prefix class cannot be found
	 */
	public static Icon getIconResource(String resourceName) {
		// A null name returns null without touching the resource loader.
		if (null == resourceName)
			return null;
		
		// The last dot splits a class prefix from the image name, so "com.x.Foo.open" loads image
		// "open" relative to class com.x.Foo.
		int classIndex = resourceName.lastIndexOf('.');
		if (-1 != classIndex) {
			// package prefix
			String className = resourceName.substring(0, classIndex);
			try {
				Class c = Class.forName(className);
				return Resources.getImageIcon(c, resourceName
						.substring(classIndex + 1));
			} catch (ClassNotFoundException e) {
				// An unknown prefix class yields null, not an exception.
				return null;
			}
		}
		// A name with no dot is resolved relative to this class's package.
		return Resources.getImageIcon(MAIcons.class, resourceName);
	}

}
