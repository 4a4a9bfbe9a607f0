package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.client.ResourceHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Simple resource helper that looks up the name (key + ".name.txt") and description (key + ".desc.txt")
 * resources, caching one helper per locale.
 */
public class CIDescriptionResources {

	/**
	 * Accessed only under getHelper's class lock. A helper is created once per locale and never
	 * removed.
	 */
	private static Map<Locale, ResourceHelper> _helpersByLocale = new HashMap<Locale, ResourceHelper>();

	/**
	 * Return the <i>resource for the specified key</i> (for default locale)
	 * @param c a string key
	 * @return
	 */
	public static String getName(String c) {
		return getName(c, Locale.getDefault());
	}

	/**
	 * Return the <i>resource for the specified key</i> (for specified locale)
	 * @param c a string key
	 * @return
	 */
	public static String getName(String c, Locale l) {
		// Example: key "Foo" looks up "Foo.name.txt"; getDescription would use "Foo.desc.txt".
		return getHelper(l).getResource(c + ".name.txt");
	}

	/**
	 * Return the <i>resource for the specified key</i> (for default locale)
	 * @param c a string key
	 * @return
	 */
	public static String getDescription(String c) {
		return getDescription(c, Locale.getDefault());
	}

	/**
	 * Return the <i>resource for the specified key</i> (for specified locale)
	 * @param c a string key
	 * @return
	 */
	public static String getDescription(String c, Locale l) {
		return getHelper(l).getResource(c + ".desc.txt");
	}

	private static synchronized ResourceHelper getHelper(Locale l) {
		ResourceHelper helper = _helpersByLocale.get(l);
		if (null == helper) {
			// The resource base name is this class's fully qualified name.
			helper = new ResourceHelper(CIDescriptionResources.class.getName(), l);
			_helpersByLocale.put(l, helper);
		}
		return helper;
	}

}
