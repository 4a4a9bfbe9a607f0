/*
 * Stand-in for the management console's workspace (stubs/): the console's object selector panel, here
 * only the owner of its resource bundle (ObjectSelectorPanel.properties beside it, read through
 * WAdminResource.getBundle(ObjectSelectorPanel.class)); the plug-in brings its own selector panel.
 */
package com.ralnoro.workspace.visuals.objectselector;

public class ObjectSelectorPanel
{
	private ObjectSelectorPanel()
	{
	}
}
