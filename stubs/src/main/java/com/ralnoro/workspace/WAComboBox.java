/*
 * Stand-in for the management console's workspace (stubs/): the console's combo box over a fixed list of
 * items, optionally sorted by their text.
 */
package com.ralnoro.workspace;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComboBox;

public class WAComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param items		the items.
	 * @param bSorted	true to list the items sorted by their text (ignoring case).
	 */
	public WAComboBox(Object[] items, boolean bSorted)
	{
		super(bSorted ? sorted(items) : items);
	}

	private static Object[] sorted(Object[] items)
	{
		Object[] copy = items.clone();
		Arrays.sort(copy, new Comparator<Object>()
		{
			public int compare(Object o1, Object o2)
			{
				return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
			}
		});
		return copy;
	}
}
