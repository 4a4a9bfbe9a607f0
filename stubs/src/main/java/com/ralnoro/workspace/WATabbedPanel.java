/*
 * Stand-in for the management console's workspace (stubs/): a tabbed pane of property tabs (the body of
 * the console's property dialogs). Subclasses add their tabs in initialize(), which they call.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public class WATabbedPanel extends JTabbedPane
{
	private static final long serialVersionUID = 1L;

	public WATabbedPanel()
	{
		super();
	}

	/** Builds the tabs (subclasses). */
	protected void initialize()
	{
	}

	/** Adds the tab, titled with its name. */
	public void addTab(WAPropertyTab tab)
	{
		addTab(tab.getName(), tab);
	}

	public WAPropertyTab getSelectedTab()
	{
		Component selected = getSelectedComponent();
		return selected instanceof WAPropertyTab ? (WAPropertyTab) selected : null;
	}

	public WAPropertyTab[] getTabs()
	{
		List<WAPropertyTab> tabs = new ArrayList<WAPropertyTab>();
		for (int i = 0; i < getTabCount(); i++)
		{
			if (getComponentAt(i) instanceof WAPropertyTab)
			{
				tabs.add((WAPropertyTab) getComponentAt(i));
			}
		}
		return tabs.toArray(new WAPropertyTab[tabs.size()]);
	}
}
