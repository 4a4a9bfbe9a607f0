/*
 * Stand-in for the management console's workspace (stubs/): the console's tabbed tree panel, here only
 * the owner of its resource bundle (TabbedTreePanel.properties beside it, read through
 * WAdminResource.getBundle(TabbedTreePanel.class)); the plug-in brings its own tree panel.
 */
package com.ralnoro.workspace.visuals.objectselector;

public class TabbedTreePanel
{
	private TabbedTreePanel()
	{
	}
}
