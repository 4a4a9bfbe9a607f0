/*
 * Stand-in for the management console's workspace (stubs/): the console's plain panel (main panel of
 * its standard dialogs).
 */
package com.ralnoro.workspace;

import javax.swing.JPanel;

public class WAPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public WAPanel()
	{
		super();
	}
}
