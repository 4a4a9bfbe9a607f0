/*
 * Stand-in for the console's icon library (stubs/): the class beside which the console's icons lie
 * (GIF_16/<name>.png); Resources.getImageIcon(SASIcons.class, "GIF_16/<name>") loads one.
 */
package com.ralnoro.visuals;

public class SASIcons
{
	private SASIcons()
	{
	}
}
