/*
 * Stand-in for the management console (stubs/): the console's main window. It is the console's
 * Workspace frame: a MainConsole registers itself as Workspace.getWorkspace() when made, and
 * MainConsole.getWorkspace() is the frame owning the console's dialogs (null with no display).
 */
package com.ralnoro.console.visuals;

import com.ralnoro.workspace.Workspace;

public class MainConsole extends Workspace
{
	private static final long serialVersionUID = 1L;

	protected MainConsole(String title)
	{
		super(title);
		setWorkspace(this);
	}

	/** The console's frame, owner of its dialogs; null when there is no display. */
	public static Workspace getWorkspace()
	{
		return Workspace.getWorkspace();
	}
}
